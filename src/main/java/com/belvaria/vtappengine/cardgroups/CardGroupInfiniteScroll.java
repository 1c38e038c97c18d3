package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Cards sit one per layer and a scroll moves every card along z. A card that passes the front
 * limit wraps to the back, and the reverse, so the scroll never reaches an end. Auto-scroll and
 * inertia both advance from tick().
 */
public class CardGroupInfiniteScroll extends CardGroupCloud {
	public final static String	TAG	= CardGroupInfiniteScroll.class.getSimpleName();

	protected CardGroupCoordinates	cardGroupCoordinates;

	/**
	 * The scroll multiplier determines how fast to scroll
	 */
	protected float					scrollMultiplier					= .15f;

	/**
	 * How fast the layer moves to get to the scroll target
	 */
	protected float					scrollSpeed							= 6f;
	/**
	 * Copies scrollSpeed when the object is built. stopAutoScroll sets it to 0 and
	 * moveToSelectedCard sets it to plus or minus scrollSpeed.
	 */
	protected float					currentScrollSpeed					= scrollSpeed;

	/** If true, then the layer moves to the scroll target */
	protected boolean				shouldScroll						= false;
	/** The position that the layer should move to */
	protected float					scrollTarget						= 0f;
	/** Amount scrolled to the target */
	protected float					amountScrolled						= 0f;

	/** Layer depth is how much each card moves per layer */
	protected final int				layerDepth							= 20;

	/** A record of the last scroll amount the user made */
	protected float					lastScrollDistance					= 0;
	/** If true then the scroll was backwards */
	protected boolean				inertiaScrollDirection				= false;
	/** The value that slows the scroll down, default to 0 */
	protected float					currentScrollDeceleration			= 0;

	/** Do we use the inertia scroll when scrolling */
	protected boolean				useScrollInertia					= false;
	/** Reduce the last scroll amount by this multiple when you deccelerate */
	protected final float			inertiaDecelerationMultiplier		= .02f;
	/** The max distance that you can move when iScrolling */
	protected final float			maxInertiaSpeed						= 100f;

	public CardGroupInfiniteScroll() {
		// Set in the constructor so both values hold before any card is added or laid out.
		CARDS_PER_LAYER = 1;
		LAYER_DEPTH = layerDepth;
	}

	/**** CARD / LAYER LAYOUT METHODS ****/
	/** Returns the (x,y) position where the card should go on the screen */
	protected CardGroupCoordinates getCardGroupCoordinates() {
		if (cardGroupCoordinates == null) {
			// Built once and then reused, so each getNextPosition call takes the next slot in the
			// position list. The margins are read only on this first call.
			cardGroupCoordinates = new IOSCollectionCoordinates(-85.0f, getScreenTopMargin(),
					getScreenBottomMargin());
		}

		return cardGroupCoordinates;
	}

	/**
	 * Returns the array of coordinates to place a card: x (0), y (1) and z pos (2)
	 */
	@Override
	protected float[] getCoordinates(BaseDrawableObject card) {
		float[] pos = new float[3];
		pos[2] = calculateCardZPos(card.getLayoutParameters());
		// Only x and y come from the coordinate source; z always comes from the card's layout
		// parameters.
		float[] otherPos = getCardGroupCoordinates().getNextPosition(card);
		pos[0] = otherPos[0];
		pos[1] = otherPos[1];

		return pos;
	}

	@Override
	protected void setPrimaryPosition(BaseDrawableObject card, float[] pos) {
		super.setPrimaryPosition(card, pos);
		// -85 is the primary z. It must match getPositionWhereCardsCanBeBroughtToFront,
		// attachToNearestCard and moveToSelectedCard.
		card.setPositionFromScreenCoordinates(pos[0], pos[1], -85.0f);
		card.storeCurrentPositionAsOriginal();
		card.setCloudZPos(card.getZAnimationTarget());
	}

