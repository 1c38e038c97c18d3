package com.belvaria.vtappengine.opengl.glhelpers;

/**
 * A ray from P0 through P1 and beyond, each an x, y, z point, as TriangleHelper tests it.
 */
public class Ray {

    public float[] P0;
    public float[] P1;

    public Ray(float[] P0, float[] P1) {
        this.P0 = P0;
        this.P1 = P1;
    }
}
