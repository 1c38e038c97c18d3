/*
 * Builds an auto-resizing text view for the base class's drawing path, which measures, lays out
 * and draws it onto a canvas. The text size is converted from the given point size and scale
 * factor. Gravity is chosen by the single-line flag, and only then is the view asked to resize its
 * text to the target box.
 */
package com.belvaria.vtappengine.template.nativeViewsDrawingHelpers;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.utils.MiscUtils;

public class AutoFitTextViewBitmapDraw extends BitmapDrawOnUIThread {
    
    /**
     * Set once in the constructor; when true, the text is also centered vertically, on top of the
     * given horizontal alignment.
     */
    private boolean isSingleLine = false;
    
    public AutoFitTextViewBitmapDraw(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
    }
    
    @Override
    protected View getNativeView(int width, int height, String text, int textColor, int textSize, final String iFont, final int textAlignment, int scaleFactor, Context iContext) {
        AutoResizeTextView iTextView = new AutoResizeTextView(iContext);
        iTextView.setTypeface(MiscUtils.getTypeface(iFont));
        iTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        
        float textPixelSize = convertiOSPointSizeToPixelsAndScale(textSize, scaleFactor);
        iTextView.setTextColor(textColor);
        iTextView.setText(text);
        iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize);
        if (isSingleLine) {
            iTextView.setGravity(Gravity.CENTER_VERTICAL | textAlignment);
        } else {
            iTextView.setGravity(textAlignment);
        }
        iTextView.resizeText(width, height);
        return iTextView;
    }
}
