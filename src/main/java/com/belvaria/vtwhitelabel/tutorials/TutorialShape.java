/*
 * Holds a rectangle and a paint and draws them as a rounded rectangle; TutorialShapeWithBorder
 * builds on it to add a filled interior. The static helpers turn positions from several coordinate
 * systems into pixels: -1..1 template or magic coordinates, engine object positions, screen
 * fractions, or an on-screen view. The three-element results hold left, top and one size, while
 * the view-based helper returns left, top, width and height.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseObject;

public class TutorialShape
{
    protected RectF shape; // keeps shape coords
    protected Paint paint;
    protected int edgeRadius;

    /**
     * A fixed number of pixels added to the top computed by the four-argument
     * getCirclePosInGLShape.
     */
    private static final float errorMargin = 50.0f;

    public TutorialShape(float left, float top, float right, float bottom, int color, int edgeRadius)
    {
        shape = new RectF(left, top, right, bottom);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // color is a resource id, resolved through the engine's Resources.
        paint.setColor(EngineGlobals.iResources.getColor(color));
        this.edgeRadius = edgeRadius;
    }

    public void draw(Canvas canvas)
    {
        // edgeRadius is used for both the horizontal and vertical corner radius.
        canvas.drawRoundRect(shape, edgeRadius, edgeRadius, paint);
    }

    public RectF getShape()
    {
        return shape;
    }

    public Paint getPaint()
    {
        return paint;
    }

    public int getEdgeRadius()
    {
        return edgeRadius;
    }

    /**
     * Returns some GL position coordinates from a regular BaseObject
     */
    public static float[] getCirclePosInGLShape(BaseObject object, float circleSizeRatio)
    {
        // The object's y is shifted by half its layout height before it goes to the four-argument
        // overload.
        float boHeight = object.getSceneObject().getLayoutParameters().iHeight;
        float x = object.getX();
        float y = object.getY();
        return getCirclePosInGLShape(object, circleSizeRatio, x, y + (boHeight / 2));
    }

    public static float[] getCirclePosFromTemplateCoordinates(float x, float y, float radius, float screenWidth, float screenHeight)
    {
        // Templates coordinates: up is 1, left is -1, right is 1, and down is -1
        x = ((x + 1) / 2);
        // Maps -1..1 onto 0..1 on each axis and flips y so that 1 is the top; x = 0 and y = 0.5
        // become 0.5 and 0.25, which getCircleDimens then scales by the screen size.
        y = 1 - (((y + 1) / 2));
        return getCircleDimens(x, y, radius, screenWidth, screenHeight);
    }

    /**
     * On a 1000 x 2000 screen, x 0.5, y 0, radius 0.1 and xAdjust 0 give a size of 100 and a
     * centre at (750, 1000), so the result is left 700, top 950, size 100; xAdjust is a fraction
     * of the width that moves the shape further left.
     */
    public static float[] getCirclePosFromMagicCoordinates(float x, float y, float radius, float xAdjust)
    {
        // if x: -1 -> left : 0 -> middle : 1 -> right
        // if y: 1 -> top : 0 -> center : -1 -> bottom
        float radiusSize = radius * EngineGlobals.iScreenWidth;
        float[] shapeCoords = new float[3];
        shapeCoords[0] = (EngineGlobals.iScreenWidth / 2) + ((EngineGlobals.iScreenWidth / 2) * x);
        shapeCoords[1] = (EngineGlobals.iScreenHeight / 2) - ((EngineGlobals.iScreenHeight / 2) * y);
        shapeCoords[2] = radiusSize;

        shapeCoords[0] -= shapeCoords[2] / 2;
        shapeCoords[1] -= shapeCoords[2] / 2;

        shapeCoords[0] -= xAdjust * EngineGlobals.iScreenWidth;

        return shapeCoords;
    }

    /**
     * x and y are scaled by the full screen size and subtracted from the screen centre. On 1000 x
     * 2000 with x 0.1, y 0.2, layout width 0.2 and ratio 0.05, the size is 250, left is 500 - 100
     * - 125 = 275, and top is 1000 - 400 - 125 + 50 = 525.
     */
    public static float[] getCirclePosInGLShape(BaseObject object, float circleSizeRatio, float x, float y)
    {
        float[] shapeCoord = new float[3]; // shapeCoord[0] = left, shapeCoord[1] = top, shapeCoord[2] = radiusSize
        float boHeight = object.getSceneObject().getLayoutParameters().iHeight;
        float boWidth = object.getSceneObject().getLayoutParameters().iWidth;

        shapeCoord[0] = (EngineGlobals.iScreenWidth / 2) - (EngineGlobals.iScreenWidth * x);
        shapeCoord[1] = (EngineGlobals.iScreenHeight / 2) - (EngineGlobals.iScreenHeight * y);
        shapeCoord[2] = ((boWidth + circleSizeRatio) * EngineGlobals.iScreenWidth);

        float circleOffset = ((boWidth - circleSizeRatio) * EngineGlobals.iScreenWidth);
        shapeCoord[0] -= shapeCoord[2] / 2;
        shapeCoord[1] -= shapeCoord[2] / 2;
        shapeCoord[1] += errorMargin;
        return shapeCoord;
    }

    /**
     * The size comes from the width alone, so x 0.5, y 0.25 and ratio 0.1 on 1000 x 2000 give a
     * size of 100, left 450 and top 450.
     */
    public static float[] getCircleDimens(float x, float y, float sizeRatio, float width, float height)
    {
        float[] shapeCoord = new float[3]; // shapeCoord[0] = left, shapeCoord[1] = top, shapeCoord[2] = radiusSize
        shapeCoord[0] = (x * width);
        shapeCoord[1] = (y * height);
        shapeCoord[2] = (width * sizeRatio);
        shapeCoord[0] -= shapeCoord[2] / 2;
        shapeCoord[1] -= shapeCoord[2] / 2;
        return shapeCoord;
    }

    /**
     * The view's longer side becomes the first size and its shorter side the second, and both grow
     * by scaleWidth * scaleHeight pixels, half of which is taken off left and top. When
     * centerHorizontal is false, half the side difference also moves the shorter axis back. A 50 x
     * 150 view at (100, 200) with scales 10 and 2 gives [40, 190, 170, 70].
     */
    public static float[] getCircleDimensFromView(View view, float scaleWidth, float scaleHeight, boolean centerHorizontal)
    {
        // Figure out the position of the view, then build out a circle around it
        int[] location = new int[2];
        // Screen coordinates, so the result includes any offset of the window on the screen.
        view.getLocationOnScreen(location);

        float offset = scaleHeight * scaleWidth;
        float xOffset = 0;
        float yOffset = 0;
        float circleSizeXNoOffset = view.getWidth();
        float circleSizeYNoOffset = view.getHeight();

        if (view.getHeight() > circleSizeXNoOffset)
        {
            circleSizeXNoOffset = view.getHeight();
            circleSizeYNoOffset = view.getWidth();
            if (!centerHorizontal)
            {
                xOffset = circleSizeXNoOffset - view.getWidth();
            }
        }
        else
        {
            if (!centerHorizontal)
            {
                yOffset = circleSizeXNoOffset - view.getHeight();
            }
        }

        float circleSizeX = circleSizeXNoOffset + offset;
        float circleSizeY = circleSizeYNoOffset + offset;

        float[] shapeCoords = new float[4];
        shapeCoords[0] = location[0]; // left
        shapeCoords[1] = location[1]; // top
        shapeCoords[2] = circleSizeX; // width
        shapeCoords[3] = circleSizeY; // height

        shapeCoords[0] -= (xOffset / 2) + (offset / 2); // subtract from left
        shapeCoords[1] -= (yOffset / 2) + (offset / 2); // subtract from top

        return shapeCoords;
    }

    protected void changeTop(float diff)
    {
        // Keeps the bottom and sets the top so that the height becomes diff.
        shape.top = shape.bottom - diff;
    }
}
