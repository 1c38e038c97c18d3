/*
 * Builds an image matrix, once per instance, that scales the drawable to the view's height and
 * centers it horizontally, cutting off any sides that overflow. Every constructor switches to the
 * MATRIX scale type, without which setImageMatrix has no effect.
 */
package customUi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Fits the image to the Y axis of an ImageView and center crops the X axis.
 */
public class FitYCropXImageView extends AppCompatImageView {

    final private RectF imageRect = new RectF(0, 0, 0, 0);
    final private RectF viewRect = new RectF(0, 0, 0, 0);
    final private Matrix matrix = new Matrix();
    /**
     * Set after the first measure that finds a drawable; later drawable or size changes do not
     * recompute the matrix.
     */
    boolean initialized = false;

    public FitYCropXImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public FitYCropXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public FitYCropXImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!initialized) {
            Drawable drawable = getDrawable();

            if (drawable != null) {
                int viewHeight = getMeasuredHeight();
                int viewWidth = getMeasuredWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                int drawableWidth = drawable.getIntrinsicWidth();
                imageRect.set(0f, 0f, drawableWidth, drawableHeight);

                // Center crop X axis
                float cropWidth = drawableWidth * ((float) viewHeight / (float)drawableHeight);
                // Integer division, so an odd width of 301 gives 150.
                float cropX = viewWidth / 2;
                viewRect.set(cropX - cropWidth / 2, 0f, cropX + cropWidth / 2, viewHeight);

                matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
                setImageMatrix(matrix);
                initialized = true;
                // Need to recall otherwise won't layout correctly.
                requestLayout();
            }
        }
    }
}
