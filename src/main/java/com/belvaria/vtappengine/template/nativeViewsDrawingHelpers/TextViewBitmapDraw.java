/*
 * Supplies a plain text view to the base class drawing path, taking typeface, color, text and
 * gravity from the arguments and converting the size to pixels with the base class helper; unlike
 * the auto-fit variant, the text is not resized to fit the box.
 */
package com.belvaria.vtappengine.template.nativeViewsDrawingHelpers;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.utils.MiscUtils;

public class TextViewBitmapDraw extends BitmapDrawOnUIThread {
    
    @Override
    protected View getNativeView(int width, int height, String text, int textColor, int textSize, final String iFont, final int textAlignment, int scaleFactor, Context iContext) {
        TextView iTextView = new TextView(iContext);
        iTextView.setTypeface(MiscUtils.getTypeface(iFont));
        iTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        iTextView.setTextColor(textColor);
        iTextView.setText(text);
        iTextView.setGravity(textAlignment);
        float textPixelSize = convertiOSPointSizeToPixelsAndScale(textSize, scaleFactor);
        Log.d(TAG, "Converted pixels: " + textPixelSize);
        // COMPLEX_UNIT_PX applies the converted value as raw pixels, with no density scaling.
        iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize);
        return iTextView;
    }
}
