package com.belvaria.vtappengine.opengl;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.opengl.glhelpers.Ray;

/**
 * Holds the ray of the last touch for the frame that handles it. GLRenderer.glSurfaceTouched
 * passes the touch point in; while that frame draws, each BaseDrawableObject asks for the ray and
 * BaseObjectTouchDetection tests its quad against it; renderingEnded drops the ray, so later
 * frames test nothing until the next touch.
 */
public class TouchDetectionManager {

    /**
     * Null when no touch is waiting to be tested.
     */
    public static volatile Ray ray;

    private static volatile float iTouchX;
    private static volatile float iTouchY;

    /**
     * Called from the touch thread with the point in surface pixels, y growing downward.
     */
    public static void surfaceTouched(float pX, float pY) {
        iTouchX = pX;
        iTouchY = pY;
    }

    /**
     * BaseObjectTouchDetection maps each quad through its object's MVP matrix and divides by w,
     * so the test runs in normalised device coordinates. There the ray through the touched pixel
     * runs straight from the near plane (z = -1) to the far plane (z = 1) whatever the view and
     * projection matrices, which are already applied to the quad; a smaller hit z is nearer the
     * eye, as SceneManager.handleTouch expects.
     */
    public static void calculateRay(float[] viewMatrix, float[] projectionViewMatrix) {
        float x = 2f * iTouchX / EngineGlobals.iScreenWidth - 1f;
        float y = 1f - 2f * iTouchY / EngineGlobals.iScreenHeight;
        ray = new Ray(new float[] { x, y, -1f }, new float[] { x, y, 1f });
    }

    /**
     * Called by GLRenderer once the frame that handled the touch has been drawn.
     */
    public static void renderingEnded() {
        ray = null;
    }
}
