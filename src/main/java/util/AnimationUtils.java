package util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Small view animations: expand and collapse, fades and expand-arrow turns. Where a method takes a
 * duration in ms, 0 applies the end state at once; the others run for DURATION.
 */
public class AnimationUtils {

    private static final long DURATION = 300L;
    /**
     * An arrow at rest points one way; a half turn makes it point the other way.
     */
    private static final float HALF_TURN = 180F;

    // region arrows

    /**
     * expanded is the state before the click. An arrow that expands its list makes a half turn;
     * one that collapses it turns back to rest.
     */
    public static void rotateExpandArrow(boolean expanded, ImageView arrow) {
        rotate(arrow, expanded ? 0F : HALF_TURN);
    }

    /**
     * Same turn as rotateExpandArrow, for the expand button of a list header.
     */
    public static void animateExpandButton(boolean expanded, ImageView button) {
        rotate(button, expanded ? 0F : HALF_TURN);
    }

    /**
     * For an indicator that rests on an expanded view: collapsed before the click means it
     * expands again, so the indicator goes back to rest; otherwise it makes a half turn.
     */
    public static void rotateIndicator(boolean collapsed, RelativeLayout indicator) {
        rotate(indicator, collapsed ? 0F : HALF_TURN);
    }

    /**
     * rotateIndicator with the flag inverted: expanded before the click means it now collapses.
     */
    public static void rotateIndicatorInverse(boolean expanded, ImageView indicator) {
        rotate(indicator, expanded ? HALF_TURN : 0F);
    }

    private static void rotate(View view, float rotation) {
        view.animate().rotation(rotation).setDuration(DURATION);
    }

    // endregion

    // region vertical

    /**
     * Shows the view and grows its height from 0 to the height its layout params ask for.
     */
    public static void expandVertically(View view, int duration) {
        int finalHeight = view.getLayoutParams().height;
        int height = finalHeight;
        if (height < 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        Animation animation = new SizeAnimation(view, true, 0, height, finalHeight);
        animation.setDuration(duration);
        start(view, animation, null);
    }

    /**
     * Shows the view and grows its height from 0 to the given height in px, which it keeps.
     */
    public static void expandVerticallyWithListener(View view, int height, Animation.AnimationListener listener) {
        start(view, new SizeAnimation(view, true, 0, height, height), listener);
    }

    /**
     * Shrinks the view's height to 0, then hides it.
     */
    public static void collapseVertically(View view) {
        collapse(view, new SizeAnimation(view, true, view.getHeight(), 0, view.getLayoutParams().height));
    }

    /**
     * Shows the view, unfolding it downwards from its top edge without moving its neighbours.
     */
    public static void expand(View view, int duration) {
        Animation animation = new ScaleAnimation(1F, 1F, 0F, 1F);
        animation.setDuration(duration);
        start(view, animation, null);
    }

    /**
     * Folds the view up towards its top edge, then hides it.
     */
    public static void collapse(View view) {
        Animation animation = new ScaleAnimation(1F, 1F, 1F, 0F);
        animation.setDuration(DURATION);
        collapse(view, animation);
    }

    // endregion

    // region horizontal

    /**
     * Shows the view and grows its width from 0 to the given width in px, which it keeps.
     */
    public static void expandHorizontally(int width, View view, Animation.AnimationListener listener) {
        start(view, new SizeAnimation(view, false, 0, width, width), listener);
    }

    /**
     * Shrinks the view's width to 0, then hides it.
     */
    public static void collapseHorizontally(View view) {
        collapse(view, new SizeAnimation(view, false, view.getWidth(), 0, view.getLayoutParams().width));
    }

    // endregion

    // region fades

    /**
     * Fades the view's alpha from one value to another; the view keeps the end value.
     */
    public static void fadeAlpha(View view, float from, float to, int duration, Animation.AnimationListener listener) {
        fade(view, from, to, duration, listener);
    }

    public static void fade(View view, float from, float to, long duration, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    // endregion

    private static void start(View view, Animation animation, Animation.AnimationListener listener) {
        if (animation instanceof SizeAnimation) {
            ((SizeAnimation) animation).setSize(0);
        }
        animation.setAnimationListener(listener);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Runs the animation and hides the view at its end. A view that is not shown is only hidden,
     * since it would never draw the animation.
     */
    private static void collapse(final View view, Animation animation) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Moves the height (or width) in the view's layout params from one size to another and, at the
     * end, sets it to finalSize, a size in px or a LayoutParams constant.
     */
    private static class SizeAnimation extends Animation {
        private final View view;
        private final boolean vertical;
        private final int from;
        private final int to;
        private final int finalSize;

        SizeAnimation(View view, boolean vertical, int from, int to, int finalSize) {
            this.view = view;
            this.vertical = vertical;
            this.from = from;
            this.to = to;
            this.finalSize = finalSize;
            setDuration(DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            setSize(interpolatedTime < 1F ? from + Math.round((to - from) * interpolatedTime) : finalSize);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        private void setSize(int size) {
            if (vertical) {
                view.getLayoutParams().height = size;
            } else {
                view.getLayoutParams().width = size;
            }
            view.requestLayout();
        }
    }
}
