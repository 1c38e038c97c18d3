package com.belvaria.vtappengine.opengl.newopengl;

import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

/**
 * A textured rectangle placed from layout parameters, with its size and screen position set on the
 * first draw. The constructor keeps the parameters from getClone and sets an orange colour. The
 * first draw scales the width and height by the aspect ratio, calls init and moves the rectangle
 * to pixel coordinates. Every draw then delegates to the superclass.
 */
public class BasicGLObject extends TexturedRectangle
{
    private BaseLayoutParameters iParams;
    private String iName;
    private boolean initialised = false;
    public BasicGLObject(RectangleParameters rectangleParameters, String aName, BaseLayoutParameters aParams)
    {
        super(rectangleParameters);
        iParams = aParams.getClone();
        iName = aName;
        setRectangleColor(android.R.color.holo_orange_dark);
        Log.d("OnScreen", "X : " + iParams.iOnScreenX);
    }

    @Override
    public void draw(float[] viewMatrix, GLRenderer renderer)
    {
        if (!initialised)
        {
            // The flag is set before the setup, so the setup runs on the first draw only.
            initialised = true;
            // For example, iWidth 0.2 at aspect ratio 1 gives a width of 0.2; with iOnScreenX 0 on
            // a screen 1000 pixels wide, x becomes 500 - 100 = 400.
            width = iParams.iWidth * EngineGlobals.aspectRatio;
            height = iParams.iHeight * EngineGlobals.aspectRatio;
            init();
            // Convert the layout position from [-1, 1] space to screen pixels, offset by half the size.
        moveToScreenCoordinates((( iParams.iOnScreenX  + 1.0f) / 2.0f) * EngineGlobals.iScreenWidth - ((width / 2.0f) * EngineGlobals.iScreenWidth), (1.0f - ((iParams.iOnScreenY + 1.0f) / 2.0f)) * EngineGlobals.iScreenHeight - ((height / 2.0f) * EngineGlobals.iScreenHeight));
      }
      super.draw(viewMatrix, renderer);
    }
    
}
