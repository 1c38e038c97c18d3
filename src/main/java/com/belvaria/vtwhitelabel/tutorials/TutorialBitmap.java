/*
 * Loads a drawable resource as a bitmap that fits a given box, keeps the rectangle it is drawn
 * into, and paints it on a canvas. init decodes a downsampled bitmap, shrinks one side of the box
 * to keep the bitmap's aspect ratio, can shift the anchor so the given point becomes the
 * bottom-right corner, and places the destination rectangle there. getTutorialChap asks
 * TradeTutorial for the character image twice: once only to measure where it would land, and once
 * at a corrected position facing left or right.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.helpers.BitmapHelper;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.TradeTutorial;

public class TutorialBitmap
{
    protected Bitmap bitmap;
    protected Rect destinationRect;
    protected Paint bitmapPaint;
    /**
     * Indexed with the LEFT and TOP constants.
     */
    protected float[] coords; // x = 0, y = 1
    private static final int coordSize = 2;

    // TUTORIAL_CHAP_RIGHT = true = 1 = facing right
    // TUTORIAL_CHAP_LEFT = false = 0 = facing left
    public static final boolean TUTORIAL_CHAP_RIGHT = true;
    public static final boolean TUTORIAL_CHAP_LEFT = false;
    /**
     * Character width as a fraction of the parent width.
     */
    public static final float TUTORIAL_CHAP_SIZE = 0.2f;

    public static final int NO_POSITION_CHANGE = -1;
    /**
     * Turns the given left and top into the image's bottom-right corner instead of its top-left
     * corner.
     */
    public static final int POSITION_LEFT_AND_UP_OF_SELF = 0;

    public static final int LEFT = 0;
    public static final int TOP = 1;

    public TutorialBitmap(int resId, float maxWidth, float maxHeight, float left, float top)
    {
        init(resId, maxWidth, maxHeight, left, top, NO_POSITION_CHANGE);
    }

    public TutorialBitmap(int resId, float maxWidth, float maxHeight, float left, float top, int positionPreference)
    {
        init(resId, maxWidth, maxHeight, left, top, positionPreference);
    }

    private void init(int resId, float maxWidth, float maxHeight, float left, float top, int positionPreference)
    {
        coords = new float[2];
        coords[LEFT] = left;
        coords[TOP] = top;

        bitmap = BitmapHelper.decodeSampledBitmapFromResource(EngineGlobals.iResources, resId, (int) maxWidth, (int) maxHeight);
        // The fit uses the decoded bitmap's shape: a 200 x 100 bitmap gives a ratio of 2, so a 300
        // x 300 box becomes 300 x 150; a square bitmap takes the else branch and keeps width equal
        // to height.
        float bitmapRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());

        // Scale the drawRect according to the bitmapRatio
        if (bitmap.getWidth() > bitmap.getHeight())
        { // Then scale height since width is max size
            maxHeight = maxWidth / bitmapRatio;
        }
        else
        { // Then scale width since height is max size
            maxWidth = maxHeight * bitmapRatio;
        }

        // Any value other than the two constants leaves the coordinates unchanged, the same as
        // NO_POSITION_CHANGE.
        switch(positionPreference)
        {
            case NO_POSITION_CHANGE:
            {

            } break;

            case POSITION_LEFT_AND_UP_OF_SELF:
            {
                coords[LEFT] -= maxWidth;
                coords[TOP] -= maxHeight;
            } break;
        }

        // The rectangle is built at the origin with the fitted size, then moved to the possibly
        // shifted coordinates; every value is truncated to int.
        destinationRect = new Rect(0, 0, (int) maxWidth, (int) maxHeight);
        destinationRect.offsetTo((int) coords[LEFT], (int) coords[TOP]);

        // Used for scaling of pixellated bitmaps
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public void draw(Canvas canvas)
    {
        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, null, destinationRect, bitmapPaint);
        }
    }

    public Rect getDestinationRect()
    {
        return destinationRect;
    }

    public static TutorialBitmap getTutorialChap(float parentWidth, float parentCenterX, float parentCenterY,
                                                 float parentRadius, float textHeight,
                                                 boolean armPosition, float limitTopLeft)
    {
        // A parent width of 1000 gives a 200 px wide character.
        float chapWidth = TUTORIAL_CHAP_SIZE * parentWidth;
        float parentRadiusHalfWidth = (parentRadius / 2);
        float textHeightHalf = textHeight / 2;

        // Create the bitmap, so we have a rect to work with
        TutorialBitmap chapBitmap = TradeTutorial.getTutorialChap(chapWidth,
                parentCenterX + parentRadius, parentRadiusHalfWidth + parentCenterY - (chapWidth / 2), true);

        // Check if we are creating the chap beyond the limits, if so repositon
        float top = 0;
        // If the measured top is 40 and limitTopLeft is 100, the correction becomes 60 plus
        // BORDER_SIZE, which pushes the final image below the limit; otherwise it stays 0.
        if (chapBitmap.getDestinationRect().top - limitTopLeft < 0)
        {
            top = (int) Math.abs(chapBitmap.getDestinationRect().top - limitTopLeft) + TutorialShapeWithBorderText.BORDER_SIZE;
        }

        TutorialBitmap tutorialChap = null;

        // The right-facing image starts at the parent's right edge (centre plus radius), and the
        // left-facing one starts chapWidth left of the centre. Both use half the text height for
        // the vertical position, where the measuring call used half the radius.
        if (armPosition == TUTORIAL_CHAP_RIGHT)
        {
            tutorialChap = TradeTutorial.getTutorialChap(chapWidth, parentCenterX + parentRadius,
                    top + (textHeightHalf + parentCenterY - (chapWidth / 2)), TUTORIAL_CHAP_RIGHT);
        }
        else if (armPosition == TUTORIAL_CHAP_LEFT)
        {
            tutorialChap = TradeTutorial.getTutorialChap(chapWidth, parentCenterX - chapWidth,
                    top + (textHeightHalf + parentCenterY - (chapWidth / 2)), TUTORIAL_CHAP_LEFT);
        }
        return tutorialChap;
    }

    /**
     * Subtracts each value from its matching edge, so positive values move every edge toward the
     * top-left; does nothing when the rectangle is null.
     */
    public void addMargins(float left, float top, float right, float bottom)
    {
        if (destinationRect != null)
        {
            destinationRect.left -= left;
            destinationRect.right -= right;
            destinationRect.top -= top;
            destinationRect.bottom-= bottom;
        }
    }
}
