package com.belvaria.vtappengine.opengl.newopengl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.GLRenderer;

/**
 * Helper class to hold all common OpenGL methods.
 * 
 */
public class GLESHelper
{
    /**
     * Scales 0–255 channel values into the 0–1 range.
     */
    private static final float MAX_COLOUR_VALUE = 255F;

    public static final String TAG = GLESHelper.class.getSimpleName();

    /**
     * Converts given screen y,z coordinates to OpenGL world coordinates.
     * 
     * @param screenX
     * @param screenY
     * @param worldZ
     *            = represents the z coordinate of the drawn object.
     * 
     * @return GL world coordinates for given screen y,z coordinates.
     */
    public static float[] convertScreenToGLWorldCoordinates(float screenX, float screenY, float worldZ)
    {
        float[] result = new float[3];
        float[] nearPlanePos = new float[4];

        // Screen y grows downward and GL window y grows upward from the viewport bottom, so y is
        // flipped against the viewport height. The return value holds GL_TRUE on success.
        int fail = GLU.gluUnProject(screenX, GLRenderer.viewport[3] - screenY, getZBufferValue(getViewDistanceFromCamera(worldZ)), GLRenderer.mViewMatrix, 0, GLRenderer.mProjectionMatrix, 0, GLRenderer.viewport, 0, nearPlanePos, 0);

        // The unprojected point passes through the view matrix before the w divide. This runs even
        // when unprojection failed.
        Matrix.multiplyMV(nearPlanePos, 0, GLRenderer.mViewMatrix, 0, nearPlanePos, 0);

        // On failure the result stays {0, 0, 0}.
        if (fail == GLES20.GL_TRUE)
        {
            // Fill result with final calculation result.
            result[0] = nearPlanePos[0] / nearPlanePos[3];
            result[1] = nearPlanePos[1] / nearPlanePos[3];
            result[2] = nearPlanePos[2] / nearPlanePos[3];
        }

        return result;
    }

    /**
     * @param z
     *            coordinate of the Drawn GL Object.
     * @return gives the view distance between the Viewer and the given GL Object <br>
     *         <br>
     *         Example: viewer => view port => ...Object -> Object -> Object...
     * 
     * 
     */
    public static float getViewDistanceFromCamera(float z)
    {
        // Uses only the z distance from the camera eye, ignoring x and y.
        return Math.abs(GLRenderer.camera.getEyeZ() - z);
    }
    
    /**
     * Converts given screen y,z coordinates to OpenGL world coordinates.
     * 
     * @param screenX
     * @param screenY
     * @param worldZ
     *            = represents the z coordinate of the drawn object.
     * 
     * @return GL world coordinates for given screen y,z coordinates.
     */
    public static float[] convertScreenToGLWorldCoordinatesForOldGL(float screenX, float screenY, float worldZ)
    {
        float[] result = new float[3];
        float[] nearPlanePos = new float[4];
        
        int fail = GLU.gluUnProject(screenX, GLRenderer.viewport[3]-screenY, getZBufferValue(getViewDistanceFromCameraOldGL(worldZ)), GLRenderer.mViewMatrix, 0, GLRenderer.mProjectionMatrix, 0, GLRenderer.viewport, 0, nearPlanePos, 0);
        
        Matrix.multiplyMV(nearPlanePos, 0, GLRenderer.mViewMatrix, 0, nearPlanePos, 0);
        if (fail == GLES20.GL_TRUE)
        {
            // Fill result with final calculation result.
            result[0] = nearPlanePos[0]/nearPlanePos[3];
            result[1] = nearPlanePos[1]/nearPlanePos[3];
            result[2] = nearPlanePos[2]/nearPlanePos[3];
        }
        
        return result;
    }
    
    /**
     * @param z coordinate of the Drawn GL Object.
     * @return gives the view distance between the Viewer and the given GL Object    
     * 
     *  <br><br>Example: 
     *  viewer => view port => ...Object -> Object -> Object...
     * 
     * 
     */
    public static float getViewDistanceFromCameraOldGL(float z)
    {
        // Measures from z = 1; for example z = -4 gives 5.
        return Math.abs(1f-z);
    }
    
