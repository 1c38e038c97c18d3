/*
 * Tutorial box near the top: 10% side insets, 20% to 43% of screen height. Its edge overrides
 * replace the parent's, dropping that class's 10% upward shift; only the object-name constructor
 * adds a circle.
 */
package com.belvaria.vtwhitelabel.tutorials;

public class GeneralTutorialTop extends  GeneralTutorialStateWithCircle
{
	public GeneralTutorialTop(float width, float height, int stringResourceId)
	{
		super(width, height, stringResourceId);
	}

	public GeneralTutorialTop(float width, float height, int stringResourceId, String glObjectName, float circlePaddingScreenPercentage, boolean ovalCircle)
	{
		super(width, height, stringResourceId, glObjectName, circlePaddingScreenPercentage, ovalCircle);
	}

	float getLeft()
	{
		return screenWidth * 0.1f;
	}

	float getRight()
	{
		return screenWidth - getLeft();
	}

	float getTop()
	{
		return screenHeight * 0.2f;
	}

	float getBottom()
	{
		return screenHeight * 0.43f;
	}
}
