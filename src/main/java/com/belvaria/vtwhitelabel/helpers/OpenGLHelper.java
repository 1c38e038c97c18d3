/*
 * Projects 3D points through a model-view-projection matrix for the OpenGL scene. Both methods
 * multiply the homogeneous point (x, y, z, 1) by the matrix and divide by w to get normalised
 * device coordinates. calculateZoomedCardCoordinates returns those coordinates. zCalculation reads
 * the point and matrix from a drawable and scales the result to screen pixels.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.opengl.Matrix;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.BaseDrawableObject;

public class OpenGLHelper
{
    public static final String TAG = OpenGLHelper.class.getSimpleName();

    /*
     * Projects the point with the given matrix and returns its normalised device X and Y
     */
    public static float[] calculateZoomedCardCoordinates(float[] aModelViewProjectionMatrix, float aX, float aY, float aZ)
    {
        float[] lResult = new float[4];
        float[] lVector = new float[]{aX, aY, aZ, 1};

        Matrix.multiplyMV(lResult, 0, aModelViewProjectionMatrix, 0, lVector, 0);

        // Perspective divide by w; a point in view ends up with X and Y in the range -1 to 1.
        lResult[0] = lResult[0] / lResult[3];
        lResult[1] = lResult[1] / lResult[3];
        lResult[2] = lResult[2] / lResult[3];

        VTLog.d(TAG, "X " + lResult[0] + ", Y " + lResult[1]);

        return new float[]{lResult[0], lResult[1]};
    }

    /**
     * Uses the object's own position and MVP matrix. The result is pixels with the origin at NDC
     * (-1, -1), and Y is not flipped.
     */
    public static float[] zCalculation(BaseDrawableObject aDraw)
    {
        float[] lResult = new float[4];
        float lX = aDraw.getX();
        float lY = aDraw.getY();
        float lZ = aDraw.getZ();
        float[] lVector = new float[]{lX, lY, lZ, 1};

        Matrix.multiplyMV(lResult, 0, aDraw.getMVPMatrix(), 0, lVector, 0);

        lResult[0] = lResult[0]/lResult[3];
        lResult[1] = lResult[1]/lResult[3];
        lResult[2] = lResult[2]/lResult[3];

        // Map normalised device coordinates to screen pixels
        float[] lCalculatedCoordinates = new float[]{(lResult[0] + 1)/2 * EngineGlobals.iScreenWidth, (lResult[1] + 1) /2 * EngineGlobals.iScreenHeight};

        return lCalculatedCoordinates;
    }
}
