package com.belvaria.vtappengine.template.nativeViewsDrawingHelpers;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text is shrunk to fit a box: resizeText lowers the text size, one pixel at a
 * time, until the wrapped text is no taller than the box.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 1f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    /**
     * Text that already fits keeps its size.
     *
     * @param width  the box width in pixels, padding included
     * @param height the box height in pixels, padding included
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (text == null || text.length() == 0 || textWidth <= 0 || textHeight <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        while (size > MIN_TEXT_SIZE && getTextHeight(text, paint, textWidth, size) > textHeight) {
            size -= 1f;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private int getTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight();
    }
}
