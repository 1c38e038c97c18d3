package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;

/**
 * A collection of cards arranged in an album for free browsing and movement of cards
 */
public class CardGroupAlbum extends CardGroupCollectionWithGrid {
	
	@Override
	public void cardTouched(BaseObject aObject) {
		bounceOrMoveToCard(aObject);
	}

	@Override
	protected void cardSelected(BaseDrawableObject aCard) {
		bounceCard(aCard);
	}
	
	@Override
	protected CardGroupCoordinates getCardGroupCoordinates() {
		// The margins are read only on the first call; the same coordinates object is returned
		// every time after that.
		if (cardGroupCoordinates == null) {
			cardGroupCoordinates = new IOSAlbumCoordinates(-85.0F, getScreenTopMargin(), getScreenBottomMargin());
		}
		return cardGroupCoordinates;
	}


}
