/*
 * A ViewPager that shows a bid's cards through its own BidsStatePagerAdapter and, while swiping,
 * tracks which page counts as current and slides the card inside each fragment. Clipping is turned
 * off so cards can be drawn past the page bounds, and only the first page margin it is given is
 * applied.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.adapters.BidsStatePagerAdapter;
import com.belvaria.vtwhitelabel.fragments.MyBidsPagerFragment;

public class ViewListingViewPagerUI extends ViewPager {
    private final String TAG = ViewListingViewPagerUI.class.getSimpleName();
    /**
     * Upper and lower bounds for the card offsets passed to moveCard.
     */
    public final static float MAX_X_PADDING = 1.0f;
    public final static float MIN_X_PADDING = 0.0f;
    /**
     * A page becomes current once it is far enough into view: positionOffset plus this value must
     * reach PAGE_MAX_OFFSET, so the switch happens at an offset of 0.55.
     */
    private final float PAGE_POSITION_OFFSET = 0.45f;
    private final float PAGE_MAX_OFFSET = 1.0f;
    private BidsStatePagerAdapter bidsStatePagerAdapter;
    private boolean pageMarginSet = false;

    public ViewListingViewPagerUI(Context context) {
        super(context);
        init();
    }

    public ViewListingViewPagerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The adapter uses the root activity's support fragment manager, so
        // EngineGlobals.iRootActivity must be set before this pager is created.
        bidsStatePagerAdapter = new BidsStatePagerAdapter(EngineGlobals.iRootActivity.getSupportFragmentManager(), this);
        setAdapter(bidsStatePagerAdapter);
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    public void setPageMargin(int marginPixels) {
        // Only the first call takes effect; later margins are ignored.
        if( !pageMarginSet ){
            super.setPageMargin(marginPixels);
            pageMarginSet = true;
        }
    }

    public BidsStatePagerAdapter getStatePagerAdapter() {
        return bidsStatePagerAdapter;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        try {
            int numOfFragments = bidsStatePagerAdapter.getCount();
            if (numOfFragments > 0) {
                // Example: at position 2 with offset 0.6, 0.6 + 0.45 >= 1.0, so page 3 is current;
                // at offset 0.5 page 2 stays current.
                if (positionOffset + PAGE_POSITION_OFFSET >= PAGE_MAX_OFFSET) {
                    bidsStatePagerAdapter.setCurrentPagePosition(position + 1);
                } else {
                    bidsStatePagerAdapter.setCurrentPagePosition(position);
                }

                // The incoming right page gets the offset itself and the outgoing left page one
                // minus it, both floored at 0; at offset 0.3 the right card moves by 0.3 and the
                // left by 0.7.
                float rightOffset = (positionOffset < MIN_X_PADDING ? MIN_X_PADDING : positionOffset) * MAX_X_PADDING;
                float leftOffset = PAGE_MAX_OFFSET - positionOffset;
                leftOffset = leftOffset < MIN_X_PADDING ? MIN_X_PADDING : leftOffset;

                int[] location = new int[2];
                bidsStatePagerAdapter.getCurrentFragment(bidsStatePagerAdapter.getCurrentPagePosition()).getView().getLocationInWindow(location);
                MyBidsPagerFragment leftFragment = bidsStatePagerAdapter.getCurrentFragment(position);
                MyBidsPagerFragment rightFragment = bidsStatePagerAdapter.getCurrentFragment(position + 1);

                // Every fragment is reset to 0 before the two visible ones are moved, so pages
                // that scrolled away do not keep an old offset.
                for (int i = 0; i < numOfFragments; i++) {
                    MyBidsPagerFragment frag = bidsStatePagerAdapter.getCurrentFragment(i);
                    frag.moveCard(MIN_X_PADDING);
                }

                if (leftFragment != null) {
                    leftFragment.moveCard(leftOffset);
                }
                if (rightFragment != null) {
                    rightFragment.moveCard(rightOffset);
                }
            }
        }catch (Exception e){
            // Any exception in this layout work is logged here and not passed on out of the scroll
            // callback.
            Log.e(TAG, "onPageScrolled failed", e);
        }
    }
}
