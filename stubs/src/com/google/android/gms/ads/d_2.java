/*
 * Stand-in for the ad service, which is not rebuilt here: the banner view that the app adds to
 * its layout. It serves no ad and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class d_2 extends View {

    public d_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(c_2 adSize) {
    }

    public void a(b_2 request) {
    }
}
