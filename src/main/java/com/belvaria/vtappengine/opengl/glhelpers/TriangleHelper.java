package com.belvaria.vtappengine.opengl.glhelpers;

import java.util.Arrays;

/**
 * Helper class to calculate whether a Ray is intersecting a Triangle.
 * 
 * 
 */
public class TriangleHelper
{
    private static final float SMALL_NUM = 0.00000001f;
    public float[] V0;
    public float[] V1;
    public float[] V2;

    public TriangleHelper(float[] V0, float[] V1, float[] V2)
    {
        this.V0 = V0;
        this.V1 = V1;
        this.V2 = V2;
    }

    /**
     * Findout whether the given line, goes through the given Triangle. Also returns the position, where it passes the Triangle.
     * 
     * @param ray
     *            {@link Ray} object.
     * @param triangle
     *            {@link TriangleHelper} object.
     * @param OutputIntersectPoint
     *            array. Values are being copied in to this array.
     * 
     * @return -1 <=> triangle is degenerate, 0 <=> disjoint(no intersect), 1 <=> intersect in unique point, 2 <=> are in the same plane
     */
    public static int intersectRayAndTriangle(Ray ray, TriangleHelper triangle, float[] OutputIntersectPoint)
    {
        // Intersects the ray with the triangle's plane first, then tests whether the hit lies
        // inside the triangle using parametric coordinates.
        int intersectResult = 2;

        float[] edge1 = Vector.minus(triangle.V1, triangle.V0);
        float[] edge2 = Vector.minus(triangle.V2, triangle.V0);
        // Only an exactly zero normal counts as degenerate.
        float[] triangleNormalVector = Vector.crossProduct(edge1, edge2);

        // check if triangle is degenerate
        if (Arrays.equals(triangleNormalVector, new float[] { 0.0f, 0.0f, 0.0f }))
        {
            return -1;
        }

        // The ray starts at P0 and runs through P1 and beyond.
        float[] dir = Vector.minus(ray.P1, ray.P0);

        float b = -Vector.dot(triangleNormalVector, Vector.minus(ray.P0, triangle.V0));
        float a = Vector.dot(triangleNormalVector, dir);

        // ray is parallel to triangle plane
        if (Math.abs(a) < SMALL_NUM)
        {
            // Parallel when the absolute value of n·dir is below 1e-8; the in-plane test is an
            // exact float compare.
            if (b == 0.0f)
            {
                // ray lies in triangle plane
                return 2;
            }
            else
            {
                // ray disjoint from plane
                return 0;
            }
        }

        // get intersect point of ray with triangle plane
        float r = b / a;

        // ray goes away from triangle
        if (r < 0.0f)
            return 0;

        // Hits beyond P1 (r > 1) are accepted. OutputIntersectPoint needs at least 3 entries and
        // is written only when the plane is hit ahead of P0.
        float[] I = Vector.addition(ray.P0, Vector.scalarProduct(r, dir));
        OutputIntersectPoint[0] = I[0];
        OutputIntersectPoint[1] = I[1];
        OutputIntersectPoint[2] = I[2];

        // is I inside T?
        float uu, uv, vv, wu, wv, D;
        uu = Vector.dot(edge1, edge1);
        uv = Vector.dot(edge1, edge2);
        vv = Vector.dot(edge2, edge2);

        float[] w = Vector.minus(OutputIntersectPoint, triangle.V0);
        wu = Vector.dot(w, edge1);
        wv = Vector.dot(w, edge2);
        // D is nonzero whenever the edges are not parallel.
        D = uv * uv - uu * vv;

        // get and test parametric coords
        float s, t;
        // The hit is inside when s ≥ 0, t ≥ 0 and s+t ≤ 1; edges count as inside. For V0=(0,0,0),
        // V1=(1,0,0), V2=(0,1,0) and I=(0.25,0.25,0): D=-1, s=0.25, t=0.25, so it is inside.
        s = (uv * wv - vv * wu) / D;
        if (s < 0.0f || s > 1.0f)
        {
            // I is outside T
            intersectResult = 0;
        }
        else
        {
            t = (uv * wu - uu * wv) / D;
            if (t < 0.0f || (s + t) > 1.0f)
            {
                // I is outside T
                intersectResult = 0;
            }
            else
            {
                intersectResult = 1;
            }
        }

        return intersectResult;
    }

}
