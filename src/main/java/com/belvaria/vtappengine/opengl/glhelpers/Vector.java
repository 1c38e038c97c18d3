package com.belvaria.vtappengine.opengl.glhelpers;

/**
 * Vector manipulation class for GL 3D vectors.
 * 
 * 
 */
public class Vector
{
    /**
     * Only the first three entries of each array are read, so 4-component arrays work too. Every
     * operation returns a new 3-element array.
     */
    public static final int X = 0;
	public static final int Y = 1;
	public static final int Z = 2;
	
	public static float dot(float[] a, float[] b )
    {
         return (a[X] * b[X] + a[Y] * b[Y] + a[Z] * b[Z]);
    }
	
	public static float[] minus(float[] a, float[] b)
	{
		return new float[] {a[X] - b[X], a[Y] - b[Y], a[Z] - b[Z]};
	}
	/**
	 * Addition between two vectors.
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float[] addition(float[] a, float[] b)
    {
         return new float[] {a[X] + b[X], a[Y] + b[Y], a[Z] + b[Z]};
    }
	
	/**
	 * Multiply a vector with a float value.
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float[] scalarProduct(float b, float[] a)
    {
         return new float[] {a[X] * b, a[Y] * b, a[Z] * b};
    }
	
	/**
	 * Cross product between two vectors
	 * @param a
	 * @param b
	 * @return
	 */
	public static float[] crossProduct(float[] a, float[] b)
	{
	    // Right-handed: (1,0,0) × (0,1,0) = (0,0,1).
	    return new float[] {a[Y]*b[Z] - a[Z]*b[Y],
	    a[Z]*b[X] - a[X]*b[Z],
	    a[X]*b[Y] - a[Y]*b[X]};
	}
	
    /**
     * Get the length of a vector.
     * @param a
     * @return
     */
	public static float length(float[] a)
	{
	    return (float) Math.abs(Math.sqrt(a[X] * a[X] + a[Y] * a[Y] + a[Z] * a[Z]));
	}
}
