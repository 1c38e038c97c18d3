/*
 * Two-page pager with the following and followers lists of the customer whose id is passed in.
 * Both are created once with mode argument 1, unlike the 0 used by FriendsPagerAdapter for the
 * current customer.
 */
package adapters.friendsAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.FriendsFollowersFragment;
import fragments.FriendsFollowingFragment;

import java.util.ArrayList;

public class MessageFriendsPagerAdapter extends FragmentStatePagerAdapter
{
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public MessageFriendsPagerAdapter(String id, FragmentManager fm)
    {
        super(fm);

        fragments.add(FriendsFollowingFragment.newInstance(id, 1));
        fragments.add(FriendsFollowersFragment.newInstance(id, 1));
    }

    @Override
    public final Fragment getItem(int i)
    {
        return fragments.get(i);
    }

    @Override
    public final int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public final int getCount() {
        // Must stay equal to the number of fragments added in the constructor.
        return 2;
    }
}
