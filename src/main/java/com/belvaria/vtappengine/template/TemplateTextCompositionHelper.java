package com.belvaria.vtappengine.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.scenes.CardFace;
import com.belvaria.vtappengine.template.nativeViewsDrawingHelpers.AutoFitTextViewBitmapDraw;
import com.belvaria.vtappengine.utils.MiscUtils;

/**
 * Helpers for composing card face text on to canvases and bitmaps, either by drawing it directly
 * with a Paint or through native auto-fitting text views.
 */
public class TemplateTextCompositionHelper {

    public static final String FONTS_DIRECTORY = "fonts/";

    public static final String TAG = TemplateTextCompositionHelper.class.getSimpleName();

    public static final int MAX_FONT_SIZE = 100;
    /**
     * Reference text size used for measuring. Text extent grows in proportion to text size, so the
     * size that fills a box is box extent / extent measured at 100 * 100.
     */
    public static final float PERCENTAGE_SCALE = 100f;

    public static final boolean DEBUG_BOXES = false;

    /**
     * Draws one centred line on a new transparent ARGB_8888 bitmap of the given size and returns
     * it. The passed canvas is not drawn on.
     */
    public static Bitmap buildTextBitmapOld(int textureSizeW, int textureSizeH, String str,
            int textColour, int textSize, String typeface, Canvas canvas) {

        Paint drawPaint = new Paint();
        Paint textPaint = new Paint();

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColour);
        textPaint.setStyle(Style.FILL);
        textPaint.setTypeface(Typeface.createFromAsset(EngineGlobals.iResources.getAssets(),
                FONTS_DIRECTORY + typeface));
        textPaint.setTextAlign(Align.CENTER);

        Bitmap b = Bitmap.createBitmap(textureSizeW, textureSizeH, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        // Set our bitmap background to be transparent
        b.eraseColor(Color.TRANSPARENT);

        Bitmap dummyBitmap = MiscUtils.decodeResource(R.drawable.transparent_background,
                textureSizeW, textureSizeH);

        Bitmap bitmap = Bitmap.createScaledBitmap(dummyBitmap, textureSizeW, textureSizeH, false);

        c.drawBitmap(bitmap, 0.0f, 0.0f, drawPaint);

        c.save();

        adjustTextWidthHeight(str, textPaint, textSize, textureSizeW, textureSizeH);

        /*
         * Measure the height of the text so we can draw it at the center of the bitmap we created.
         */
        int textHeight = (int) calculateTextYPos(textureSizeH, textPaint, str, textureSizeH);

        /*
         * Set the text in the center of the bitmap we created according to the text bounds
         * calculated
         */
        c.drawText(str, (textureSizeW / 2), textHeight, textPaint);

        c.restore();

        return b;
    }

