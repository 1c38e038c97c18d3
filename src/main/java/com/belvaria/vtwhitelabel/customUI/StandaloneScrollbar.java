package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.BaseCardGroup;
import com.belvaria.vtappengine.cardgroups.CardGroupCloud;
import com.belvaria.vtappengine.cardgroups.CardGroupCollectionWithGrid;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;

/**
 * Quick creation of scrollbars for use on screen
 * # custom UI
 */
public class StandaloneScrollbar extends RelativeLayout {

    public final static String TAG = StandaloneScrollbar.class.getSimpleName();

    private FrameLayout outerFrame;
    private FrameLayout innerFrame;

    /**
     * Starts at 1 so the division in setItems and the modulo in moveScrollbar are valid before
     * setItems runs.
     */
    private int currentItems = 1;
    private int lastPos = 0;

    // Inner scroll bar size
    private int innerScrollbarHeight;

    // Multiplying Outer bar moves to inner bar movement
    private float parentToScrollbarMovementRatio;

    private float originalScrollBarPosition = 0;
    /**
     * 0 means "not yet captured"; setItems records it on first call.
     */
    private float originalInnerScrollbarHeight = 0;

    public StandaloneScrollbar(Context context) {
        super(context);
        init();
    }

    public StandaloneScrollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StandaloneScrollbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.standalone_scrollbar, this);

        outerFrame = (FrameLayout) findViewById(R.id.scrollbar_outer_frame);
        innerFrame = (FrameLayout) findViewById(R.id.scrollbar_inner_frame);

        // Position captured at inflation; resetScrollbarPosition restores it.
        originalScrollBarPosition = innerFrame.getY();
    }

    /**
     * Set the number of items that define the height of the inner bar
     *     ie. 3 items means inner bar is 1/3 of the scrollview
     * @param howMany - number of items to divide the scroll bar by
     */
    public void setItems(int howMany) {
        if (howMany <= 0) {
            howMany = 1; // prevent divide by 0 errors
        }
        // Records the inner frame's height only once, before the first resize. Later calls keep
        // that value for resetScrollbarPositionAtEnd.
        if (originalInnerScrollbarHeight == 0) {
            originalInnerScrollbarHeight = innerFrame.getHeight();
        }
        currentItems = howMany;
        // Integer division: a 300px outer frame with 4 items gives 75px, with the remainder
        // dropped. The result is 0 if the outer frame has not been laid out yet.
        innerScrollbarHeight = outerFrame.getHeight() / currentItems;
        innerFrame.getLayoutParams().height = innerScrollbarHeight;
        // Re-setting the params makes the view pick up the new height on the next layout.
        innerFrame.setLayoutParams(innerFrame.getLayoutParams());
    }

    /**
     * Sets up the scale between the outer bar and the inner bar
     * @param topRowVisiblePointY - the first visible cards Y point in its scrollview
     */
    public void setupScale(int topRowVisiblePointY) {
        // Ratio between the number of items/cards and the scroll bar
        parentToScrollbarMovementRatio = (float)innerScrollbarHeight / (float)topRowVisiblePointY;
    }

    /**
     * Moves the inner scroll bar, scaling it to the amount sent in
     *     If amount to scroll goes past the borders, it will wrap to other side
     * @param amountToScroll - how much to move the scroll bar
     */
    public void moveScrollbar(float amountToScroll) {

        // Also covers the default 0 before setupScale, and any non-positive ratio from it.
        if (parentToScrollbarMovementRatio <= 0) {
            VTLog.d(TAG, "Scrollbar ratio not set yet, please call setupScale() method first");
            return;
        }

        // Base Translation of the parent based off of its pivot point (not the height of the scroll bar)
        // This will stay the same since it is based off the Y of the Parent, not its current height
        float parentBaseTranslation = outerFrame.getTranslationY();
        // The wrap zone runs from one bar height above the outer frame to its bottom. With
        // translation 0, height 300 and bar 75, that is [-75, 300].
        float maxZoneTranslation = parentBaseTranslation + outerFrame.getHeight();
        float minZoneTranslation = outerFrame.getTranslationY() - innerScrollbarHeight;

        // New position of the inner bar after applying the scaled movement
        float amountToScrollReal = (innerFrame.getTranslationY() + (parentToScrollbarMovementRatio * amountToScroll));

        // Moving down
        if (amountToScrollReal > maxZoneTranslation) {

            // Move minus max plus the minimum amount
            amountToScrollReal = (amountToScrollReal - maxZoneTranslation) + (outerFrame.getTranslationY() - innerScrollbarHeight);
        }
        // Moving up
        else if (amountToScrollReal < minZoneTranslation) {

            // Take the minimum amount that set it beyond the max, and lower it
            amountToScrollReal = maxZoneTranslation - (minZoneTranslation - amountToScrollReal);
        }

        // Copied to a final local for the Runnable; the translation is applied later, on the UI
        // thread.
        final float finalAmountToScroll = amountToScrollReal;
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerFrame.setTranslationY(finalAmountToScroll);
            }
        });
    }


    /**
     * Moves the inner scroll bar in correspondence with the top visible row
     * @param topVisibleRow - the current position of the top visible position
     * @param doAnimation - whether to animate or not
     */
    public void moveScrollbar(int topVisibleRow, boolean doAnimation) {

        if (parentToScrollbarMovementRatio <= 0) {
            VTLog.d(TAG, "Scrollbar ratio not set yet, please call setupScale() method first");
            return;
        }

        // Make sure position doesn't go past what the scroll bar supports
        int currentPos = topVisibleRow % currentItems;
        if (currentPos > currentItems || currentPos < 0) {
            currentPos = 0;
        }

        // Animate so there isn't a jump from the last position to this one
        innerFrame.startAnimation(getScrollbarAnimation(currentPos, doAnimation));

        // Save the last position for where to animate from next
        lastPos = currentPos;
    }

    /**
     * Gets the animation so scrollbar slides when moved
     * @return slide animation
     */
    private Animation getScrollbarAnimation(int currentPos, boolean doAnimation) {
        // Only Y moves, between absolute pixel offsets for the previous and new slot.
        TranslateAnimation scrollbarAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, getScrollbarY(lastPos), Animation.ABSOLUTE, getScrollbarY(currentPos));
        // A duration of 0 jumps instantly but still uses the animation, so fillAfter holds the
        // position.
        int animationSpeed = 0;
        if (doAnimation) {
            animationSpeed = getContext().getResources().getInteger(R.integer.collection_scene_scrollbar_animation_speed);
        }
        scrollbarAnim.setDuration(animationSpeed);
        // fillAfter keeps the drawn offset after the animation. The view's translation property
        // itself is not changed.
        scrollbarAnim.setFillAfter(true);
        scrollbarAnim.setInterpolator(new LinearInterpolator());

        return scrollbarAnim;
    }

    private float getScrollbarY(int position) {
        // For example, slot 2 with a 75px bar gives 150px.
        return innerFrame.getHeight() * position;
    }

    /**
     * Moves the scrollbar back to the top
     */
    public void resetScrollbarPosition() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            public void run() {
                innerFrame.clearAnimation();
                innerFrame.setY(originalScrollBarPosition);
                lastPos = 0;
            }
        });
    }

    /**
     * Moves the scrollbar back to the bottom of it's scrollview
     */
    public void resetScrollbarPositionAtEnd() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            public void run() {
                // For example, original height 300 and current height 75 give 225, putting the bar
                // at the bottom. lastPos = currentItems - 1, so the next animation starts from the
                // last slot.
                innerFrame.setTranslationY(originalInnerScrollbarHeight - innerFrame.getHeight());
                lastPos = currentItems - 1;
            }
        });
    }

    /**
     * Resets the given scroll bar to its top or its bottom
     * @param topPosition 0 to reset to the top, anything else to reset to the bottom
     * @param whichScrollbar which scroll bar to reset
     */
    public static void resetScrollbar(int topPosition, int whichScrollbar) {
        StandaloneScrollbar scrollbar = ((VtApp)EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(whichScrollbar);
        // 0 resets to the top; any other value resets to the bottom.
        if(topPosition == 0){
            scrollbar.resetScrollbarPosition();
        } else {
            scrollbar.resetScrollbarPositionAtEnd();
        }

    }

    public static void setupScrollbarForGrid(final int numberOfRows, final float rowSize,
                                             final CardGroupCloud cardGroup, final int whichScrollBar) {
        // Set up the internal ratios of bar -> items
        if(cardGroup != null && cardGroup instanceof CardGroupCollectionWithGrid){
            // Runs on the UI thread because setItems reads view heights and changes layout params.
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StandaloneScrollbar scrollbar = ((VtApp)EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(whichScrollBar);
                    scrollbar.setItems(numberOfRows);

                    scrollbar.setupScale((int)rowSize);
                    // Snaps to row 0 with no animation once the scale is set.
                    scrollbar.moveScrollbar(0, false);
                }
            });
        }
    }

    public static void setupScrollbar(final BaseCardGroup cardGroup, final int whichScrollbar){
        if(cardGroup != null) {
            // Cast requires a CardGroupCloud; any other BaseCardGroup throws ClassCastException.
            final CardGroupCloud cloudGroup = (CardGroupCloud) cardGroup;
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StandaloneScrollbar scrollbar = ((VtApp) EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(whichScrollbar);
                    scrollbar.setItems(cloudGroup.getCount());
                    // Layer depth is used as the movement per item for cloud groups.
                    scrollbar.setupScale(CardGroupCloud.getLAYER_DEPTH());
                }
            });
        }
    }
}
