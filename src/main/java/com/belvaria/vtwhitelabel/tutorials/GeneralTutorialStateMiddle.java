/*
 * Centred tutorial box: 10% side insets, and a vertical span of 37% to 63% of screen height, since
 * the bottom mirrors the top.
 */
package com.belvaria.vtwhitelabel.tutorials;

public class GeneralTutorialStateMiddle extends GeneralTutorialShape
{
	public GeneralTutorialStateMiddle(float width, float height, int stringResourceId)
	{
		super(width, height, stringResourceId);
	}

	float getLeft()
	{
		return screenWidth * 0.10f;
	}

	float getRight()
	{
		return screenWidth - getLeft();
	}

	float getTop()
	{
		return screenHeight * 0.37f;
	}

	float getBottom()
	{
		return screenHeight - getTop();
	}

}
