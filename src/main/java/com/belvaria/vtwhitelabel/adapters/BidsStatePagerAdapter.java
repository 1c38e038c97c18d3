/*
 * Pager adapter that shows one MyBidsPagerFragment for each bid card in its list. setData hides
 * the fragments that exist now, swaps in the new list, resets the stored page position, notifies
 * the pager, and then refreshes each fragment with its new card. Fragments are looked up through
 * instantiateItem, so an existing fragment is reused and a missing one is built by getItem.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.customUI.ViewListingViewPagerUI;
import com.belvaria.vtwhitelabel.fragments.MyBidsPagerFragment;

import java.util.ArrayList;

public class BidsStatePagerAdapter extends FragmentStatePagerAdapter {
    private ViewListingViewPagerUI iPager;
    /**
     * Only stored and read here; setData resets it to 0.
     */
    private int currentPagePosition = 0;
    private ArrayList<BidDetails.BidDetailCard> tCards = new ArrayList<BidDetails.BidDetailCard>();

    public BidsStatePagerAdapter(FragmentManager fm, ViewListingViewPagerUI Pager) {
        super(fm);
        iPager = Pager;
    }

    public void setData(ArrayList<BidDetails.BidDetailCard> Cards) {
        // This runs while the old list is still in place, so it covers the old page count.
        hideFragments();
        tCards = Cards;
        //reset the page position
        currentPagePosition = 0;
        // The count is updated before refreshing, so the loop covers the new cards.
        notifyDataSetChanged();
        refreshFragments();
    }

    @Override
    public Fragment getItem(int position) {
        MyBidsPagerFragment frag = new MyBidsPagerFragment();
        try {
            // Setup errors are printed, and the fragment is returned anyway, even without data.
            try {
                frag.setViewPager(iPager);
                frag.setFragmentData(position, tCards.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return frag;
        }
    }

    public void refreshFragments() {
        int lSize = getCount();
        for (int i = 0; i < lSize; i++) {
            getCurrentFragment(i).refreshFragment(getCard(i), i);
        }
    }

    public void hideFragments() {
        int lSize = getCount();
        for (int i = 0; i < lSize; i++) {
            getCurrentFragment(i).hideFragment();
        }
    }

    public MyBidsPagerFragment getCurrentFragment(int position) {
        // For example, with 3 cards, position 3 or -1 returns null.
        if (position >= tCards.size() || position < 0) {
            return null;
        }
        return (MyBidsPagerFragment) instantiateItem(iPager, position);
    }

    @Override
    public int getCount() {
        return tCards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages are numbered from 1, so position 0 is titled "OBJECT 1".
        return "OBJECT " + (position + 1);
    }

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    public void setCurrentPagePosition(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    public BidDetails.BidDetailCard getCard(int pos) {
        // Only the upper bound is checked; for example, with 2 cards, pos 2 returns null.
        if (tCards.size() <= pos) {
            return null;
        }
        return tCards.get(pos);
    }
}
