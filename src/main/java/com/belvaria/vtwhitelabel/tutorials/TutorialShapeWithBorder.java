/*
 * Draws a filled rounded rectangle and then a stroked outline, both from the same bounds. The
 * superclass paint is turned into a stroke of borderSize and draws the outline, while innerPaint
 * fills innerShape.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belvaria.vtappengine.EngineGlobals;

public class TutorialShapeWithBorder extends TutorialShape
{
    protected int borderSize;
    protected RectF innerShape;
    protected Paint innerPaint;

    public TutorialShapeWithBorder(float left, float top, float right, float bottom, int borderColor, int innerColor, int borderSize, int edgeRadius)
    {
        super(left, top, right, bottom, borderColor, edgeRadius);
        this.borderSize = borderSize;
        innerShape = new RectF(left, top, right, bottom);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(EngineGlobals.iResources.getColor(innerColor));

        paint.setStrokeWidth(borderSize);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void draw(Canvas canvas)
    {
        // The fill is drawn first so the outline stays visible over it; a stroke is centred on the
        // edge, so half of borderSize falls outside the bounds.
        canvas.drawRoundRect(innerShape, edgeRadius, edgeRadius, innerPaint);
        canvas.drawRoundRect(shape, edgeRadius, edgeRadius, paint);
    }
}