    public static void drawTextOnCanvas(int width, int height, String str, int colour, int textSize,
            String typeface, Canvas canvas, float[] position, Align align) {
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        drawPaint.setFilterBitmap(true);
        // textPaint is the same object as drawPaint, not a copy, so every setting below applies to
        // both names.
        Paint textPaint = drawPaint;

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(colour);
        textPaint.setStyle(Style.FILL);
        textPaint.setTypeface(Typeface.createFromAsset(EngineGlobals.iResources.getAssets(),
                FONTS_DIRECTORY + typeface));

        // Compared by value, so only a string that is exactly one dash takes this path. "--" or "
        // -" is drawn as text.
        if (str.equals("-")) {
            /**
             * A single dash is drawn as a line instead of as text.
             */
            float xStart;
            float xEnd;
            float yStart;
            float yEnd;

            float percentageX = 0.008f;
            float percentageY = 0.002f;

            // make the line long enough to be legible
            float vLineStart = width / 2;
            // The half-length is 0.8% of screen width, so a 1080 px wide screen gives a line of 2
            // * 8.64 = 17.28 px centred in the box.
            float vLineLength = EngineGlobals.iScreenWidth * percentageX;
            float vLineTop = position[1] + height / 2;

            // The line spans ±vLineLength around the box's horizontal centre, at the box's
            // vertical middle.
            xStart = position[0] + vLineStart - vLineLength;
            xEnd = position[0] + vLineStart + vLineLength;
            yStart = (float) vLineTop;
            yEnd = (float) vLineTop;
            // make the line thick enough to be legible
            textPaint.setStrokeWidth((float) (EngineGlobals.iScreenHeight * percentageY));
            canvas.drawLine(xStart, yStart, xEnd, yEnd, textPaint);
        } else {

            // String.split drops trailing empty strings, so a trailing newline adds no blank line
            // and takes no share of the height.
            String s[] = str.split("\n");
            int sLength = s.length;

            String longestLineStr = s[0];

            /**
             * Here we take each line if it contains multiple lines and get the longest one so we
             * can determine proper sizes for it and shift other smaller lines accordingly.
             */
            for (int count = 0; count < s.length; count++) {
                String testString = s[count];
                if (testString.length() > longestLineStr.length())
                    longestLineStr = testString;
            }

            /**
             * First we adjust width and height to the maximum size of the longest line so all the
             * other smaller line will fit properly. We need to change the width and height so that
             * all the passed strings will fit on to the card properly.
             */
            adjustTextWidthHeight(longestLineStr, textPaint, textSize, width, height / sLength);

            // Integer division happens before the cast, so 100 px over 3 lines gives 33 per line,
            // not 33.33.
            float newTextHeight = (float) (height / sLength);
            float offset = 0;

            /**
             * We loop through the string(s) and shift each one to the right amount and adjust their
             * position on canvas based on what line it is.
             */
            for (int i = 0; i < s.length; i++) {

                /**
                 * Check alignment and set offsets so each line drawn fits nicely in the box.
                 */
                if (align.equals(Align.RIGHT)) {
                    /**
                     * Align to the right of the box
                     */
                    textPaint.setTextAlign(Align.LEFT);

                    Rect bounds = new Rect();
                    textPaint.getTextBounds(s[i], 0, s[i].length(), bounds);
                    offset = width - bounds.right;

                } else if (align.equals(Align.LEFT)) {
                    /**
                     * Align to the left of the box
                     */
                    textPaint.setTextAlign(Align.LEFT);
                    offset = 0;

                } else if (align.equals(Align.CENTER)) {
                    /**
                     * Place in the center of the box set by points because we know it.
                     */
                    textPaint.setTextAlign(Align.CENTER);
                    offset = width * 0.5f;
                }
                canvas.drawText(s[i], 0, s[i].length(), position[0] + offset, position[1]
                        + newTextHeight
                        - getTextHeightOffsetToCentreHorizontally(textPaint, s[i], newTextHeight)
                        + newTextHeight * i, textPaint);
            }
        }
    }

