package com.belvaria.vtwhitelabel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.customUI.ViewListingViewPagerUI;

/**
 * One page of ViewListingViewPagerUI: the image of one card of the selected bid. Tapping the card
 * scrolls the pager to its page, and moveCard shifts the card while the pager scrolls.
 */
public class MyBidsPagerFragment extends Fragment {
    private ViewListingViewPagerUI viewPager;
    private int position;
    private BidDetails.BidDetailCard card;
    private ImageView cardImage;

    public void setViewPager(ViewListingViewPagerUI viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * May run before the view exists; the card is then shown by onCreateView.
     */
    public void setFragmentData(int position, BidDetails.BidDetailCard card) {
        this.position = position;
        this.card = card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_bids_pager_fragment, container, false);
        cardImage = (ImageView) view.findViewById(R.id.my_bids_pager_card_image);
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position, true);
            }
        });
        showCard();
        return view;
    }

    /**
     * The adapter hands an existing page a new card when the bid changes.
     */
    public void refreshFragment(BidDetails.BidDetailCard card, int position) {
        setFragmentData(position, card);
        showCard();
    }

    /**
     * Hides the old card until refreshFragment shows the new one.
     */
    public void hideFragment() {
        if (cardImage != null) {
            cardImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * offset runs from ViewListingViewPagerUI.MIN_X_PADDING, the card at the left edge of its page,
     * to MAX_X_PADDING, the card where the layout puts it (centred).
     */
    public void moveCard(float offset) {
        if (cardImage != null) {
            cardImage.setTranslationX(-(ViewListingViewPagerUI.MAX_X_PADDING - offset) * cardImage.getLeft());
        }
    }

    private void showCard() {
        if (cardImage != null && card != null) {
            cardImage.setVisibility(View.VISIBLE);
            EngineGlobals.imageLoader.displayImage(card.getCardModel(), (int) card.getCurrentLevel(), cardImage, EngineGlobals.tradingCardPlaceholderId);
        }
    }
}