    /**
     * Converts from z depth there in the virtual world, to zbuffer coordinate in range 0-1, 1 being the furthest away.
     * 
     * @param distance
     *            of z depth
     * @return zBuffer coordinate for given distance.
     */
    public static float getZBufferValue(float distance)
    {
        // A distance of 1 gives 0, 2 gives about 0.5006, and large distances approach 1.0011123. A
        // distance of 0 gives negative infinity.
        return -1.0011123f * (1.0f / distance) + 1.0011123f;     
        
    }

    /**
     * Load shader with given source code.
     * 
     * @param type
     * @param shaderCode
     * @return loaded shader address
     */
    public static int loadShader(int type, String shaderCode)
    {
        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);
        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        // Compile status is not queried here; callers that need it must check GL_COMPILE_STATUS
        // themselves.
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Debugging method, checks whether there are OpenGL errors.
     * 
     * @param op
     * @param aProgram
     * @return true if error
     */
    public static boolean checkGlError(String op, int aProgram)
    {
        int error = 0;
        boolean result = false;

        // glGetError returns one flag per call, so only the first pending error is logged, along
        // with the program info log.
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Log.e(TAG, op + ": glError " + error);
            Log.e(TAG, GLES20.glGetProgramInfoLog(aProgram));
            result = true;
        }

