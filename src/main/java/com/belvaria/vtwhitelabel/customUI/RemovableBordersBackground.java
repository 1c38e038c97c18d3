/*
 * Frames its content with four border views inflated from one layout and lets each edge be shown
 * or removed on its own; setTopBottomBordersVisible switches the top and bottom pair together.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvaria.vtwhitelabel.R;

public class RemovableBordersBackground extends RelativeLayout {

    protected RelativeLayout rootLayout;
    // views
    protected View leftBorder, topBorder, rightBorder, bottomBorder;

    public RemovableBordersBackground(Context context) {
        super(context);
        init();
    }

    public RemovableBordersBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemovableBordersBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // inflate with a non-null root returns that root, so rootLayout is this view, which is why
        // the cast to RelativeLayout succeeds.
        rootLayout = (RelativeLayout) inflate(getContext(), R.layout.removable_borders_layout, this);

        leftBorder = rootLayout.findViewById(R.id.removable_border_left);
        topBorder = rootLayout.findViewById(R.id.removable_border_top);
        rightBorder = rootLayout.findViewById(R.id.removable_border_right);
        bottomBorder = rootLayout.findViewById(R.id.removable_border_bottom);
    }

    public void setTopBorderVisible(boolean isVisible) {
        // GONE, unlike INVISIBLE, also frees the border's space, so any siblings laid out relative
        // to it move into that space.
        topBorder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBorderVisible(boolean isVisible) {
        bottomBorder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setLeftBorderVisible(boolean isVisible) {
        leftBorder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightBorderVisible(boolean isVisible) {
        rightBorder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the {@link #setTopBorderVisible} and {@link #setBottomBorderVisible} to the same isVisible parameter
     *
     * @param isVisible
     */
    public void setTopBottomBordersVisible(boolean isVisible) {
        setTopBorderVisible(isVisible);
        setBottomBorderVisible(isVisible);
    }
}
