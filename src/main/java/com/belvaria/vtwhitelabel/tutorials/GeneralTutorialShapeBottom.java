/*
 * Places the tutorial box in the lower screen area: 10% side insets and a vertical span from 66%
 * to 88% of screen height.
 */
package com.belvaria.vtwhitelabel.tutorials;

public class GeneralTutorialShapeBottom extends GeneralTutorialShape
{

	public GeneralTutorialShapeBottom(float width, float height, int stringResourceId)
	{
		super(width, height, stringResourceId);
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
		return screenHeight * 0.66f;
	}

	float getBottom()
	{
		return screenHeight * 0.88f;
	}

}
