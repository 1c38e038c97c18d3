package com.belvaria.vtappengine.scenes;

/**
 * The Class BaseLayout.
 */
public abstract class BaseLayout
{
	/** The i params. */
	protected BaseLayoutParameters iParams;

	/**
	 * Instantiates a new base layout.
	 * 
	 * @param params
	 *            the BaseLayoutParameters
	 */
	public BaseLayout(BaseLayoutParameters params)
	{
		// The parameters object is kept by reference, not copied, so later changes by the caller
		// show through here; subclasses read their geometry from iParams.
		iParams = params;
	}

	/**
	 * Gets the percentage width that this BaseLayout will take up on screen.
	 * <br>
	 * <br>
	 * 
	 * This is a percentage value, like 0.5f for 50%.
	 * 
	 * @return the width percentage as float
	 */
	public abstract float getPercentageWidth();

	/**
	 * Gets the percentage height that this BaseLayout will take up on screen.<br>
	 * <br>
	 * 
	 * This is a percentage value, like 0.5f for 50%.
	 * 
	 * @return the height percentage as a float
	 */
	public abstract float getPercentageHeight();

	/**
	 * Gets an array of X,Y coordinates mapping the on screen position of this BaseLayout.<br>
	 * <br>
	 * 
	 * Percentages should be used for each axis, ie: 0.4f for 40%.
	 * 
	 * @return an array of floats [x,y] of the on screen position
	 */
	public abstract float[] getOnScreenPosition();

	/**
	 * Gets an array of width/height dimensions for this BaseLayout.<br>
	 * <br>
	 * 
	 * Percentages should be used for each axis, for example: 0.4f for 40%
	 * 
	 * @return an array of floats [width, height]
	 */
	public abstract float[] getDimensions();

	/**
	 * Gets the dimensions of the primary touchable areas of this BaseLayout.<br>
	 * <br>
	 * 
	 * This is an array of floats which needs to describe left/right/top/bottom<br>
	 * <br>
	 * 
	 * Percentages should be used for the values, for example: 0.4f for 40%.
	 * 
	 * @return an array of floats representing left/right/top/bottom touchable areas
	 */
	public abstract float[] getTouchDimensions();

	/**
	 * Gets the dimensions of the secondary touchable areas of this BaseLayout.<br>
	 * <br>
	 * 
	 * This is an array of floats which needs to describe left/right/top/bottom<br>
	 * <br>
	 * 
	 * Percentages should be used for the values, for example: 0.4f for 40%.
	 * 
	 * @return an array of floats representing left/right/top/bottom touchable areas
	 */
	public abstract float[] getSecondaryTouchDimensions();
}
