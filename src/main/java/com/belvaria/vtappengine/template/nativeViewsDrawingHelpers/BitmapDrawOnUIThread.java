/*
 * Renders a view built from text parameters straight onto a canvas at a given offset.
 * drawViewOnCanvas gets the view from getNativeView, forces it to the exact size, lays it out at
 * the origin and draws it translated. Subclasses override getNativeView; the base returns an empty
 * view.
 */
package com.belvaria.vtappengine.template.nativeViewsDrawingHelpers;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

public class BitmapDrawOnUIThread {
    
    public static final String TAG = BitmapDrawOnUIThread.class.getSimpleName();
    public static final float POINTS_TO_PIXELS_RATIO = 160.0f/96.0f;
    public static final int POINT_SIZE_ORIGINAL_CANVAS_WIDTH = 1000;
    
    public void drawViewOnCanvas(int width, int height, String text, int textColor, int textSize, String iFont, final int textAlignment, int scaleFactor, Context iContext, Canvas iCanvas, float startx, float starty) {
        View iView = getNativeView(width, height, text, textColor, textSize, iFont, textAlignment, scaleFactor, iContext);
        // EXACTLY specs make the view take the requested width and height regardless of its layout
        // params.
        iView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        iView.layout(0, 0, width, height);
        // Saving and restoring keeps the translation from shifting later drawing on the same
        // canvas.
        iCanvas.save();
        iCanvas.translate(startx, starty);
        iView.draw(iCanvas);
        iCanvas.restore();
    }
    
    protected View getNativeView(int width, int height, String text, int textColor, int textSize, final String iFont, final int textAlignment, int scaleFactor, Context iContext) {
        View iView = new View(iContext);
        iView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return iView;
    }
    
    /**
     * For example, textSize 12 with scaledTextSize 1000 gives 12 * 1.667 / 1000 * 1000 = 20
     * pixels.
     */
    public static float convertiOSPointSizeToPixelsAndScale(int textSize, int scaledTextSize) {
        return textSize * POINTS_TO_PIXELS_RATIO / POINT_SIZE_ORIGINAL_CANVAS_WIDTH * scaledTextSize;
    }
    
}