        return result;
    }

    /**
     * Creates a GL recognized colour pallet. This is a combination of the RGBA values.
     * 
     * @param aColourResourceId
     *            Android resource color id.
     * @return rgba 4 float array.
     */
    public static float[] convertColourFromResource(int aColourResourceId)
    {
        // Get color int value from Android resources.

        int rgbaColor = EngineGlobals.iResources.getColor(aColourResourceId);
        // For 0xFF808080, each colour channel is about 0.502 and alpha is 1.0.
        return new float[]
        { Color.red(rgbaColor) / MAX_COLOUR_VALUE, Color.green(rgbaColor) / MAX_COLOUR_VALUE, Color.blue(rgbaColor) / MAX_COLOUR_VALUE, Color.alpha(rgbaColor) / MAX_COLOUR_VALUE };
    }

    /**
     * Projects the card origin and its opposite corner through the MVP matrix into normalised
     * coordinates, then into pixels. The result is {left, bottom, top, right}, with y measured
     * from the screen bottom.
     */
    public static float[] calculateZoomedCardCoordinates(BaseDrawableObject card)
    {
        float[] p0 = new float[4];
        float[] pos = new float[] { card.getX(), card.getY(), card.getZ(), 1 };
        Matrix.multiplyMV(p0, 0, card.getMVPMatrix(), 0, pos, 0);
        p0[0] = p0[0] / p0[3];
        p0[1] = p0[1] / p0[3];
        p0[2] = p0[2] / p0[3];

        float[] p1 = new float[4];
        // The opposite corner is taken at twice getiWidth and getiHeight from the origin.
        pos = new float[] { card.getX() + (2*card.getiWidth()), card.getY() + (2*card.getiHeight()), card.getZ(), 1 };
        Matrix.multiplyMV(p1, 0, card.getMVPMatrix(), 0, pos, 0);
        p1[0] = p1[0] / p1[3];
        p1[1] = p1[1] / p1[3];
        p1[2] = p1[2] / p1[3];

        // GL normalised coordinates to device coordinates
        float left = ((p0[0] + 1.0f) / 2.0f) * EngineGlobals.iScreenWidth;
        // For example, a normalised x of -0.5 on a 1080 px wide screen gives 270.
        float right = ((p1[0] + 1.0f) / 2.0f) * EngineGlobals.iScreenWidth;
        float bottom = ((p0[1] + 1.0f) / 2.0f) * (EngineGlobals.iScreenHeight);
        float top = ((p1[1] + 1.0f) / 2.0f) * (EngineGlobals.iScreenHeight);
        
        Log.d("Card sides ", "Left " + left + " Top " + top);
        float[] result = new float[4];
       result[0] = Math.round(left);
       result[1] = Math.round(bottom);
       result[2] = Math.round(top);
       result[3] = Math.round(right);
       
        return result;
    }
    
    public static int[] convertGLWorldCoordinatesToScreenCoordsForOldGL(BaseDrawableObject object)
    {
       // Uses the object's own z.
       return convertGLWorldCoordinatesToScreenCoordsForOldGL(object, object.getZ());
    }
    
    public static int[] convertGLWorldCoordinatesToScreenCoordsForOldGL(BaseDrawableObject object, float z)
    {
        int result = 0;
        float[] focusTopLeftPoint = new float[4];
        float newZ = GLESHelper.getViewDistanceFromCameraOldGL(z);
        // x is negated, and the top-left corner uses y + height. The window depth is passed as 1 +
        // distance.
        result = GLU.gluProject(-object.getX(), object.getY() + object.getiHeight(), 
                                 1f + newZ, 
                                 object.iViewMatrix, 0, object.getiProjectionMatrix(), 0, 
                                 GLRenderer.viewport, 0, focusTopLeftPoint, 0);
        float[] focusTopLeftPointMV = new float[4];
        Matrix.multiplyMV(focusTopLeftPointMV, 0, object.iViewMatrix, 0, focusTopLeftPoint, 0);
        // Projection errors are only logged; the coordinates are still returned.
        if (result != GLES20.GL_TRUE)
        {
            Log.e(TAG,"Error in gluProject");
        }
        
        float[] focusBottomRightPoint = new float[4];       
        result = GLU.gluProject(-object.getX()-object.getiWidth(), 
                                object.getY(), 
                                 1f + newZ, 
                                object.iViewMatrix, 0, object.getiProjectionMatrix(), 0, 
                                GLRenderer.viewport, 0, focusBottomRightPoint, 0);
        if (result != GLES20.GL_TRUE)
        {
            Log.e(TAG,"Error in gluProject for bottom right");
        }
        
        float[] focusBottomRightPointMV = new float[4];
        Matrix.multiplyMV(focusBottomRightPointMV, 0, object.iViewMatrix, 0, focusBottomRightPoint, 0);
        
        // Returns {topLeftX, topLeftY, bottomRightX, bottomRightY}, each taken after the
        // view-matrix multiply.
        return new int[]{Math.round(focusTopLeftPointMV[0]), Math.round(focusTopLeftPointMV[1]),
                              Math.round(focusBottomRightPointMV[0]), Math.round(focusBottomRightPointMV[1])};
    }
    
  
    
    /**
     * Calculate texture UV coordinates from percentages to standardised texture coordinates.
     * 
     * @param aActivePagePercentageX
     * @param aActivePagePercentageY
     * @param aRendererPercentageX
     * @param aRendererPercentageY
     * @return Texture coordinates
     */
    public static float[] getTextureUVsFromPercentages(float aActivePagePercentageX, float aActivePagePercentageY,
            float aRendererPercentageX, float aRendererPercentageY, boolean aReverseCoords)
    {
        float[] result;
        float heightAdjustment;
        float widthAdjustment;
        
        // A renderer percentage of 1 with an active page of 0 gives the full 0–1 range on an axis.
        // A renderer percentage of 0 divides by zero.
        heightAdjustment = ((0.5f/aRendererPercentageY)*1.0f);
        
        float leftQuadOffset = heightAdjustment - (aRendererPercentageY*heightAdjustment);
        float textureTopLeftY = (heightAdjustment*2.0f*aActivePagePercentageY) - leftQuadOffset;
        
        widthAdjustment = ((0.5f/aRendererPercentageX)*1.0f);
        
        float rightQuadOffset = widthAdjustment - (aRendererPercentageX*widthAdjustment);
        float textureTopLeftX = (widthAdjustment*2.0f*aActivePagePercentageX) - rightQuadOffset;
         
        float bottomY = -(leftQuadOffset + textureTopLeftY);
        float topY = (leftQuadOffset + 1.f) - textureTopLeftY;
        float leftX = -(rightQuadOffset + textureTopLeftX);
        float rightX = (1.f + rightQuadOffset) - textureTopLeftX;
        // Returns four (u,v) pairs ordered top, bottom, bottom, top. The reversed order starts
        // from the left edge, which mirrors the texture horizontally.
        if (aReverseCoords)
        {
            result = new float[] { leftX, topY, leftX, bottomY, rightX, bottomY , rightX, topY };
        }
        else
        {
            result = new float[] { rightX, topY , rightX, bottomY, leftX, bottomY, leftX, topY };
        }
              
        return result;
    }
    
    /**
     * Return the angle between the horizontal axis, and the line passing through x0,y0 and x1,y1.
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @return
     */
    public static float getAngle(float x0, float y0, float x1, float y1)
    {        
        Log.d(TAG, "Diff " + (x1 - x0));
        // atan2 yields -180 to 180 degrees; (0,0)→(1,1) gives 45, and equal points give 0.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