    /**
     * Draws straight on the canvas and always returns null. Only drawTextUsingTextView assigns
     * bitmap, and it returns null.
     */
    public static Bitmap drawTextlayer(CardFace mSelectedCard, int selIndexName, int textureSizeW,
            int textureSizeH, Canvas canvas, float[] fontPos, boolean bDrawVertical,
            boolean var_drawTextViewAutoFit, Context context) {
        String name = "";
        Bitmap bitmap = null;
        try {
            name = mSelectedCard.getResourceName(selIndexName);
            String colour = mSelectedCard.getColour(selIndexName);
            String fontsizestr = mSelectedCard.getTextSize(selIndexName);
            String fontname = mSelectedCard.getFont(selIndexName);

            /**
             * Determine which colour source to use for the text: the card's own text colour, or
             * the colour resource named by the card when none is set.
             */
            int dbColourInt = mSelectedCard.getTextColour(selIndexName);
            int colourInt;

            // A stored text colour of 0 means unset. Because of this, fully transparent black
            // cannot be picked through getTextColour and falls through to the named resource.
            if (dbColourInt != 0) {
                colourInt = dbColourInt;
            } else {
                // Use previous db.xml system based in resource name
                colourInt = MiscUtils.getColourResourceByName(colour, Color.BLACK);
            }

            // convert em to pixels what is in the db.xml
            int fontSize = MiscUtils.getDimenResourceByName(fontsizestr, 10);

            Align align = mSelectedCard.getTextAlign(selIndexName);
            if (bDrawVertical) {
                // The vertical auto-fit path takes the raw size string and resolves it itself. The
                // plain vertical path takes the already resolved pixel size.
                if (var_drawTextViewAutoFit) {
                    drawVerticalTextOnCanvas2(textureSizeW, textureSizeH, name, colourInt,
                            fontsizestr, fontname, canvas, fontPos, align, mSelectedCard,
                            selIndexName, context);
                } else {

                    drawVerticalTextOnCanvas(textureSizeW, textureSizeH, name, colourInt, fontSize,
                            fontname, canvas, fontPos);
                }
            } else {
                // Plain numeric sizes go to the native auto-fit view, which receives the number
                // unchanged. Other values are resource names resolved to pixels and drawn with a
                // Paint.
                if (MiscUtils.isInteger(fontsizestr)) {
                    bitmap = drawTextUsingTextView(textureSizeW, textureSizeH, mSelectedCard,
                            selIndexName, canvas.getWidth(), true, context, canvas, fontPos[0],
                            fontPos[1]);
                } else {
                    drawTextOnCanvas(textureSizeW, textureSizeH, name, colourInt, fontSize,
                            fontname, canvas, fontPos, align);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception in text composition " + name);
        } catch (Throwable anything) {
        }
        return (bitmap);
    }

    public static Bitmap getDropShadowText(CardFace mSelectedCard, int selIndexName,
            int textureSizeW, int textureSizeH, Canvas canvas) {
        int colourInt;

        // Colours here come only from resource names. Unlike drawTextlayer, getTextColour is not
        // consulted.
        String name = mSelectedCard.getResourceName(selIndexName);
        String colour = mSelectedCard.getColour(selIndexName);
        String shadowColour = mSelectedCard.getShadowColour(selIndexName);
        String fontsizestr = mSelectedCard.getTextSize(selIndexName);
        String shadowfontsizestr = mSelectedCard.getShadowTextSize(selIndexName);
        String fontname = mSelectedCard.getFont(selIndexName);
        // colour in the db is a resource name
        colourInt = MiscUtils.getColourResourceByName(colour, Color.BLACK);
        int shadowColourInt = MiscUtils.getColourResourceByName(shadowColour, Color.BLACK);

        /**
         * convert em to pixels what is in the db.xml
         */
        int fontSize = MiscUtils.getDimenResourceByName(fontsizestr, 10);
        // A missing shadow size passes 0 as the default offset.
        int shadowOffset = MiscUtils.getDimenResourceByName(shadowfontsizestr, 0);

        Bitmap bitmap = buildDropShadowTextBitmap(textureSizeW, textureSizeH, name, colourInt,
                fontSize, shadowColourInt, shadowOffset, fontname, canvas);
        return (bitmap);
    }

    public static void adjustTextWidthHeight(String str, Paint textPaint, float textSize,
            float cardWidth, float cardHeight) {
        // The height fit runs first, and its size becomes the ceiling for the width fit, so the
        // final Paint size is the smaller of the two. For example, a height fit of 60 and a width
        // fit of 40 gives 40. The textSize argument does not cap the result.
        float factorH = autoAdjustTextHeight(str, textPaint, textSize, cardHeight);
        autoAdjustTextWidth(str, textPaint, factorH, cardWidth);
    }

    /**
     * Adjust the text size to the text width so it fits the box, never exceeding the given size.
     */
    public static float autoAdjustTextWidth(String str, Paint textPaint, float textSize,
            float cardWidth) {
        float insideTextWidth;
        /**
         * Measure the text with a reference text size.
         */
        Rect bounds = new Rect();
        // This overwrites the Paint's current size, so callers must read the size back from the
        // Paint or from the return value afterwards.
        textPaint.setTextSize(PERCENTAGE_SCALE);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        int textWidth = bounds.right - bounds.left; // final width of the text *here*
        /**
         * Hypothetical equation : MAX_WIDTH( on screen, px) ----- a CURRENT_TEST_TEXT_WIDTH (px) --
         * b Giving the relation between the text size (a) in pixels vs the screen space in pixels
         * (b).
         */
        insideTextWidth = cardWidth / textWidth * PERCENTAGE_SCALE;

        /**
         * If the given text size is smaller than what fits in the box, use it.
         */
        if (insideTextWidth > textSize) {
            // Text that would fit at a larger size keeps the requested size. The box only ever
            // shrinks text, never enlarges it beyond textSize.
            insideTextWidth = textSize;
            textPaint.setTextSize(insideTextWidth);
        } else {
            textPaint.setTextSize(insideTextWidth);
        }
        return (insideTextWidth);
    }

    /**
     * Adjust the text size to the text height so it fills the box height.
     */
    public static float autoAdjustTextHeight(String str, Paint textPaint, float textSize,
            float cardHeight) {
        /**
         * Measure the text with a reference text size.
         */
        Rect bounds = new Rect();
        textPaint.setTextSize(PERCENTAGE_SCALE);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        int textHeight = bounds.bottom - bounds.top; // final height of the text *here*
        /**
         * Hypothetical equation : MAX_HEIGHT( on screen, px) ----- a CURRENT_TEST_TEXT_HEIGHT (px)
         * -- b Giving the relation between the text size (a) in pixels vs the screen space in
         * pixels (b).
         */
        float returnSize = cardHeight / textHeight * PERCENTAGE_SCALE;
        textPaint.setTextSize(returnSize);
        return (returnSize);
    }

    public static float calculateTextYPos(float maxHeight, Paint textPaint, String str,
            float textHeight) {
        /** Get the bounds so whole part of the text can be drawn. */
        Rect bounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        /** Get the total height of the text. */
        float totalHeight = bounds.height();
        /** Calculate the top */
        float top = (maxHeight - totalHeight) / 2;
        /** Calculate the text y position. */
        float textYPos = maxHeight - top;
        return (textYPos);
    }

    public static float getTextHeightOffsetToCentreHorizontally(Paint textPaint, String testString,
            float maxHeight) {
        /** Get the bounds so whole part of the text can be drawn. */
        Rect bounds = new Rect();
        textPaint.getTextBounds(testString, 0, testString.length(), bounds);
        /** Get the total height of the text. */
        float totalHeight = bounds.height();
        /** Calculate the top */
        float result = maxHeight - totalHeight;
        // When the text is taller than the slot, the offset is clamped to 0 rather than going
        // negative, so the text is never pushed below the slot's bottom.
        result = result > 0 ? result / 2 : 0;
        return (result);
    }

    /**
     * Display the string resource named by the card entry.
     */
    public static Bitmap drawStringResource(CardFace card, int key, int width, int height,
            Canvas canvas, float[] position) {

        String name = card.getResourceName(key);
        String colour = card.getColour(key);
        String fontsizestr = card.getTextSize(key);
        String fontname = card.getFont(key);

        // convert colours to int
        int colourInt;
        // first try to get COLOR resource
        colourInt = MiscUtils.getColourResourceByName(colour, Color.BLACK);

        /** Use em size */
        int textSizeInPixels = MiscUtils.getDimenResourceByName(fontsizestr, 100);

        String drawText = "";
        drawText = MiscUtils.getStringResourceByName(name);
        int fontSize = textSizeInPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        drawTextOnCanvas(width, height, drawText, colourInt, fontSize, fontname, new Canvas(bitmap),
                new float[] { 0, 0 }, card.getTextAlign(key));

        return bitmap;
    }

    public static Bitmap buildDropShadowTextBitmap(int textureSizeW, int textureSizeH, String str,
            int resourceTextColour, int textSize, int shadowColour, int shadowSize,
            String typeface, Canvas canvas) {
        Bitmap b = Bitmap.createBitmap(textureSizeW, textureSizeH, Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Set our bitmap background to be transparent
        b.eraseColor(Color.TRANSPARENT);
        /** Draw shadow on bitmap */
        drawTextOnCanvas(textureSizeW, textureSizeH, str, shadowColour,
                textSize, typeface, c, new float[] {
                        shadowSize, shadowSize
                }, Align.CENTER);
        /** Draw text on bitmap */
        drawTextOnCanvas(textureSizeW, textureSizeH, str, resourceTextColour,
                textSize, typeface, c, new float[] {
                        0, 0
                }, Align.CENTER);
        return b;
    }

    public static void drawVerticalTextOnCanvas(int width, int height, String str, int colour,
            int textSize, String typeface, Canvas canvas, float[] position) {

        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(colour);
        textPaint.setStyle(Style.FILL);
        textPaint.setTypeface(Typeface.createFromAsset(EngineGlobals.iResources.getAssets(),
                FONTS_DIRECTORY + typeface));
        // Fitting uses the unrotated width and height, so width is the length along the text after
        // rotation.
        adjustTextWidthHeight(str, textPaint, textSize, width, height);
        textPaint.setTextAlign(Align.CENTER);
        Rect bounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        float offsetTextSizeX = width * 0.5f;
        // This reduces to position[0], or position[0] + 0.5 when width is odd, because width / 2
        // is integer division.
        offsetTextSizeX = position[0] + offsetTextSizeX - width / 2;
        float offsetTextSizeY = position[1] + height;
        offsetTextSizeY -= getTextHeightOffsetToCentreHorizontally(textPaint, str, height);
        /**
         * Save the current state of the Matrix before we change it for the used card.
         */
        canvas.save();
        // The pivot is the left edge at the box's vertical middle. Text drawn along the unrotated
        // x axis therefore runs bottom to top.
        canvas.rotate(-90, position[0], position[1] + height / 2);
        canvas.drawText(str, 0, str.length(), offsetTextSizeX, offsetTextSizeY, textPaint);
        /**
         * Restore the stored Matrix.
         */
        canvas.restore();
    }

    /**
     * Draws vertical text on a canvas rotated by -90 degrees, using an auto-fitting text view when
     * the text size is a plain number and direct canvas drawing otherwise.
     */
    public static void drawVerticalTextOnCanvas2(int iTextureSizeW, int iTextureSizeH, String str,
            int textPaintColor, String textSize, String typeface, Canvas canvas, float[] position,
            Align align, CardFace iMSelectedCard, int selIndexName, Context iContext) {

        /** Shift the x position to account for the rotated canvas. */
        position[0] -= canvas.getHeight();
        /**
         * Save the current state of the Matrix before we change it for the used card.
         */
        canvas.save();

        canvas.rotate(-90);

        if (MiscUtils.isInteger(textSize))
            drawTextUsingTextView(iTextureSizeW, iTextureSizeH, iMSelectedCard, selIndexName,
                    canvas.getWidth(), true, iContext, canvas, position[0], position[1]);
        else {
            /** convert em to pixels what is in the db.xml */
            int fontSize = MiscUtils.getDimenResourceByName(textSize, 10);
            drawTextOnCanvas(iTextureSizeW, iTextureSizeH, str, textPaintColor, fontSize, typeface,
                    canvas, position, align);
        }
        /**
         * Restore the stored Matrix.
         */
        canvas.restore();
    }

    /**
     * Convert a string containing digits and return it as integer. On error just return 0.
     * 
     * @param value
     * @return
     */
    public static int parseNumberAsInt(String value) {
        int result = 0;
        try {
            // Null, non-digit, and out-of-range input such as "3000000000" all make parseInt
            // throw, so each returns 0.
            result = Integer.parseInt(value);
        } catch (Exception e) {
        } catch (Throwable anything) {
        }
        return result;
    }

    /**
     * Draws the card entry's text on the canvas through an auto-fitting native text view.
     * Always returns null.
     */
    public static Bitmap drawTextUsingTextView(int textureSizeW, int textureSizeH,
            CardFace mSelectedCard, int selIndexName, int iStatusBarHeight,
            boolean iDrawTextureTextView, Context context, Canvas canvas, float horizontalOffset,
            float verticalOffset) {

        String resourceTextName = mSelectedCard.getResourceName(selIndexName);
        String colour = mSelectedCard.getColour(selIndexName);
        String fontsizestr = mSelectedCard.getTextSize(selIndexName);
        String fontname = mSelectedCard.getFont(selIndexName);
        Align align = mSelectedCard.getTextAlign(selIndexName);

        /**
         * Determine which colour source to use for the text: the card's own text colour, or the
         * colour resource named by the card when none is set.
         */
        int dbColourInt = mSelectedCard.getTextColour(selIndexName);
        int colourInt = Color.BLACK;

        if (dbColourInt != 0) {
            colourInt = dbColourInt;
        } else {
            // Use previous db.xml system based in resource name
            colourInt = MiscUtils.getColourResourceByName(colour, Color.BLACK);
        }

        int finalFontSize;

        /** We are going to pass this within the view, which will handle the scaling and conversion. */
        finalFontSize = (MiscUtils.isInteger(fontsizestr)) ? Integer.parseInt(fontsizestr)
                : MiscUtils.getDimenResourceByName(fontsizestr, 10);

        /** Use native views to automatically resize text. */
        AutoFitTextViewBitmapDraw autoFitTextViewBitmapDraw = new AutoFitTextViewBitmapDraw(
                iDrawTextureTextView);

        // Gravity.CENTER stays the default when align is null.
        int mainViewAlign = Gravity.CENTER;

        if (align == Align.CENTER) {
            mainViewAlign = Gravity.CENTER;
        } else if (align == Align.LEFT) {
            mainViewAlign = Gravity.LEFT;
        } else if (align == Align.RIGHT) {
            mainViewAlign = Gravity.RIGHT;
        }

        autoFitTextViewBitmapDraw.drawViewOnCanvas(textureSizeW, textureSizeH, resourceTextName,
                colourInt, finalFontSize, fontname, mainViewAlign, iStatusBarHeight, context,
                canvas, horizontalOffset, verticalOffset);

        Log.d(TAG, "Drawing native bitmap on canvas\t" + resourceTextName + ", size\t"
                + finalFontSize);

        return null;
    }

}
