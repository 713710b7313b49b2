/*
 * Feeds a ViewPager from two parallel lists the caller supplies. getItem and getCount read the
 * fragment list, and getPageTitle reads the title list at the same index. The lists are kept by
 * reference, not copied, so changes the caller makes later show through.
 */
package app.rating;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/*Serves the tab fragments to the pager, fragment i titled by title i.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title list shorter than the fragment list makes ArrayList.get throw here for the extra
        // pages.
        return titles.get(position);
    }
}
