package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.objects.BaseDrawableObject;

public class Ellipse extends CardGroupCoordinates {
	public final static String	TAG	= Ellipse.class.getSimpleName();

	private float				angleIncrements	= 75;
	private float				currentAngle	= 0f;

	public Ellipse(float primZPos, int topMargin, int bottomMargin) {
		super(primZPos, topMargin, bottomMargin);
	}

	/**
	 * Based on the circle plot equation - where x = h + r cos(a) y = k + r sin(a)
	 */
	@Override
	public float[] getNextPosition(BaseDrawableObject bdo) {
		super.getNextPosition(bdo);
		float[] pos = new float[2];

		// The horizontal radius is the width and the vertical radius is the height.
		float radius = width;

		pos[0] = (float) (radius * Math.cos((Math.toRadians(currentAngle))));
		radius = height;
		pos[1] = (float) (radius * Math.sin((Math.toRadians(currentAngle))));

		// Apply height and width
		pos[0] = (pos[0] + width) / 2;
		// Maps cos and sin from -1..1 to 0..width and 0..height. Example: angle 0 gives x = width
		// and y = height / 2 plus the top margin; angle 180 gives x = 0.
		pos[1] = (pos[1] + height) / 2;

		// Add top margin
		pos[1] += screenTopMargin;

		/** Increment the angle */
		currentAngle += angleIncrements;

		/** Do we want to make a snake(ie. sine wave) */
		snake += snakeIncrement;
		if (snake > 1) {
			snake = snake * -1;

			snake += snakeIncrement;
		}

		return pos;
	}

	/** Snake */
	// amplitude
	private float	snake			= 0f;
	private float	snakeIncrement	= .2f;

}
