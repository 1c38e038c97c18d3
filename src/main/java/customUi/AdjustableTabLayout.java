package customUi;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom implementation of {@link TabLayout}
 * which forces its measured height to the exact height it has been given
 */
public class AdjustableTabLayout extends TabLayout {

    public AdjustableTabLayout(Context context) {
        super(context);
    }

    public AdjustableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TabLayout measures its tabs first. Then only the recorded size is overridden, with the
        // height taken from the parent's spec. Under an UNSPECIFIED height spec that size may be
        // 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        super.setMeasuredDimension(getMeasuredWidthAndState(), height);
    }

}
