// Stand-in for the swipeable card stack view (com.wenchao.cardstack.CardStack), a small working
// replacement written from its caller: the adapter's cards lie in a stack, each one lower by the
// stack margin; the top card follows the finger, and when the listener accepts the swipe it flies
// off, the next card becomes the top one and the listener hears of the discard. The adapter is asked
// for each card once, in order, with an inflated content view to fill. A tap on the top card is
// reported to the listener.
package com.wenchao.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

public class CardStack extends RelativeLayout {

    /** How many cards lie in the stack at once. */
    private static final int STACK_SIZE = 4;

    private ArrayAdapter<?> adapter;
    private int contentResource;
    private int stackMargin;
    private CardEventListener listener;
    /** Adapter position of the top card; equal to the adapter's count once every card is gone. */
    private int currIndex;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentResource(int contentResource) {
        this.contentResource = contentResource;
    }

    /** Offset in pixels between one card of the stack and the one under it. */
    public void setStackMargin(int margin) {
        stackMargin = margin;
        layoutStack();
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        currIndex = 0;
        for (int position = 0; position < Math.min(STACK_SIZE, adapter.getCount()); position++) {
            addCard(position);
        }
        layoutStack();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /** Adds the card at this adapter position under the others. */
    private void addCard(int position) {
        View content = LayoutInflater.from(getContext()).inflate(contentResource, this, false);
        addView(adapter.getView(position, content, this), 0);
    }

    private void layoutStack() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The last child is the top card.
            getChildAt(i).setTranslationY((count - 1 - i) * stackMargin);
        }
    }

    private View topCard() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            dragging = Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        View top = topCard();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(dx / getWidth() * 20);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) <= touchSlop) {
                    // A tap: the finger did not move off the card.
                    top.setTranslationX(0);
                    top.setRotation(0);
                    layoutStack();
                    listener.topCardTapped();
                    return true;
                }
                // Sections: 0 up-left, 1 up-right, 2 down-left, 3 down-right.
                int section = (dy < 0 ? 0 : 2) + (dx < 0 ? 0 : 1);
                float distance = (float) Math.hypot(dx, dy) / getResources().getDisplayMetrics().density;
                if (listener.swipeEnd(section, distance)) {
                    discardTop(dx, dy, section);
                } else {
                    top.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                }
                return true;
            default:
                return true;
        }
    }

    /** Throws the top card out along the swipe, then puts the next card of the adapter under the stack. */
    private void discardTop(float dx, float dy, final int section) {
        final View top = topCard();
        double length = Math.max(Math.hypot(dx, dy), 1);
        float reach = Math.max(getWidth(), getHeight()) * 2;
        top.animate().translationX((float) (dx / length * reach)).translationY((float) (dy / length * reach))
                .setDuration(250).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(top);
                        int discarded = currIndex;
                        currIndex++;
                        if (currIndex + STACK_SIZE - 1 < adapter.getCount()) {
                            addCard(currIndex + STACK_SIZE - 1);
                        }
                        layoutStack();
                        listener.discarded(discarded, section);
                    }
                });
    }

    public interface CardEventListener {

        /**
         * Called when the finger leaves the top card, with the section it was swiped towards (0
         * up-left, 1 up-right, 2 down-left, 3 down-right) and the distance in dp. True throws the
         * card away, false puts it back.
         */
        boolean swipeEnd(int section, float distance);

        /** Called once the card at adapter position index has gone and the next one is on top. */
        void discarded(int index, int direction);

        /** Called when the top card is tapped without being dragged. */
        void topCardTapped();
    }
}
