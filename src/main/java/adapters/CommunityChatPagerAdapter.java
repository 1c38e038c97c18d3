/*
 * Supplies a ViewPager with four chat tabs: general, trade, sport and dunk. Their fragments are
 * created once in the constructor and reused for every getItem call.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.ChatDunkFragment;
import fragments.ChatGeneralFragment;
import fragments.ChatSportFragment;
import fragments.ChatTradeFragment;

import java.util.ArrayList;

public class CommunityChatPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public CommunityChatPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ChatGeneralFragment());
        fragments.add(new ChatTradeFragment());
        fragments.add(new ChatSportFragment());
        fragments.add(new ChatDunkFragment());
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        // Fixed at 4 to match the four fragments added in the constructor.
        return 4;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String item = "";
        // Titles follow the same order as the fragment list; a position outside 0 to 3 gets an
        // empty title.
        switch (position) {
            case 0:
                item = "General";
                break;
            case 1:
                item = "Trade";
                break;
            case 2:
                item = "Sport";
                break;
            case 3:
                item = "Dunk";
                break;
            default:
                break;
        }
        return item;
    }
}
