/*
 * A RecyclerView that can sit inside another NestedRecyclerView. When a parent is set, a touch
 * down on the child turns off the parent's touch interception, and an up or cancel turns it back
 * on. While interception is off, the parent's onInterceptTouchEvent returns false, so the gesture
 * stays with the child.
 */
package customUi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedRecyclerView extends RecyclerView {
    /**
     * Starts true, so a view behaves as a plain RecyclerView until a child turns this off.
     */
    private boolean touchInterceptEnabled = true;
    /**
     * Set through setmParentRecyclerView. While it is null, onTouchEvent skips the parent
     * coordination entirely.
     */
    private NestedRecyclerView parentRecyclerView;


    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is private, but a child can call it on its parent because both are the same class.
     */
    private void setTouchInterceptEnabled(boolean touchInterceptEnabled) {
        this.touchInterceptEnabled = touchInterceptEnabled;
    }

    public void setmParentRecyclerView(NestedRecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (parentRecyclerView != null) {
            // getAction is compared unmasked. Multi-pointer down and up events carry a pointer
            // index and so do not match these checks.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                parentRecyclerView.setTouchInterceptEnabled(false);
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                parentRecyclerView.setTouchInterceptEnabled(true);
            }
        }
        // The event always goes on to the normal RecyclerView handling after the parent flag is
        // adjusted.
        return super.onTouchEvent(e);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check short-circuits: when interception is off, super is not called and false is
        // returned.
        return touchInterceptEnabled && super.onInterceptTouchEvent(ev);
    }

}
