/*
 * Shows a collection's cards in a grid and highlights a tapped card. The screen is dimmed except
 * for a hole over the card, and a stripe of control buttons is placed beside it. The overridden
 * hooks build the content view, two card adapters and the highlighter. Both adapters send taps to
 * onCardClick, which draws the highlight, and dismissals to onCardDiscard, which fades it out and
 * hides it. Every touch also passes through a gesture detector before normal dispatch.
 */
package activities.albumActivities;

import activities.CollectionBaseActivity;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import callbacks.OnCardInteractListener;

import com.bumptech.glide.Glide;

import customUi.CardDetailUI;
import customUi.albumCustomViews.CollectionCardHighlighter;
import customUi.albumCustomViews.CollectionCardHighlighterHideTask;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;
import util.GeneralUtils;

public class CollectionActivity extends CollectionBaseActivity<GeneralCollectionCardAdapter>
        implements View.OnClickListener, OnCardInteractListener {
    private static final String TAG = CollectionActivity.class.getSimpleName();

    private CollectionCardHighlighter highlighter;

    private GestureDetectorCompat gestureDetector;

    /**
     * The same list instance goes to both adapters, so a selection recorded by one is seen by the
     * other.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    @Override
    protected void onDestroy() {

        if (recyclerView != null) {
            recyclerView.destroyDrawingCache();
        }

        super.onDestroy();
    }

    @Override
    protected final void setupViews() {
        super.setupViews();

        // Created after super.setupViews so that contentFrame is available; both adapters must
        // already exist here, because their listeners are set with no null check.
        highlighter = new CollectionCardHighlighter(this, contentFrame, false);
        leftAdapter.cardInteractListener = this;
        rightAdapter.cardInteractListener = this;
    }

    @Override
    protected final void readIntentExtras() {
        super.readIntentExtras();

        // dispatchTouchEvent uses this detector without a null check, so it has to exist before
        // any touch arrives.
        gestureDetector = new GestureDetectorCompat(this,
                new GestureListener());
    }

    @Override
    protected final View createContentView() {
        return inflateContent(R.layout.activity_collection);
    }

    @Override
    public final void onCardClick(View card, CardDetailUI detailUI,
                                  int position, String cardId) {
        // If the card's top is above the bottom edge of semiTab, the grid scrolls to the card, and
        // that edge becomes the lowest the hole may start. For example, semiTab at y 200 with
        // height 100 gives top 300, so a card at y 250 triggers the scroll.
        if (semiTab != null) {
            int top = GeneralUtils.getLocationInWindow(semiTab)[1] +
                    semiTab.getMeasuredHeight();

            highlighter.position = top;

            int[] cardTop = GeneralUtils.getLocationInWindow(card);

            boolean shouldAdjust = cardTop[1] < top;

            if (shouldAdjust) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
            }

        }

        highlighter.cardId = cardId;
        highlighter.cardDetail = detailUI;
        highlighter.controlButtons.bindCard(cardId, highlighter.cardDetail, highlighter.attached);
        // The code below uses indexes[0] as the screen width and indexes[1] as the height, for the
        // bitmap size and the loop bounds.
        highlighter.indexes = GeneralUtils.getScreenSize(highlighter.getContext());

        // dim the whole screen
        Bitmap bitmap = Bitmap.createBitmap(highlighter.indexes[0], highlighter.indexes[1],
                Bitmap.Config.ARGB_8888);
        // An alpha of 179 out of 255 gives a black overlay at about 70 percent opacity; counts
        // gets a copy of these pixels before the hole is cut.
        new Canvas(bitmap).drawARGB(179, 0, 0, 0);
        highlighter.counts = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(highlighter.counts, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int[] cardLocation = GeneralUtils.getLocationInWindow(card);
        int height = card.getHeight();
        int width = card.getWidth();
        Rect rect = new Rect();
        ((Activity) highlighter.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        // The card top and the lower bound both move up by the status bar height, so they share
        // one frame of reference.
        if (statusBarHeight != 0) {
            cardLocation[1] -= statusBarHeight;
            highlighter.position -= statusBarHeight;
        }
        new StringBuilder("status bar height == ").append(statusBarHeight).append(" top = ").append(rect.top)
                .append(" bottom = ").append(rect.bottom);
        // The hole cannot start above the lower bound plus the card padding, so a card partly
        // under semiTab is lit only below it. For example, bound 276 and padding 8 move a card top
        // of 250 to 284.
        cardLocation[1] = Math.max(cardLocation[1],
                highlighter.position + (int) highlighter.context.getResources()
                        .getDimension(R.dimen.collection_grid_card_padding));

        // cut a transparent hole over the card
        int transparent = Color.argb(0, 255, 255, 255);
        // Both loops stop at the right and bottom edges of the bitmap, so a card running past them
        // gets a clipped hole.
        for (int x = cardLocation[0]; x < cardLocation[0] + width && x < highlighter.indexes[0]; x++) {
            for (int y = cardLocation[1]; y < cardLocation[1] + height && y < highlighter.indexes[1]; y++) {
                bitmap.setPixel(x, y, transparent);
            }
        }
        highlighter.wrapper.setBackground(new BitmapDrawable(bitmap));
        highlighter.stripe.measure(-1, -2);
        int stripeMargin = (int) highlighter.context.getResources()
                .getDimension(R.dimen.collection_card_highlighter_stripe_margin);
        // place the stripe above the card when there is no room below it
        if (GeneralUtils.getScreenSize(highlighter.context)[1] - (cardLocation[1] + height)
                < highlighter.stripe.getMeasuredHeight() + stripeMargin) {
            // Example: screen height 1920, card bottom 1700, stripe 200 and margin 24. The 220
            // pixels of space are less than 224, so the stripe's top goes 224 pixels above the
            // card top.
            highlighter.stripe.setY(cardLocation[1] - highlighter.stripe.getMeasuredHeight() - stripeMargin);
        } else {
            highlighter.stripe.setY(stripeMargin + (cardLocation[1] + height));
        }
        highlighter.wrapper.setVisibility(View.VISIBLE);
        AnimationUtils.fade(highlighter.wrapper, 0.0F, 1.0F, 0L, null);
        AnimationUtils.expand(highlighter.stripe, 150);

    }

    @Override
    protected final void setupAdapters() {
        // The two adapters differ only in the boolean flag, true here and false for rightAdapter.
        // They share the recycler view, the layout manager, the searchable ids and the selection
        // list.
        leftAdapter = new GeneralCollectionCardAdapter(
                recyclerView, gridLayoutManager,
                Glide.with((Activity) this), this, searchableCardIds,
                true, selectedPositions);

        rightAdapter = new GeneralCollectionCardAdapter(
                recyclerView, gridLayoutManager,
                Glide.with((Activity) this), this, searchableCardIds,
                false, selectedPositions);
    }

    @Override
    protected final void hideLoadingState() {
        // Stays empty when none of the three showing flags is set, which leaves the header blank.
        String cardText = "";

        if (showingAll) {
            cardText = getResources().getString(R.string.albums_all_empty_state);
        } else if (showingOwned) {
            cardText = getResources().getString(R.string.albums_have_empty_state);
        } else if (showingMissing) {
            cardText = getResources().getString(R.string.albums_need_empty_state);
        }

        emptyState.setHeader(cardText);
    }

    @Override
    protected final void showLoadingState() {
        // The missing-cards view gets the collection-complete image; every other view gets the
        // have-none image.
        emptyState.setAsset(showingMissing ? R.drawable.collection_complete_empty_state
                : R.drawable.have_no_empty_state);
    }

    @Override
    public void onCardDiscard(View card) {
        AnimationUtils.collapse(highlighter.stripe);
        AnimationUtils.fade(highlighter.wrapper, 1.0F, 0.0F, 100L, null);
        // The hide task runs 200 ms after the stripe collapse and the overlay fade are started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new CollectionCardHighlighterHideTask(highlighter).run();
            }
        }, 200L);
    }

    /**
     * Returns true for down and fling events and takes no other action.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent event) {

            return true;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2,
                                     float velocityX, float velocityY) {

            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so every event still goes through normal dispatch.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
