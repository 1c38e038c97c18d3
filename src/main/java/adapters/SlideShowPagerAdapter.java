/*
 * Supplies an endless slideshow: the page count is Integer.MAX_VALUE and each position maps to one
 * of six fragment classes loaded by name from the slideshow package. If a class cannot be found or
 * created, a plain SlideShowFragment is used.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.SlideShowFragment;

public class SlideShowPagerAdapter extends FragmentStatePagerAdapter {
    private final String fragmentName = SlideShowFragment.class.getSimpleName();

    public SlideShowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        SlideShowFragment fragment = null;
        try {
            // Position 7 gives 7 % 6 + 1 = 2, loading slideshow.SlideShowFragment2, and positions
            // 6 apart load the same class.
            fragment = (SlideShowFragment)Class.forName("slideshow." + fragmentName + ((position % 6) + 1))
                    .newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment == null ? new SlideShowFragment() : fragment;
    }

    @Override
    public final int getCount() {
        return Integer.MAX_VALUE;
    }
}
