/*
 * Overlays a ViewPager of the owned collection cards on the tapped grid cell, animates it out to
 * an enlarged centred view, and later animates it back onto the cell and removes it. The
 * constructor places the pager over the cell, then waits for the first layout pass to build the
 * bottom panel, find the starting page and attach the adapter. expandCardsViewPager has to run
 * after that pass, because its end listener uses collectionBottomUI. isViewPagerAnimating makes
 * taps on the backing image do nothing while an animation runs, and isViewPagerExpanded decides
 * whether a page change refreshes the bottom panel. Card-back button clicks and the flip and
 * duplicate actions go to the CollectionCardUI of the adapter's current fragment.
 */
package com.belvaria.vtwhitelabel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.adapters.CollectionCardsViewPagerAdapter;
import com.belvaria.vtwhitelabel.customUI.CardBackButtons;
import com.belvaria.vtwhitelabel.customUI.collection_native.CollectionBottomUI;
import com.belvaria.vtwhitelabel.customUI.collection_native.CollectionCardUI;
import com.belvaria.vtwhitelabel.fragments.CollectionCardFragment;
import com.belvaria.vtwhitelabel.objects.CollectionCard;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

public class CollectionViewPagerManager {
    private static final String TAG = CollectionViewPagerManager.class.getSimpleName();
    private CollectionActivity collectionActivity;

    private RelativeLayout gridViewContainer, collectionMainLayout;
    /**
     * Only increaseRequiredViewsCreated changes this count, and nothing in this class resets it.
     */
    private int requiredViewsCreated = 0; // the number of views that are required to be created to fill the pages
    public CardBackButtons cardBackButtonsUI;
    private ImageView blockingBgImg;
    /**
     * Main UI
     */
    public ViewPager cardsViewPager;
    public CollectionCardsViewPagerAdapter viewPagerAdapter;
    public CollectionBottomUI collectionBottomUI;
    /**
     * Taken from the tapped cell's image_view; the cast means that view must hold a
     * BitmapDrawable, or construction throws ClassCastException.
     */
    public Bitmap selectedGridImg;
    /**
     * Set true when an expand or collapse starts and false in the end listener of that run's
     * last-started animator.
     */
    public boolean isViewPagerAnimating = false;
    private boolean isViewPagerExpanded = false;
    /**
     * Filled in by the first-layout listener and reused by animateCarViewToGrid to jump back to
     * this page before shrinking.
     */
    public int startingPageIndex;


