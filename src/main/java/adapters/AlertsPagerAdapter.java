/*
 * Supplies a ViewPager with exactly one page, an AlertMessagesFragment built once in the
 * constructor. Because getCount is fixed at 1, getItem is only asked for position 0 and always
 * returns that same instance.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.AlertMessagesFragment;

import java.util.ArrayList;

public class AlertsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public AlertsPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new AlertMessagesFragment());
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final int getCount() {
        return 1;
    }
}
