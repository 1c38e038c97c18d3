/*
 * Tests whether the current touch ray hits one drawable object's quad. detectIfTouched transforms
 * the quad's four vertices by the model-view-projection matrix and splits the result into two
 * triangles sharing the first and third vertices. It checks the ray against the first triangle,
 * then the second. On a hit it stores the intersection point and reports the object to the scene
 * manager. Scratch arrays and triangles are fields reused on every call, so each call overwrites
 * the previous one's data.
 */
package com.belvaria.vtappengine.utils;

import android.opengl.Matrix;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.TouchDetectionManager;
import com.belvaria.vtappengine.opengl.glhelpers.TriangleHelper;
import com.belvaria.vtappengine.scenes.SceneManager;

public class BaseObjectTouchDetection {

    private BaseDrawableObject baseDrawableObject;

    private TriangleHelper firstTriangle;
    private TriangleHelper secondTriangle;

    private float[] touchPoint = new float[3];


    public BaseObjectTouchDetection(BaseDrawableObject baseDrawableObject) {
        this.baseDrawableObject = baseDrawableObject;
    }

    /**
     * Allocated on the first call with that call's square length and reused afterwards, so later
     * squares must not be longer.
     */
    float[] convertedSquare;
    float resultVector[] = new float[4];
    float inputVector[] = new float[4];
    float[] intersectPointFirstTriangle = new float[3];
    float[] intersectPointSecondTriangle = new float[3];

    /**
     * The triangles are created once and then refreshed in place. The quad is split as vertices
     * 0-1-2 and 0-2-3, which reads indices 0 through 11, so the square needs at least four
     * vertices.
     */
    private void assignNewTriangles() {

        if (firstTriangle == null) {
            firstTriangle = new TriangleHelper(new float[] { convertedSquare[0], convertedSquare[1], convertedSquare[2] }, new float[] { convertedSquare[3], convertedSquare[4], convertedSquare[5] }, new float[] { convertedSquare[6], convertedSquare[7], convertedSquare[8] });
        }

        if (secondTriangle == null) {
            secondTriangle = new TriangleHelper(new float[] { convertedSquare[0], convertedSquare[1], convertedSquare[2] }, new float[] { convertedSquare[6], convertedSquare[7], convertedSquare[8] }, new float[] { convertedSquare[9], convertedSquare[10], convertedSquare[11] });
        }

        TriangleHelper iTriangle = firstTriangle;

        iTriangle.V0[0] = convertedSquare[0];
        iTriangle.V0[1] = convertedSquare[1];
        iTriangle.V0[2] = convertedSquare[2];

        iTriangle.V1[0] = convertedSquare[3];
        iTriangle.V1[1] = convertedSquare[4];
        iTriangle.V1[2] = convertedSquare[5];

        iTriangle.V2[0] = convertedSquare[6];
        iTriangle.V2[1] = convertedSquare[7];
        iTriangle.V2[2] = convertedSquare[8];

        iTriangle = secondTriangle;

        iTriangle.V0[0] = convertedSquare[0];
        iTriangle.V0[1] = convertedSquare[1];
        iTriangle.V0[2] = convertedSquare[2];

        iTriangle.V1[0] = convertedSquare[6];
        iTriangle.V1[1] = convertedSquare[7];
        iTriangle.V1[2] = convertedSquare[8];

        iTriangle.V2[0] = convertedSquare[9];
        iTriangle.V2[1] = convertedSquare[10];
        iTriangle.V2[2] = convertedSquare[11];
    }

    public void detectIfTouched(float[] mvpMatrix, float[] square) {

        if (TouchDetectionManager.ray != null) {



            if (convertedSquare == null) {
                convertedSquare = new float[square.length];
            }

            // Each pass handles one xyz vertex, with w set to 1 so the matrix's translation
            // applies.
            for (int i = 0; i < square.length; i = i + 3) {
                // 1. Set the initial values.
                inputVector[0] = square[i];
                inputVector[1] = square[i+1];
                inputVector[2] = square[i+2];
                inputVector[3] = 1;

                // 2. Multiply it by the model-view-projection matrix.  This
                // converts the coordinates from model space to clip space.
                Matrix.multiplyMV(resultVector, 0, mvpMatrix, 0, inputVector, 0);

                // This is where the final x, y values are calculated.
                convertedSquare[i] = resultVector[0] / resultVector[3];
                // Dividing by w maps clip space to normalized coordinates; for example, (2, 4, 0,
                // 2) becomes (1, 2, 0).
                convertedSquare[i+1] = resultVector[1] / resultVector[3];
                convertedSquare[i+2] = resultVector[2] / resultVector[3];
            }


            assignNewTriangles();


            // A result of 1 counts as a hit; the second triangle is tried only when the first
            // misses, so at most one touch is reported per call.
            int result = TriangleHelper.intersectRayAndTriangle(TouchDetectionManager.ray, firstTriangle, intersectPointFirstTriangle);
            if (result == 1) {
                // touchPoint refers to the intersection array itself, so a later hit on the same
                // triangle overwrites values a caller already holds.
                touchPoint = intersectPointFirstTriangle;
                handleTouch();
            } else {
                result = TriangleHelper.intersectRayAndTriangle(TouchDetectionManager.ray, secondTriangle, intersectPointSecondTriangle);
                if (result == 1) {
                    touchPoint = intersectPointSecondTriangle;
                    handleTouch();
                }
            }
        }
    }

    private void handleTouch() {
        SceneManager.handleTouch(baseDrawableObject);
    }

    public float[] getTouchPoint() {
        return touchPoint;
    }
}
