package com.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/*A fragment whose subclasses set themselves up in init(), which runs once the fragment's view
 * exists and its activity is attached.
 */
public class BaseFragment extends Fragment {

    public void init() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }
}
