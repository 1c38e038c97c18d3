package com.belvaria.vtwhitelabel.customUI;

import com.belvaria.vtappengine.EngineEnums.ECardSides;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.BaseLayout;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class LoadingStarLayout extends BaseLayout
{
	private static final int STAR_HEIGHT = 10;
	private static final int STAR_WIDTH = 10;

	/**
	 * Constructor.
	 * 
	 * @param params scene parameters (contains index for position of star in the loading animation)
	 */
	public LoadingStarLayout(BaseLayoutParameters params)
	{
		super(params);
	}

	/**
	 * Returns the upper left X and Y coordinates for where the star should be placed on screen.
	 */
	@Override
	public float[] getOnScreenPosition()
	{
		float[] lOnScreenPosition;
		// x = -50 + index * 10, so index 0 gives -50 and index 5 gives 0. The 10-unit step equals
		// STAR_WIDTH, so neighbouring stars touch. y is fixed at -90.
		lOnScreenPosition = new float[] { -50 + (iParams.iIndex * 10), -90 };

		return lOnScreenPosition;
	}

	/**
	 * Returns the size of the star.
	 */
	@Override
	public float[] getDimensions()
	{
		// Allocate the array & set the left X and right X.
		float[] dimensions = new float[4];
		dimensions[ECardSides.ELeft.ordinal()] = 0;
		dimensions[ECardSides.ETop.ordinal()] = 0;
		// Right and bottom are derived from left and top, so the box is always STAR_WIDTH by
		// STAR_HEIGHT, giving {0, 0, 10, 10} by side ordinal.
		dimensions[ECardSides.ERight.ordinal()] = dimensions[ECardSides.ELeft.ordinal()] + STAR_WIDTH;
		dimensions[ECardSides.EBottom.ordinal()] = dimensions[ECardSides.ETop.ordinal()] + STAR_HEIGHT;

		return dimensions;
	}

	/**
	 * The loading star has no touch area.
	 */
	@Override
	public float[] getTouchDimensions()
	{
		return null;
	}

	/**
	 * Returns null for every id. The star has no touch zones.
	 */
	public float[] getTouchZoneDimensions(int iId)
	{
		return null;
	}

	@Override
	public float getPercentageWidth()
	{
		// For example, 10 on a 1080-pixel-wide screen is about 0.0093. A zero screen width gives
		// Infinity.
		return (float) STAR_WIDTH / (float) EngineGlobals.iScreenWidth;
	}

	@Override
	public float getPercentageHeight()
	{
		return (float) STAR_HEIGHT / (float) EngineGlobals.iScreenHeight;
	}

	@Override
	public float[] getSecondaryTouchDimensions()
	{
		return null;
	}
}
