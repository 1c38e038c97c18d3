/*
 * Places album cards by reusing the collection layout, which cycles through normalised x,y pairs,
 * but reads them from a different resource array.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.R;

public class IOSAlbumCoordinates extends IOSCollectionCoordinates {

	public IOSAlbumCoordinates(float primZPos, int topMargin, int bottomMargin) {
		super(primZPos, topMargin, bottomMargin);
	}

	/**
	 * The parent constructor calls this to load its array, so it must not rely on fields of this
	 * class.
	 */
	@Override
	protected int getCardPositionArray() {
		return R.array.album_card_positions;
	}

	
}// EOC IOSAlbumCoordinates
