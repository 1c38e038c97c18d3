/*
 * Serves pager pages straight from a public fragment list that callers fill directly; page index
 * maps one-to-one onto list index and the page count is the list size.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GeneralFragmentPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public GeneralFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