	@Override
	protected BaseDrawableObject addCard(CardGroupParameters params) throws NoSuchMethodException,
			ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		BaseDrawableObject bdo = super.addCard(params);
		bdo.setCardGroupProperties(getLAYER_DEPTH(), -85);
		return bdo;
	}

	/**************************************/

	/** Remove and recycle the cards on the screen and stop the auto scroll */
	@Override
	protected void clearCards() {
		super.clearCards();
		stopAutoScroll();
	}

	@Override
	public void initCards() {
		// With a layer depth of 20: last = -85 - 140 = -225 and lastFadePos = 40.
		float last = -85 - (getLAYER_DEPTH() * 7);
		float lastFadePos = getLAYER_DEPTH() * 2;

		Iterator<BaseDrawableObject> iterator = iCards.iterator();
		while (iterator.hasNext()) {
			BaseDrawableObject card = iterator.next();

			if (card instanceof TradingCardDrawableObject) {
				TradingCardDrawableObject tcdo = (TradingCardDrawableObject) card;
				tcdo.setLastCardGroupLayerPos(last);
				tcdo.setCloudEndFadeDistance(lastFadePos);
				tcdo.setAutoCardAlpha(true);
			}
		}
	}

	/** A user has started scrolling */
	@Override
	protected void scrollEvent(Event event) {
		// With fewer than two cards, scrolling stays false, so touchEnded neither snaps nor starts
		// inertia.
		if (iCards.size() < 2) {
			return;
		}

		scrolling = true;
		useScrollInertia = false;
		// Distances arrive as strings. parseFloat throws on null or non-numeric values.
		float dy = Float.parseFloat((String) event.getArg("EVENT_ARG_DISTANCE_Y"));
		float dx = Float.parseFloat((String) event.getArg("EVENT_ARG_DISTANCE_X"));

		// What is biggest dx or dy?
		if (Math.abs(dy) > Math.abs(dx)) {
			// This runs before lastScrollDistance is recorded below, because moveLayers calls
			// stopAutoScroll, which clears it.
			scrolledAtY(dy);
		} else {
			scrolledAtX(dx);
		}

		/** For the scroll inertia */
		lastScrollDistance = -dy;

		// Clamped to plus or minus maxInertiaSpeed before the multiplier. Example: dy = -300 gives
		// 300, clamped to 100, then times 0.15 gives 15.
		if (lastScrollDistance > getMaxInertiaSpeed() && -dy > 0) {
			lastScrollDistance = getMaxInertiaSpeed();
		} else if (lastScrollDistance < -getMaxInertiaSpeed() && -dy < 0) {
			lastScrollDistance = -getMaxInertiaSpeed();
		}

		lastScrollDistance = lastScrollDistance * getScrollMultiplier();
		inertiaScrollDirection = (lastScrollDistance < 0);

		/** Calculate the deceleration amount for the inertia */
		float factor = Math.abs(lastScrollDistance / 2);
		// Sign up the direction
		currentScrollDeceleration = (inertiaScrollDirection ? factor : -factor);
		// The deceleration always has the opposite sign to lastScrollDistance. In the example: 15
		// / 2 = 7.5, times 0.02 gives -0.15 per tick.
		currentScrollDeceleration = currentScrollDeceleration * inertiaDecelerationMultiplier;
	}

	protected void scrolledAtY(float dy) {
		moveLayers(dy);
	}

	protected void scrolledAtX(float dx) {
	}

	protected void moveLayers(float dy) {

		stopAutoScroll();
		// Negated so a positive dy moves the cards backwards, toward lower z.
		dy = -1 * dy;

		float factor = dy;

		// Sign the value
		boolean backwards = factor < 0;

		// Move the cards by the newz value
		moveCards(factor * getScrollMultiplier(), backwards); // which direction?

	}

	/**
	 * Each card wraps only at the limit in its direction of travel. The overshoot is kept: a card
	 * that is 3 past the back limit reappears 3 behind firstLayerZPos. The scrolled event fires
	 * even when there are no cards.
	 */
	private void moveCards(float dz, boolean backwards) {
		Iterator<BaseDrawableObject> iterator = iCards.iterator();
		while (iterator.hasNext()) {
			BaseDrawableObject bdo = iterator.next();
			float z = bdo.getZ() + dz;
			bdo.stopAnimating();
			if (z < lastLayerZPos && backwards) { // Going backwards and the z has reached the back limit?
				float diff = Math.abs(lastLayerZPos - z);
				z = firstLayerZPos - diff;
				// Each wrap fires its own z-order event, so one move can fire several.
				changeZOrder(bdo, true);// to front
			} else if (z > firstLayerZPos && !backwards) { // Going forwards and the z has reached the front?
				float diff = Math.abs(z - firstLayerZPos);
				z = lastLayerZPos + diff;
				changeZOrder(bdo, false);// to back
			}
			bdo.setZ(z);
		}
		fireScrolledEvent(dz);
	}

	/**
	 * Moves the card to the front or back. Also updates the layer number and the z order
	 * 
	 * @param bdo
	 *            The card to update
	 * @param front
	 *            Bring to the front if true. Otherwise, to the back
	 */
	protected void changeZOrder(BaseDrawableObject bdo, boolean front) {
		// The loop also shifts bdo itself, then bdo's own values are overwritten, so only the
		// other cards keep the plus or minus 1 shift.
		if (front) {
			int size = iCards.size();
			for (int i = 0; i < size; i++) {
				BaseDrawableObject b = iCards.get(i);
				b.setZOrder(b.getZOrder() + 1);
				b.getLayoutParameters().iLayer = b.getLayoutParameters().iLayer + 1;
			}
			bdo.setZOrder(getFirstZOrderPos());
			bdo.getLayoutParameters().iLayer = 0;
		} else { // Move to back
			int size = iCards.size();
			for (int i = 0; i < size; i++) {
				BaseDrawableObject b = iCards.get(i);
				b.setZOrder(b.getZOrder() - 1);
				b.getLayoutParameters().iLayer = b.getLayoutParameters().iLayer - 1;
			}
			bdo.setZOrder(getFirstZOrderPos() + size - 1);
			bdo.getLayoutParameters().iLayer = size - 1;
		}
		fireDoZOrderEvent();
	}

	protected void fireDoZOrderEvent() {
		SceneManager.notifyEvent(new Event(Event.EEvent.ESceneDoZorder, null));
	}

	/** We can keep track of how much the cloud moved */
	protected void fireScrolledEvent(float dy) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Sent as a string, matching how scroll distances arrive in events.
		map.put("EVENT_CLOUD_GROUP_SCROLLED_AMOUNT", String.valueOf(dy));

		SceneManager.notifyEvent(new Event(Event.EEvent.ECloudScrolledEvent, map));
	}

	/**
	 * A card was touched.
	 * 
	 * @param card
	 *            The card that was touched.
	 */
	@Override
	public void cardTouched(BaseObject card) {
		bounceOrMoveToCard(card);
	}

	protected void bounceOrMoveToCard(BaseObject card) {
		// First, is the card in the main position
		try {
			// A card that is not a BaseDrawableObject throws ClassCastException here. The catch
			// below prints it and the touch is ignored.
			BaseDrawableObject bdoCard = (BaseDrawableObject) card;
			// Exact float comparison: a card counts as selected only once it has settled exactly
			// on -85, as attachToNearestCard leaves it. Cards in front of that fall through to the
			// active-object branch.
			if (bdoCard.getZ() == getPositionWhereCardsCanBeBroughtToFront()) {
				cardSelected(bdoCard); // Yes - so, the user
				// has selected the
				// card
			}
			// Is the card behind the main layer?
			else if (bdoCard.getZ() < getPositionWhereCardsCanBeBroughtToFront()) {
				moveToSelectedCard(bdoCard);
			}
			else {
				if (iActiveObject != null) {
					activeObjectTouched();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}

	protected void activeObjectTouched() {
		// Do nothing by default
	}

	@Override
	protected void cardTouched(Event event) {
	}

	protected float getPositionWhereCardsCanBeBroughtToFront() {
		return -85.0f; // the position where a card can be brought to the front because its in the
		// primary position
	}

	/**
	 * Find the card closest to the front and bounce to it
	 */
	protected void attachToNearestCard() {

		if (iCards.size() == 0) {
			return;
		} // End if

		int size = iCards.size();
		// First, get the difference between the first card and the primary layer pos
		BaseDrawableObject bdo = iCards.get(0);

		// The distance is signed. With a tie, the earlier card in the list wins because the
		// comparison is strict.
		float lowestDiff = bdo.getZ() - -85.0f;

		// Iterate through the rest of the cards
		for (int i = 1; i < size; i++) {
			bdo = iCards.get(i);
			float z = bdo.getZ();
			// Find the difference from the primary position.
			float diff = z - -85.0f;

			// Check to see if the difference is smaller than the lowest difference
			if (Math.abs(diff) < Math.abs(lowestDiff)) {
				// Get the smaller difference
				lowestDiff = diff;
			}
		} // End FOR

		// out is true when the nearest card is behind the primary z. Example: nearest at -80 gives
		// lowestDiff 5, and every card zooms to z - 5.
		boolean out = lowestDiff < 0;

		// Iterate through the cards
		for (int i = 0; i < size; i++) {
			bdo = iCards.get(i);
			bdo.setZoom((out) ? EngineEnums.EZoomDirection.EIn : EngineEnums.EZoomDirection.EOut,
					bdo.getZ() - lowestDiff);
		} // End FOR

		// Since this method always tries to bounce the cards into position, the scrolling will end at this point;
		fireScrolledEvent(-lowestDiff); // tell listeners that the scrolling has ended

	} // End attachToNearestCard()

	/****** AUTO SCROLL METHODS *****/

	/**
	 * Move the cloud so that card comes to the main pos at the front
	 * 
	 * @param card
	 *            The card to bring to the front
	 */
	protected void moveToSelectedCard(BaseDrawableObject card) {
		// The card comes from behind the main position
		// Move the cloud so that the card is brought to the front
		float diff = card.getZ() - -85.0f;
		// Only called for cards behind -85, so out is true and the speed is positive. Example:
		// card at -125 gives target 40; steps of 6 reach 36, then the last step is 4.
		boolean out = diff < 0;

		shouldScroll = true;
		amountScrolled = 0;
		scrollTarget = Math.abs(diff);
		currentScrollSpeed = (out ? scrollSpeed : -scrollSpeed);
	}

	/**
	 * Called after the auto scroll has finished, when the user scrolls or when the cards are cleared
	 */
	private void stopAutoScroll() {
		// This also zeroes lastScrollDistance, so calling it between a drag and touchEnded cancels
		// inertia.
		shouldScroll = false;
		amountScrolled = 0;
		scrollTarget = 0;
		currentScrollSpeed = 0;
		lastScrollDistance = 0;
	}

	@Override
	protected void touchEnded(Event event) {
		super.touchEnded(event);
		// The threshold of 2 applies after the 0.15 multiplier, so a raw drag needs more than
		// about 13.3 to start inertia.
		if (scrolling) {

			// Check the rate of scrolling
			if (Math.abs(lastScrollDistance) > 2) { // lastScrollDistance - is a steady movement
				// Start inertia - if past threshold
				useScrollInertia = true;
			} else {
				// Attach to the nearest card
				attachToNearestCard();
			}
		}
		// Okay - the user has finished scrolling
		scrolling = false;
	}

	@Override
	// Called every frame. Add all graphic updates here
	public void tick() {
		super.tick();

		// Do an auto scroll
		scrollToPosition();
		scrollInertia();

	}

	/**
	 * If the cloud should scroll to a position. Here we sort of simulate a user scroll
	 * but its actually a simple piece of code that scrolls the cloud
	 */
	protected void scrollToPosition() {
		// backwards = out
		boolean backwards = (currentScrollSpeed < 0);

		// Check to see if we should be scrolling
		if (shouldScroll) { // Yes we should - we scroll by the amount stored in the z speed
			// The previous amount scrolled
			float oldvalue = amountScrolled;
			// Get the new amount scrolled
			amountScrolled += currentScrollSpeed;
			// backwards was read before stopAutoScroll zeroes the speed, so the final step keeps
			// its direction. The final step is capped so the total moved equals scrollTarget.
			float dz = currentScrollSpeed;

			// By how much do we move the cards
			// Check to see if we have reached the scroll target
			if (amountScrolled >= scrollTarget) { // Yes we have
				// So, lets lock it as a value
				dz = scrollTarget - oldvalue;
				amountScrolled = scrollTarget;
				// Reset scrolling
				stopAutoScroll();
			}

			// Move the cards by the new z value
			moveCards(dz, backwards);
		}
	}

	/**
	 * Keeps moving the cards by the last scroll distance while decelerating. Once the speed has dropped
	 * to 2 or less, or has changed direction, the inertia stops and the cards snap to the nearest card.
	 */
	private void scrollInertia() {
		// Check to see if we are using inertia
		if (useScrollInertia) {
			// Get the direction of the sway
			boolean backwards = lastScrollDistance < 0 ? true : false;
			// Move the cards
			moveCards(lastScrollDistance, backwards);
			// Decelerate
			lastScrollDistance += currentScrollDeceleration;

			// If we are going down and the speed has taken us backwards
			if (backwards) {
				// the speed has turned forwards or has dropped to 2 or less
				if (lastScrollDistance > 0 || (2 >= Math.abs(lastScrollDistance))) {
					// Stop sway
					useScrollInertia = false;
					attachToNearestCard(); // Snap to cloud card
				}
			} else { // Going forward
				// We're going forward so if we have a backwards speed or a really small fw speed
				if (lastScrollDistance < 0 || (2 >= Math.abs(lastScrollDistance))) {
					// Stop sway
					useScrollInertia = false;
					attachToNearestCard(); // Snap to cloud card
				}
			}
		}
	}

	public float getMaxInertiaSpeed() {
		return maxInertiaSpeed;
	}

	public float getScrollMultiplier() {
		return scrollMultiplier;
	}

	// ** AUTO CARD ORDER METHODS - Part of the iOS style vortex
	/**
	 * Called when the card has been drawn to the screen
	 */
	@Override
	public void notifyDrawComplete(BaseDrawableObject card) {
		super.notifyDrawComplete(card);

		// getCoordinates advances the shared coordinate sequence, so each completed draw takes the
		// next position slot.
		float[] pos = getCoordinates(card);
		card.setOriginalPositionFromPercentages(pos[0], pos[1], pos[2]);
		setPrimaryPosition(card, pos);
	}

	/** Attempt make cards spiral */
	private void vortex() {
		if (useScrollInertia) {
			// Get the direction of the sway
			boolean backwards = lastScrollDistance < 0 ? true : false;
			// Move the cards
			moveCards(lastScrollDistance, backwards);
			// Decelerate
			lastScrollDistance -= currentScrollDeceleration;
		}
	}

	protected int getScreenTopMargin() {
		return EngineGlobals.topBottomBarsHeight;
	}

	protected int getScreenBottomMargin() {
		return EngineGlobals.topBottomBarsHeight;
	}

}
