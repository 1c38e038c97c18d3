/*
 * A row of dot views used as a pager indicator. The dot count comes from the number_of_circles XML
 * attribute (default 1) or from setNumberOfCircles. Every change rebuilds all dots from scratch
 * and then selects the first one. selectCircle leaves exactly one dot in the selected state, and
 * the selector drawable shows that state. In the layout editor preview nothing is inflated or
 * built.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralPagerIndicatorUI extends LinearLayout {

    /**
     * Read from XML in applyAttributes, or replaced by setNumberOfCircles. buildCircles reads it
     * as the loop bound.
     */
    private int numberOfCircles;

    /**
     * Kept in the same order as the child views added in buildCircles, so a position here matches
     * the on-screen dot.
     */
    public ArrayList<View> circles = new ArrayList<>();
    /**
     * Set in applyAttributes just before the first build. Assigning it later only affects dots
     * created by the next rebuild.
     */
    public int circleDrawableRes;

    public GeneralPagerIndicatorUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        // isInEditMode is true in the layout preview. There the view is left empty instead of
        // reading attributes and inflating.
        if(!this.isInEditMode()) {
            applyAttributes(attrs);
        }

    }

    public GeneralPagerIndicatorUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(!this.isInEditMode()) {
            applyAttributes(attrs);
        }
    }

    private void applyAttributes(AttributeSet attrs) {
        circleDrawableRes = R.drawable.pager_indicator_circle_black_selector;
        inflate(getContext(), R.layout.general_pager_indicator_ui_container, this);
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GeneralPagerIndicatorUI,
                0, 0);
        try {

            // The default of 1 applies when the attribute is absent.
            numberOfCircles = attributes.getInt(R.styleable.GeneralPagerIndicatorUI_number_of_circles, 1);

            buildCircles();
            selectCircle(0);
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if building or
            // selecting throws.
            attributes.recycle();
        }

    }

    public void setNumberOfCircles(int numberOfCircles) {

        // Zero or negative counts are ignored, and the current dots stay as they are.
        if (numberOfCircles > 0) {
            this.numberOfCircles = numberOfCircles;
            buildCircles();
            selectCircle(0);

        }

    }

    // always builds at least one circle
    private void buildCircles() {
        // The list and the children are both cleared, so repeated calls replace the dots instead
        // of appending more.
        circles.clear();
        this.removeAllViews();

        int i = 0;
        // This is a do-while, so the body runs before the test and at least one dot exists even if
        // numberOfCircles is 0. For example, a count of 3 runs with i = 0, 1, 2.
        do {
            LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.general_page_indicator_circle_size), (int) getResources().getDimension(R.dimen.general_page_indicator_circle_size));
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.general_page_indicator_circle_margin_left), 0, 0, 0);
            layoutParams.weight = 1;

            // The dot is inflated with attachToRoot false and then added below with the explicit
            // size, margin and weight.
            View indicatorView = LayoutInflater.from(getContext()).inflate(R.layout.pager_indicator_single_item, this, false);
            indicatorView.setBackground(getResources().getDrawable(circleDrawableRes));
            circles.add(indicatorView);

            this.addView(indicatorView, layoutParams);
            i++;
        } while (i < numberOfCircles);

    }

    public final void selectCircle(int position) {
        // A position at or past the dot count is ignored. A negative position passes this test and
        // makes circles.get throw.
        if (position < circles.size()) {

            // Every dot is cleared before one is set, so only one dot is selected.
            for(View view : circles) {
                view.setSelected(false);
            }

            circles.get(position).setSelected(true);
        }
    }

}
