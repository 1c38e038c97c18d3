/*
 * Measures an image view so its height follows the drawable's aspect ratio at the width the parent
 * offers. When there is no drawable, or the drawable has no intrinsic width, it falls back to
 * normal ImageView measuring.
 */
package customUi.albumCustomViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        // drawables without an intrinsic size cannot give a ratio
        if(d!=null && d.getIntrinsicWidth() > 0){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Keeps the drawable's proportions. For example, a 400x300 drawable given width 800
            // gets height 300*800/400 = 600. Multiplying before dividing keeps integer precision.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
