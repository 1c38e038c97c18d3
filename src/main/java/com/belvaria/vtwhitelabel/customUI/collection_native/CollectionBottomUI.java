/*
 * Builds the strip shown under a zoomed collection card. It holds the flip button and a row of
 * thumbnails for the card's duplicates, each with a lock icon and an image, and it highlights the
 * selected thumbnail. set() rebuilds the row from a CollectionCard on every call and keeps one
 * wrapper per thumbnail in duplicateCardsViews, which selectDuplicateCardView walks to recolour
 * backgrounds. Taps are reported to the activity's collectionViewPagerManger. A thumbnail tap
 * first stores the new duplicates position and selected card on the CollectionCard, and a flip tap
 * first hides the strip.
 */
package com.belvaria.vtwhitelabel.customUI.collection_native;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.customUI.VtImageView;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import java.util.ArrayList;
import java.util.List;

public class CollectionBottomUI extends RelativeLayout
{

    private static final String TAG = CollectionBottomUI.class.getSimpleName();
    /**
     * Container the thumbnails are added to; it is emptied and refilled on each set().
     */
    private LinearLayout duplicatesScrollViewInnerLayout;
    /**
     * Wrappers in the same order as the card's duplicates list, so a list index equals both the
     * duplicate index and the view tag.
     */
    private List<DuplicateCardView> duplicateCardsViews = new ArrayList<DuplicateCardView>();
    private CollectionActivity collectionActivity;
    private LayoutInflater inflater;

    private ImageView flipCardButton;

    public CollectionBottomUI(CollectionActivity collectionActivity)
    {
        super(collectionActivity);
        this.collectionActivity = collectionActivity;
        // Taken from the application context and used only to inflate one thumbnail layout per
        // duplicate.
        inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the strip into this view, so the findViewById lookups below only work after
        // this line.
        inflate(getContext(), R.layout.collections_bottom_native_collection, this);
        duplicatesScrollViewInnerLayout = (LinearLayout) this.findViewById(R.id.collections_scrollview_inner_layout);
        flipCardButton = (ImageView) this.findViewById(R.id.card_flip_button);
    }

    /**
     * Move the selection color to the selected card
     *
     * @param cardIndex - card to select
     */
    private void selectDuplicateCardView(int cardIndex)
    {
        for (int i = 0; i < duplicateCardsViews.size(); i++)
        {
            // Exactly one index gets the highlight colour and all others turn transparent. For
            // example, with 3 thumbnails and cardIndex 1, only the middle one is coloured; an
            // index outside 0..size-1 leaves none highlighted.
            boolean isSelected = cardIndex == i;
            int colour = isSelected ? EngineGlobals.iResources.getColor(R.color.collection_scene_duplicates_highlight_colour)
                    : EngineGlobals.iResources.getColor(android.R.color.transparent);

            DuplicateCardView duplicateCardView = duplicateCardsViews.get(i);
            duplicateCardView.changeCardBgColour(colour);
        }
    }

    /**
     * Represents a duplicate card view in the bottom list
     */
    private class DuplicateCardView
    {
        /**
         * Root of one inflated thumbnail; this same view is added to the row, so its background
         * shows the selection.
         */
        private RelativeLayout cardImageOuterLayout;

        public DuplicateCardView(RelativeLayout cardImageOuterLayout)
        {
            this.cardImageOuterLayout = cardImageOuterLayout;
        }

        public void changeCardBgColour(int colour)
        {
            cardImageOuterLayout.setBackgroundColor(colour);
        }
    }

    /**
     * Rebuilds the strip for the given card: sets visibility from the card state, rewires the flip
     * button, makes one thumbnail per duplicate, and re-applies the stored selection.
     */
    public void set(final CollectionCard collectionCard)
    {
        String cardName = collectionCard.getCardModel().getName();
        int duplicatesPosition = collectionCard.getDuplicatesPosition();

        VTLog.d(TAG, " set() " + cardName + " duplicates pos: " + duplicatesPosition);

        // Cleared first so the list holds only this card's thumbnails and its indices line up with
        // the tags set below.
        duplicateCardsViews.clear();

        // Any state other than zoomed-front uses INVISIBLE, which keeps the strip's space in the
        // parent, unlike the GONE used on flip.
        if (collectionCard.currentCardSate == CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_FRONT)
        {
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(INVISIBLE);
        }

        //flip card button to flip the back of a card
        setOnFlipBtnClick(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In this class, only a later set() call with a zoomed-front card makes the strip
                // visible again.
                setVisibility(GONE);
                collectionActivity.collectionViewPagerManger.onFlipCollectionCardUI();
            }
        });

        for (int i = 0; i < collectionCard.getDuplicates().size(); i++)
        {
            // Inflated with no parent; it is attached to the row only after all thumbnails are
            // built.
            RelativeLayout cardImageRelLayout = (RelativeLayout) inflater.inflate(R.layout.collection_bottom_layout_card_image, null);
            // The tag carries the duplicate index that the click handler reads back.
            cardImageRelLayout.setTag(i);
            VtImageView cardImage = (VtImageView) cardImageRelLayout.findViewById(R.id.duplicate_card_image);
            ImageView ivLockIcon = (ImageView) cardImageRelLayout.findViewById(R.id.lock_icon);

            final Card duplicateCard = collectionCard.getDuplicates().get(i);
            // GONE rather than INVISIBLE, so unlocked thumbnails reserve no space for the icon.
            if (duplicateCard.isLocked())
            {
                ivLockIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                ivLockIcon.setVisibility(View.GONE);
            }

            VTLog.d("test curent level ", duplicateCard.getCardModel().getName() + " " + duplicateCard.getCurrentLevel() + " ");
            // Loads the duplicate's image at its current level and shows the trading-card
            // placeholder until the image is ready.
            EngineGlobals.imageLoader.displayImage(duplicateCard.getCardModel(), duplicateCard.getCurrentLevel(), cardImage, EngineGlobals.tradingCardPlaceholderId);
            cardImageRelLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every thumbnail built here has an index tag, so this only skips views
                    // without one.
                    if (v.getTag() != null)
                    {
                        int position = (Integer) v.getTag();
                        // Highlight first, then store the position and selected card on
                        // collectionCard, and only then notify the manager, so the manager reads
                        // the updated selection.
                        selectDuplicateCardView(position);

                        // set new duplicate
                        collectionCard.setDuplicatesPosition((Integer) v.getTag());

                        Card selectedCard = collectionCard.getDuplicates().get(position);
                        collectionCard.setSelectedCard(selectedCard);

                        collectionActivity.collectionViewPagerManger.onDuplicateCardItemClick();

                    }
                }
            });

            duplicateCardsViews.add(new DuplicateCardView(cardImageRelLayout));
        }

        // Removes the previous card's thumbnails so that repeated set() calls do not stack rows.
        duplicatesScrollViewInnerLayout.removeAllViews();
        for (int i = 0; i < duplicateCardsViews.size(); i++)
        {
            duplicatesScrollViewInnerLayout.addView(duplicateCardsViews.get(i).cardImageOuterLayout);
        }

        // Restores the highlight from the stored position; for example, position 2 of 4 highlights
        // the third thumbnail.
        selectDuplicateCardView(collectionCard.getDuplicatesPosition());
    }


    /**
     * The listener is assigned through runOnUiThread, so callers on other threads are allowed; on
     * the UI thread it runs at once.
     */
    public void setOnFlipBtnClick(final OnClickListener listener)
    {

        EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
        {
            public void run()
            {
                flipCardButton.setOnClickListener(listener);
            }
        });
    }
}