    /**
     * selectedGridItem must already be laid out, because makeViewPager copies its size and
     * position.
     */
    public CollectionViewPagerManager(final CollectionActivity collectionActivity, RelativeLayout collectionMainLayout, View selectedGridItem, final int selectedCardModelId) {
        this.collectionActivity = collectionActivity;
        this.collectionMainLayout = collectionMainLayout;
        collectionActivity.resetCollectionCardsStatesToDefault();
        selectedGridImg = ((BitmapDrawable) ((ImageView) selectedGridItem.findViewById(R.id.image_view)).getDrawable()).getBitmap();

        gridViewContainer = (RelativeLayout) collectionMainLayout.findViewById(R.id.container);
        blockingBgImg = (ImageView) gridViewContainer.findViewById(R.id.bg_image_for_collection_scene);
        // A tap on the backing image collapses the pager; taps during an animation are dropped so
        // two animations don't fight over the same properties.
        blockingBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isViewPagerAnimating) { // if the viewPager is not animating
                    animateCarViewToGrid(); // animate to grid
                }
            }
        });

        cardBackButtonsUI = (CardBackButtons) collectionMainLayout.findViewById(R.id.card_backs_buttons_ui);
        cardBackButtonsUI.setVisibility(View.GONE);

        // Must come before the layout listener is registered, since it creates cardsViewPager.
        makeViewPager(selectedGridItem);

        // The pager has no size until it is laid out, so building the bottom panel and attaching
        // the adapter wait for the first layout pass.
        cardsViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass; removing the listener first makes
                // this setup run only once.
                MiscUtils.removeOnGlobalLayoutListener(cardsViewPager, this);

                collectionBottomUI = makeCollectionBottomUIAndAddToLayout();
                collectionBottomUI.setVisibility(View.GONE);

                // The loop doesn't stop at a match: with model ids [7, 3, 7] and selected 7,
                // startingPageIndex ends at 2 and both cards 0 and 2 are flagged. With no match,
                // the index keeps its previous value (0 on first use).
                for (int index = 0; index < collectionActivity.ownedCollectionCardsList.size(); index++) {// find the page of the selected card model
                    CollectionCard collectionCard = collectionActivity.ownedCollectionCardsList.get(index);
                    int modelId = collectionCard.getCardModel().getCardModelId();
                    if (modelId == selectedCardModelId) {
                        startingPageIndex = index;
                        collectionCard.setIsStartingViewPagerCC(true);
                    }
                }

                // The adapter receives only the card count, so the list must not change size while
                // the pager is shown.
                viewPagerAdapter = new CollectionCardsViewPagerAdapter(collectionActivity.getSupportFragmentManager(), collectionActivity.ownedCollectionCardsList.size());
                cardsViewPager.setAdapter(viewPagerAdapter);
                cardsViewPager.setCurrentItem(startingPageIndex);
                blockingBgImg.setVisibility(View.VISIBLE);

            }
        });

        setOnCardBackButtonsClickListener();
    }

    /**
     * Moves the pager's centre to the container's centre and scales it up from 1.0 to the
     * activity's targetScale. All four animators last 350 ms and start together.
     */
    public void expandCardsViewPager() {
        cardsViewPager.setVisibility(View.VISIBLE);
        isViewPagerAnimating = true;
        //a. Calculate the center of the cardVp
        int cardsViewPagerCenterX = cardsViewPager.getLeft() + (cardsViewPager.getWidth() / 2);
        int cardsViewPagerCenterY = cardsViewPager.getTop() + (cardsViewPager.getHeight() / 2);
        //b. Get the center of the container
        int containerCenterX = gridViewContainer.getWidth() / 2;
        int containerCenterY = gridViewContainer.getHeight() / 2;

        float toX = containerCenterX - cardsViewPagerCenterX;
        // The extra collection_card_offset lifts the card above the true vertical centre by that
        // many pixels.
        float toY =  containerCenterY - cardsViewPagerCenterY - EngineGlobals.iResources.getDimensionPixelSize(R.dimen.collection_card_offset);

        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(cardsViewPager, View.TRANSLATION_X, toX).setDuration(350);
        translationXAnim.start();

        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(cardsViewPager, View.TRANSLATION_Y, toY).setDuration(350);
        translationYAnim.start();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardsViewPager, View.SCALE_X, 1.0f,collectionActivity.targetScale).setDuration(350);
        scaleXAnim.start();

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardsViewPager, View.SCALE_Y, 1.0f,collectionActivity.targetScale);
        // Only the Y-scale animator has a listener; because all four share one duration and start
        // together, its end marks the end of the whole expand.
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isViewPagerAnimating = false;
                isViewPagerExpanded = true;

                CollectionCard collectionCard = collectionActivity.ownedCollectionCardsList.get(cardsViewPager.getCurrentItem());
                collectionBottomUI.set(collectionCard);

                // load card image again by looping over all the required views
                for (int i = 0; i < 10; i++) {
                    CollectionCardUI cardUI = (CollectionCardUI) cardsViewPager.findViewWithTag("TAG_REQUIRED_UPDATE_VIEW" + i);
                    if (cardUI != null)
                        cardUI.imageLoader.displayImage(cardUI.collectionCard.getSelectedCard().getCardModel(),
                                cardUI.collectionCard.getSelectedCard().getCurrentLevel(),
                                cardUI.cardFrontImgView,
                                0,
                                cardUI.getCardParentView().getScaleX());
                    else
                        VTLog.d("ViewISnull...", "");
                }
            }
        });
        scaleYAnim.setDuration(350).start();
    }

    /**
     * Wraps its content, has 10 px side margins and is pinned to the bottom of the grid container;
     * the caller keeps the returned instance.
     */
    public CollectionBottomUI makeCollectionBottomUIAndAddToLayout() {
        CollectionBottomUI collectionBottomUI = new CollectionBottomUI(collectionActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        collectionBottomUI.setLayoutParams(layoutParams);

        gridViewContainer.addView(collectionBottomUI, layoutParams);
        return collectionBottomUI;
    }

    /**
     * Reverses expandCardsViewPager: scale goes from targetScale back to 1.0 and translation goes
     * back to 0, which returns the pager to the cell it was laid over.
     */
    public void animateCarViewToGrid() {

        // The bottom panel is removed rather than hidden, so a new one is built if the manager is
        // constructed again.
        gridViewContainer.removeView(collectionBottomUI);
        cardBackButtonsUI.setVisibility(View.GONE);

        //a. reset the pages scrolling
        cardsViewPager.setCurrentItem(startingPageIndex, false);
        isViewPagerAnimating = true;
        //b. Animate the cardVp to the be smaller and at the top of the grid
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardsViewPager, View.SCALE_X, collectionActivity.targetScale, 1.0f).setDuration(350);
        scaleXAnim.start();

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardsViewPager, View.SCALE_Y, collectionActivity.targetScale, 1.0f).setDuration(350);
        scaleYAnim.start();

        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(cardsViewPager, View.TRANSLATION_X, 0f).setDuration(350);
        translationXAnim.start();

        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(cardsViewPager, View.TRANSLATION_Y, 0f);
        translationYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isViewPagerAnimating = false;
                isViewPagerExpanded = false;

                // Runs teardown only after the last animator has finished, so the pager isn't
                // removed mid-animation.
                onCardReturnedBackToGrid();
            }
        });

        translationYAnim.setDuration(350).start();
    }

    /**
     * Removes the pager, hides the buttons and backing image, tells the activity, then drops the
     * adapter. Any exception is caught and ignored, which skips the remaining steps.
     */
    public void onCardReturnedBackToGrid() {
        try {
            gridViewContainer.removeView(cardsViewPager);
            cardBackButtonsUI.setVisibility(View.GONE);
            blockingBgImg.setVisibility(View.GONE);
            collectionActivity.onCardReturnedBackToGrid();
            cardsViewPager.setAdapter(null); // reset Adapter
        } catch (Exception e) {
        }

    }

    /**
     * Both actions assume the current fragment is a CollectionCardFragment whose root view is a
     * CollectionCardUI.
     */
    public void onDuplicateCardItemClick() { // when a duplicate card item is clicked
        CollectionCardUI collectionCardUI = (CollectionCardUI) ((CollectionCardFragment) viewPagerAdapter.getCurrentFragment()).getView();
        collectionCardUI.reLoadCardModelImage();
    }

    public void onFlipCollectionCardUI() { // when the flip Icon is clicked
        CollectionCardUI collectionCardUI = (CollectionCardUI) ((CollectionCardFragment) viewPagerAdapter.getCurrentFragment()).getView();
        collectionCardUI.flipCardToCardBack();
    }

    public CollectionCardUI createCollectionCardUI(int position) {
        CollectionCard collectionCard = collectionActivity.ownedCollectionCardsList.get(position);
        CollectionCardUI collectionCardUI = new CollectionCardUI(collectionActivity, collectionCard, cardsViewPager);
        collectionCardUI.setLayoutParams((RelativeLayout.LayoutParams) cardsViewPager.getLayoutParams());
        return collectionCardUI;
    }

    /**
     * Every button first clears the card back by removing the history UI and hiding all three back
     * image views. Stats, trade and history then record the new back state before showing it. Flip
     * returns to the front and leaves currentCardBackState unchanged.
     */
    private void setOnCardBackButtonsClickListener() {
        cardBackButtonsUI.setOnButtonsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BACK_CARD_BUTTONS);
                CollectionCardUI collectionCardUI = (CollectionCardUI) viewPagerAdapter.getCurrentFragment().getView();
                collectionCardUI.onCardBackUIsReadyToBeAdded(); // inform the UI that it is ready to add back Uis
                collectionCardUI.removeCardBackHistoryUI();
                collectionCardUI.cardBackStatsVtImageView.setVisibility(View.GONE);
                collectionCardUI.cardBackHistoryImageView.setVisibility(View.GONE);
                collectionCardUI.cardBackTradesImageView.setVisibility(View.GONE);

                if (v.getId() == R.id.card_stats_button) {
                    collectionCardUI.currentCardBackState = CollectionCardUI.CARD_BACK_STATES.CARD_BACK_STATS;
                    collectionCardUI.showStatsCardBack();
                } else if (v.getId() == R.id.card_trade_button) {
                    collectionCardUI.currentCardBackState = CollectionCardUI.CARD_BACK_STATES.CARD_BACK_TRADES;
                    collectionCardUI.showTradeCardBack();
                } else if (v.getId() == R.id.card_history_button) {
                    collectionCardUI.currentCardBackState = CollectionCardUI.CARD_BACK_STATES.CARD_BACK_HISTORY;

                    collectionCardUI.showHistoryCardBack();
                } else if (v.getId() == R.id.card_flip_button) {

                    collectionCardUI.flipCardToCardFront();
                }
            }
        });
    }

    private void makeViewPager(View selectedGridItem) {
        cardsViewPager = new ViewPager(collectionActivity);
        cardsViewPager.setId(R.id.pager);
        // Keeps one page on each side of the current one alive.
        cardsViewPager.setOffscreenPageLimit(1);
        cardsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // The bottom panel is refreshed only when expanded. A card in the zoomed-front state
            // hides the back buttons; any other state hides the bottom panel and shows the
            // buttons. collectionBottomUI is null until the first layout pass.
            public void onPageSelected(int position) {
                CollectionCard cCard = collectionActivity.ownedCollectionCardsList.get(position);
                if (isViewPagerExpanded()) {
                    collectionBottomUI.set(cCard);
                }

                if (cCard.currentCardSate == CollectionCard.CARD_STATES.CARD_STATE_ZOOMED_FRONT) {
                    cardBackButtonsUI.setVisibility(View.GONE);
                } else {
                    collectionBottomUI.setVisibility(View.GONE);
                    cardBackButtonsUI.setVisibility(View.VISIBLE);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pager takes the cell's size, and its left and top margins are the cell's position
        // offset by the main layout's position, so it opens exactly over the cell.
        RelativeLayout.LayoutParams cardVpLayoutParams = new RelativeLayout.LayoutParams(selectedGridItem.getWidth(), selectedGridItem.getHeight());
        cardVpLayoutParams.leftMargin = selectedGridItem.getLeft() + collectionMainLayout.getLeft();
        cardVpLayoutParams.topMargin = selectedGridItem.getTop() + collectionMainLayout.getTop();
        cardVpLayoutParams.rightMargin = selectedGridItem.getRight() + collectionMainLayout.getRight();
        cardVpLayoutParams.bottomMargin = +selectedGridItem.getBottom() + collectionMainLayout.getBottom();
        cardsViewPager.setLayoutParams(cardVpLayoutParams);
        // 10 px gap between neighbouring pages.
        cardsViewPager.setPageMargin(10);

        gridViewContainer.addView(cardsViewPager); // doesn't matter whether layoutParams is set before adding
    }

    public boolean isViewPagerExpanded() {
        return isViewPagerExpanded;
    }

    public int getRequiredViewsCreated() {
        return requiredViewsCreated;
    }

    public void increaseRequiredViewsCreated() {
        requiredViewsCreated++;
    }
}
