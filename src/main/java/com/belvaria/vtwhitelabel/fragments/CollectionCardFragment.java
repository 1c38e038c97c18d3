package com.belvaria.vtwhitelabel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaria.vtwhitelabel.CollectionViewPagerManager;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.customUI.collection_native.CollectionCardUI;

/**
 * One page of the collection cards pager. Its view is the CollectionCardUI of the owned card at
 * its position, built by the activity's pager manager.
 */
public class CollectionCardFragment extends Fragment {

    private int fragmentPosition;

    public void setFragmentPosition(int position) {
        fragmentPosition = position;
    }

    /**
     * Pages built before the pager has expanded are tagged "TAG_REQUIRED_UPDATE_VIEW" plus their
     * creation count, so the manager can load their images again once the expand animation has
     * finished. The expansion starts when the page of the tapped card has its view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CollectionViewPagerManager manager = ((CollectionActivity) getActivity()).collectionViewPagerManger;
        CollectionCardUI collectionCardUI = manager.createCollectionCardUI(fragmentPosition);

        if (!manager.isViewPagerExpanded() && !manager.isViewPagerAnimating) {
            collectionCardUI.setTag("TAG_REQUIRED_UPDATE_VIEW" + manager.getRequiredViewsCreated());
            manager.increaseRequiredViewsCreated();

            if (fragmentPosition == manager.startingPageIndex) {
                manager.expandCardsViewPager();
            }
        }
        return collectionCardUI;
    }
}
