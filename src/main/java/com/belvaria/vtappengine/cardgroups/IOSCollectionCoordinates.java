package com.belvaria.vtappengine.cardgroups;

import android.content.res.TypedArray;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.objects.BaseDrawableObject;

public class IOSCollectionCoordinates extends CardGroupCoordinates {

	
	/**
	 * Flat list of x, y pairs, each in the -1 to 1 range.
	 */
	private TypedArray cloudCoordinates;
	private int currentPosInArray = 0;
	private int[] bdoSize;
	
	public IOSCollectionCoordinates(float primZPos, int topMargin, int bottomMargin) {
		super(primZPos, topMargin, bottomMargin);
		/** Get the array of coordinates */
		cloudCoordinates = EngineGlobals.iResources.obtainTypedArray(getCardPositionArray());
	}

	@Override
	protected float[] getNextPosition(BaseDrawableObject bdo) {
		super.getNextPosition(bdo);
		return calcNext();
	}

	private float[] calcNext() {
		float[] nextPos = new float[2];

		// -------------------------
		// Get value from an opengles perspective (range: -1 to 1)
		// -------------------------
		float divisor = 2;
		float normalisedXpos = (cloudCoordinates.getFloat(currentPosInArray, Float.valueOf("0")) + 1) / divisor;
		// Example: x = 0 gives 0.5, the middle of the screen. y is inverted, so 1 maps to 0, the
		// top edge.
		float normalisedYpos = 1f - ((cloudCoordinates.getFloat(currentPosInArray + 1, Float.valueOf("0")) + 1) / divisor);

		// ----------------------------
		// Scale to pixel perspective
		// ----------------------------
		float ratio = 1f;
		float xOffset = 0f;
		float yOffset = 0f;

		float xval = normalisedXpos * EngineGlobals.iScreenWidth;
		float yval = normalisedYpos * EngineGlobals.iScreenHeight;

		// bdoSize must be set by initCardSizes before the first call. The integer division drops
		// the odd pixel.
		nextPos[0] = (xval * ratio) - xOffset - bdoSize[0] / 2;
		nextPos[1] = (yval * ratio) - yOffset - bdoSize[1] / 2;

		// Move on to the next pair of coordinates
		currentPosInArray += 2;

		// Do we reset the array reference
		if (currentPosInArray >= cloudCoordinates.length()) {
			// Wraps to the start, so positions repeat after length / 2 cards.
			currentPosInArray = 0;
		} // End if

		return nextPos;
	} // EOF: calcNext()

	@Override
	protected void initCardSizes(BaseDrawableObject bdo) {
		// Use the card dimensions to determine the dimension of the card
		bdoSize = bdo.getWidthAndHeightInPixels(firstLayerZ);

		// Only a positive size marks the layout initialised and shrinks width and height. Each
		// such call shrinks them again.
		if (bdoSize[0] > 0 && bdoSize[1] > 0) {
			initialised = true;
			width -= bdoSize[0] / 2; // From the arc size pull back some for safety margin
			float tmp = screenBottomMargin + screenTopMargin; // Sum of the top and bottom margins
			height -= bdoSize[1] / 2 + tmp; // From arc size pull back the card height + the margins from the top &
			// bottom
		}
	}

	/**
	 * Called from the constructor, so overrides must not depend on their own subclass fields.
	 */
	protected int getCardPositionArray() {
		return R.array.collection_card_positions;
	}

}// EOC IOSCollectionCoordinates
