/*
 * Supplies the four pages of the friends screen: following and followers lists for the current
 * customer from CustomerSingleton, then messages and profile. All four fragments are built once in
 * the constructor with mode argument 0, and getItem returns the cached instance for a position.
 */
package adapters.friendsAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.FriendsFollowersFragment;
import fragments.FriendsFollowingFragment;
import fragments.FriendsMessagesFragment;
import fragments.FriendsProfileFragment;

import java.util.ArrayList;

import singletons.CustomerSingleton;

public class FriendsPagerAdapter extends FragmentStatePagerAdapter
{
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FriendsPagerAdapter(FragmentManager fm)
    {
        super(fm);

        fragments.add(FriendsFollowingFragment.newInstance(String.valueOf(CustomerSingleton.getInstance().getCustomerId()),0));
        fragments.add(FriendsFollowersFragment.newInstance(String.valueOf(CustomerSingleton.getInstance().getCustomerId()),0));
        fragments.add(new FriendsMessagesFragment());
        fragments.add(new FriendsProfileFragment());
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
        // Must equal the four fragments added in the constructor; any position above 3 would make
        // fragments.get throw.
        return 4;
    }
}
