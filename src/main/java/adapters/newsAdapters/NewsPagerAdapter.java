/*
 * Supplies three pages: news, FAQ and calendar. Unlike the friends pagers, which cache their
 * fragments, getItem builds a new fragment on every call.
 */
package adapters.newsAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import calendar.fragment.CalendarFragment;

import fragments.FAQFragment;
import fragments.NewsFragment;

public class NewsPagerAdapter extends FragmentStatePagerAdapter
{
    private final String tag = NewsPagerAdapter.class.getSimpleName();

    public NewsPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public final Fragment getItem(int i)
    {
        Fragment fragment = null;

        // Positions outside 0–2 fall through and return null; getCount of 3 keeps the pager from
        // asking for them.
        switch (i)
        {
            case 0:
                fragment = new NewsFragment();
                break;
            case 1:
                fragment = new FAQFragment();
                break;
            case 2:
                fragment = new CalendarFragment();
                break;
        }

        return fragment;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
