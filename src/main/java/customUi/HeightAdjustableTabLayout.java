/*
 * A TabLayout that measures normally and then overrides only its height. The height becomes the
 * size carried in the parent's height spec, while the measured width and its state are kept.
 */
package customUi;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class HeightAdjustableTabLayout extends TabLayout {
    public HeightAdjustableTabLayout(Context context) {
        super(context);
    }

    public HeightAdjustableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightAdjustableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the spec's size whatever its mode. An AT_MOST spec of 200
        // therefore gives 200 even if the tabs need less, and the height state bits are not
        // carried over.
        super.setMeasuredDimension(getMeasuredWidthAndState(), MeasureSpec.getSize(heightMeasureSpec));
    }
}
