package com.belvaria.vtappengine.opengl.newopengl;

/**
 * Where GLRenderer's view matrix looks from (Matrix.setLookAtM). The eye sits on the z axis
 * looking toward -z with y up, so the background rectangles at Rectangle.DEFAULT_RECTANGLE_Z lie
 * 2 units in front of it, inside the near plane of 1 that onSurfaceChanged sets.
 */
public class Camera {

    private final float iEyeX = 0f;
    private final float iEyeY = 0f;
    private final float iEyeZ = 4f;
    private final float iLookX = 0f;
    private final float iLookY = 0f;
    private final float iLookZ = 0f;
    private final float iUpX = 0f;
    private final float iUpY = 1f;
    private final float iUpZ = 0f;

    public float getEyeX() {
        return iEyeX;
    }

    public float getEyeY() {
        return iEyeY;
    }

    public float getEyeZ() {
        return iEyeZ;
    }

    public float getLookX() {
        return iLookX;
    }

    public float getLookY() {
        return iLookY;
    }

    public float getLookZ() {
        return iLookZ;
    }

    public float getUpX() {
        return iUpX;
    }

    public float getUpY() {
        return iUpY;
    }

    public float getUpZ() {
        return iUpZ;
    }
}
