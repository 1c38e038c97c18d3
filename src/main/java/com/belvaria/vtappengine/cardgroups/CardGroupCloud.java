/*
 * Arranges a group of cards into depth layers of CARDS_PER_LAYER cards, where a card's layer is
 * its index divided by that count, so the user can page between layers with vertical scrolls and
 * pick a card by tapping fixed screen zones. addCard calls setUpLayers first, so the per-layer
 * lists and the tap zones exist before the card is created or reused, registered with the object
 * manager and scene, and filed in its layer. Incoming events enter through notifyEvent, which
 * drops all of them while iAllowUserInput is false. changeLayer clears that flag and
 * notifyZoomComplete sets it again. A home request made while a card is active sets iGoingHome,
 * and notifyScrollToPrimaryComplete later reports the finished transition to the listener.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneObject;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class CardGroupCloud extends BaseCardGroup {
	/**
	 * Depth of layer 0. Each deeper layer sits LAYER_DEPTH further back, so layer 2 is at -85 -
	 * 2*50 = -185.
	 */
	protected static final int FRONT_DEPTH = -85;
	/**
	 * The zone arrays below are sized from this count when an instance is created, and layer and
	 * slot numbers are derived from it.
	 */
	protected static int CARDS_PER_LAYER = 5;
	protected static int PLACEHOLDERS_PER_LAYER = 5;
	protected static int LAYER_DEPTH = 50;
    protected static int INITIAL_DEPTH = 10;
	
	protected int iNumberOfLayers;
	
	private boolean iFlippedOut = false;
	/**
	 * Gate checked first in notifyEvent. changeLayer sets it false and notifyZoomComplete sets it
	 * back to true.
	 */
	protected boolean iAllowUserInput = true;
	
	/**
	 * Index into iLayers of the layer in front. Its parity chooses which zone set getCardTapped
	 * tests.
	 */
	protected int iCurrentLayer = 0;
	
	/**
	 * Scene z order for the next added card, incremented once per card in addCard.
	 */
	protected int iZOrder = getFirstZOrderPos();
	/**
	 * One list per layer, holding cards in the order they were added. setUpLayers builds it and
	 * clearCards empties it.
	 */
	protected ArrayList <ArrayList<BaseDrawableObject>> iLayers = new ArrayList <ArrayList<BaseDrawableObject>> ();
	
	protected boolean scrolling = false;
	
	/**
	 * Per-slot tap rectangles in pixels, indexed by ECardSides ordinal. Primary zones serve even
	 * layers and secondary zones serve odd layers.
	 */
	private int iPrimaryCardZones [][] = new int [CARDS_PER_LAYER] [4];
	private int iSecondaryCardZones [][] = new int [CARDS_PER_LAYER] [4];
	private int iCloseZone [] = new int [4];
	private int iFlipZone [] = new int [4];
	
	/**
	 * Set when a home request arrives while a card is active. notifyScrollToPrimaryComplete
	 * consumes it and reports the transition finished.
	 */
	private boolean iGoingHome = false;

	/**
	 * Recorded by addCard: the depth just in front of layer 0, and the depth just behind the most
	 * recently added card of a later layer.
	 */
	protected float firstLayerZPos = 0;
	protected float lastLayerZPos = 0;
	float gridModeScrollScale = 0.1f;
	
	float maxScrollBottom = 0;

	float scrolledAmount = 0;
	
	/**
	 * Counted by notifyScrollOutComplete and reset by clearCards.
	 */
	protected int numberOfCardsScrolledOut = 0;
	
    /**
     * The drawable class name comes from the scene layout and is instantiated by reflection
     * through its BaseLayoutParameters constructor. Any reflection failure propagates to the
     * caller.
     */
    protected BaseDrawableObject addCard(CardGroupParameters params) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    	setUpLayers(params.iTotal);
    	
    	iInPrimaryPosition = true;  
    	
    	BaseDrawableObject newSceneObject;
    	BaseLayoutParameters layoutParams = getCardsBaseLayoutParameters(params);
    	
    	float zMod = 0;

    	String class1 = SceneLayoutManager.getInstance().getObjectClassName(params.iScene, params.iLayoutName);
    	
    	Class <?> cls = Class.forName(EngineGlobals.iObjectsPackage + class1);
        Constructor<?> constructor = cls.getDeclaredConstructor(BaseLayoutParameters.class);
        
    	// An object already registered under the same name is reused rather than rebuilt, and the
    	// contains check keeps iCards free of duplicates.
    	if (!ObjectManager.containsObject(layoutParams.iObjectName)){
    		newSceneObject = (BaseDrawableObject)constructor.newInstance(layoutParams);
        	newSceneObject.addListener(this);     
        	
        	ObjectManager.addObject(newSceneObject);
        	
        	iCards.add(newSceneObject);
    	}else{
    		BaseDrawableObject o = (BaseDrawableObject)ObjectManager.getObject(layoutParams.iObjectName);
    		newSceneObject = o; 
    		
    		if (!iCards.contains(o))
    			iCards.add(o);
    	}
    	
    	setSecondaryPosition(newSceneObject);    	
    	
    	// Cards start at x and y of 0, so only depth differs between layers.
    	float pos [] = {0,0,calculateCardZPos(layoutParams)};
 
        layoutParams.iOnScreenX = pos[0];
        layoutParams.iOnScreenY = pos[1];
        layoutParams.iOnScreenZ = pos[2];
        
        newSceneObject.setOriginalPositionFromPercentages(pos[0], pos[1], pos[2]);

        newSceneObject.initLayout();
        
    	SceneLayoutManager.getInstance().addObjectToScene(params.iScene, layoutParams.iObjectName, layoutParams, params.iGroupName, true);
    	
    	SceneObject scnObj = SceneLayoutManager.getInstance().getSceneObject(params.iScene, layoutParams.iObjectName);
	
    	// Each added card gets a higher z order than the one added before it.
    	scnObj.setZOrder(iZOrder++);
    	
    	newSceneObject.setSceneObject(scnObj);
		newSceneObject.setGroup(params.iGroupName);
		
    	// Starts deeper cards further back by INITIAL_DEPTH per layer, so layer 2 adds 20. The
    	// animation target is FRONT_DEPTH - layer*LAYER_DEPTH, so for layer 1 it is -85 - 50 =
    	// -135.
    	newSceneObject.setZ(newSceneObject.getZ() + (layoutParams.iLayer * INITIAL_DEPTH));
    	
    	int targetPos = (int)(FRONT_DEPTH - (layoutParams.iLayer * getLAYER_DEPTH()) + zMod);
    	newSceneObject.setZAnimationTarget(targetPos);
    	
		// Throws if the card's layer exceeds the lists built by setUpLayers, for example when
		// iLayers was built earlier from a smaller total.
		iLayers.get(layoutParams.iLayer).add(newSceneObject);
		
		// A layer 0 card gives -85 + 50 = -35. Every later-layer card overwrites lastLayerZPos, so
		// a layer 2 card leaves it at -185 - 50 = -235.
		if (layoutParams.iLayer == 0){
			firstLayerZPos = pos[2] + getLAYER_DEPTH();
		}else{
			lastLayerZPos = pos[2] - getLAYER_DEPTH();
		}
        return newSceneObject;
    }
    
    /**
     * Uses the same formula as the animation target in addCard. Subclasses may override it to
     * place cards differently.
     */
    protected float calculateCardZPos(BaseLayoutParameters layoutParams) {
    	float pos = FRONT_DEPTH - (layoutParams.iLayer * getLAYER_DEPTH());
    	
		return pos;
	}

	protected void setPrimaryPosition(BaseDrawableObject obj, float pos []){
    	 
    }

	/**
	 * Hook that addCard calls after registering the card and before positioning it. It does
	 * nothing here.
	 */
	protected void setSecondaryPosition(BaseDrawableObject newSceneObject) {

	}

	/**
	 * Clones the layout template so each card gets its own parameters. Index 7 lands in layer 7/5
	 * = 1 and is named as the base object name followed by "7".
	 */
	protected BaseLayoutParameters getCardsBaseLayoutParameters (CardGroupParameters params){
		BaseLayoutParameters layoutParams = SceneLayoutManager.getInstance().cloneLayoutParameters(params.iScene, params.iLayoutName);
    	layoutParams.iIndex = params.iIndex;
    	
    	layoutParams.iTotal = params.iTotal;
    	layoutParams.iFrontTextureId = params.iFrontTextureId;
    	layoutParams.iPlaceholderTextureId = params.iPlaceholderTextureId;
    	layoutParams.iTemplateLevel = params.iTemplateLevel;
    	layoutParams.iId = params.iId;
    	layoutParams.iCardId = params.iCardId;
    	
    	layoutParams.iLayer = layoutParams.iIndex/CARDS_PER_LAYER;
    	
    	layoutParams.iObjectName = params.iBaseObjectName + String.valueOf(params.iIndex);
    	layoutParams.cardModelId = params.cardModelId;
    	
    	return layoutParams;
	}

	public void initCards() {
		
	}

	private void setiAllowUserInput(boolean iAllowUserInput) {
		this.iAllowUserInput = iAllowUserInput;
	}

	protected void setUpLayers(int total) {
		if (iLayers.isEmpty()){
			// Rounds up so a partial last layer still gets a list: a total of 12 gives 3 layers.
			// Layers and tap zones are built only while iLayers is empty, so later totals are
			// ignored until it is cleared. A total of 0 builds no layers, and the iLayers.get in
			// addCard then throws.
			iNumberOfLayers = (int)Math.ceil((float)total/(float)CARDS_PER_LAYER);
			for (int i = 0; i < iNumberOfLayers; i++){
				ArrayList <BaseDrawableObject> layer = new ArrayList <BaseDrawableObject> ();
				iLayers.add(layer);
			}
			
			iCurrentLayer = 0;
			
			// Re-reads the starting z order when it is 0. getFirstZOrderPos returns 0 here, but
			// subclasses may override it.
			if (iZOrder == 0)
				iZOrder = getFirstZOrderPos();
			
			// Zones are read from resources named by slot, from primary_card_zone_0 and
			// secondary_card_zone_0 upward.
			for (int i = 0; i < CARDS_PER_LAYER; i++){
				setZone(iPrimaryCardZones [i], "primary_card_zone_" + i);
				setZone(iSecondaryCardZones [i], "secondary_card_zone_" + i);
			}
			setZone(iCloseZone, "close_card_zone");
			setZone(iFlipZone, "flip_card_zone");
		}
	}
	
	/**
	 * Each edge is a screen fraction from a dimension resource, scaled to pixels: vertical edges
	 * by screen height and horizontal edges by screen width. A missing resource gives 0.
	 */
	private static void setZone(int [] zone, String name) {
		zone [EngineEnums.ECardSides.ETop.ordinal()] = (int)(EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat(name + "_top", 0));
		zone [EngineEnums.ECardSides.EBottom.ordinal()] = (int)(EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat(name + "_bottom", 0));
		zone [EngineEnums.ECardSides.ELeft.ordinal()] = (int)(EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat(name + "_left", 0));
		zone [EngineEnums.ECardSides.ERight.ordinal()] = (int)(EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat(name + "_right", 0));
	}

	/**
	 * This group builds no replacement card and returns null.
	 */
	@Override
	protected BaseDrawableObject replaceCard(CardGroupParameters params)
			throws NoSuchMethodException, ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		return null;
	}
	
	/**
	 * Returns x and y as screen fractions plus depth, with the slot taken as index modulo
	 * PLACEHOLDERS_PER_LAYER. Index 0 is layer 0, slot 0, giving (-0.5, 0.45). Index 6 is odd
	 * layer 1, slot 1, which keeps the defaults (-0.5, 0).
	 */
	protected float [] getCoordinates(BaseDrawableObject object){
		float pos [] = new float [3];
		BaseLayoutParameters layoutParams = object.getLayoutParameters();
		
		pos[2] = FRONT_DEPTH - (layoutParams.iLayer * getLAYER_DEPTH());
		int index = layoutParams.iIndex % PLACEHOLDERS_PER_LAYER;
		
		boolean evenLayer = (layoutParams.iLayer % 2 == 0);
		
		float x = -0.5f, y = 0;
		
		// Placement alternates between even and odd layers
		switch(index){
			case 0:
				if (!evenLayer)
					x = 0.0f;
				y = 0.45f;
				break;
			case 1:
				if (evenLayer){
					x = 0.5f;
					y = 0.45f;
				}
				break;
			case 2: 
				x = evenLayer ? 0.0f : 0.5f;
				break;
			case 3:
				x = evenLayer ? -0.5f : -0.35f;
				y = -0.5f;
				break;
			default:
				y = -0.5f;
				x = evenLayer ? 0.5f : 0.35f;
		}
	
		pos[0] = x;
		pos[1] = y;
		
		return pos;
	}

	/**
	 * Gives null when the tap hits no zone, or when it hits a slot the current layer has no card
	 * for, such as slot 3 on a last layer holding two cards.
	 */
	protected BaseDrawableObject getCardTapped(float x,float y){
		BaseDrawableObject card = null;
		
		int i = getCardTapped((int)x, (int)y, (iCurrentLayer % 2 == 0 ? iPrimaryCardZones : iSecondaryCardZones));
		
		if (i == -1)
			return null;
		
		ArrayList<BaseDrawableObject> cards = iLayers.get(iCurrentLayer);
		
		if (i < cards.size())
			card = cards.get(i);
		
		return card;
	}

	/**
	 * Edges are strict, so a point exactly on an edge misses. Slots are tested in order, so the
	 * lowest matching slot wins where zones overlap. A zone left all zero by missing resources
	 * never matches.
	 */
	private int getCardTapped(int x, int y, int [][]zones) {
		int cardIndex = -1;
		
		for (int i = 0; i < CARDS_PER_LAYER; i++){
			if (zones [i] [EngineEnums.ECardSides.ETop.ordinal()] < y && zones [i] [EngineEnums.ECardSides.ELeft.ordinal()] < x){
				if (zones [i] [EngineEnums.ECardSides.EBottom.ordinal()] > y && zones [i] [EngineEnums.ECardSides.ERight.ordinal()] > x){
					cardIndex = i;
					break;
				}
			}
		}
		
		return cardIndex;
	}
	
	/**
	 * Uses the same strict-inside test as the card zones, applied to the close zone.
	 */
	private boolean closeTapped(float x, float y){
		return x > iCloseZone [EngineEnums.ECardSides.ELeft.ordinal()]
		
			&& x < iCloseZone [EngineEnums.ECardSides.ERight.ordinal()]
			&& y > iCloseZone [EngineEnums.ECardSides.ETop.ordinal()]
				
			&& y < iCloseZone [EngineEnums.ECardSides.EBottom.ordinal()];
	}
	
	private boolean flipTapped(float x, float y){
		return x > iFlipZone [EngineEnums.ECardSides.ELeft.ordinal()]
		
			&& x < iFlipZone [EngineEnums.ECardSides.ERight.ordinal()]
			
			&& y > iFlipZone [EngineEnums.ECardSides.ETop.ordinal()]
				
			&& y < iFlipZone [EngineEnums.ECardSides.EBottom.ordinal()];
	}
	
	/**
	 * Blocks the calling thread for 200 ms. The finally block still runs when the sleep is
	 * interrupted, so the card is flipped back and returned to primary even then. Requires a
	 * non-null iActiveObject.
	 */
	private void resetActiveObject(){
		try {
			Thread.sleep(200);
		} catch (Exception e) {
			return;
		}finally{
			iActiveObject.flipCardToBack();
			
			goToPrimaryPosition();
		}
	}

	/**
	 * Every exception, including number parsing failures in the handlers, is printed and
	 * swallowed, so a bad event never reaches the caller.
	 */
	@Override
	public void notifyEvent(String aEventTag, Event aEvent) {
		try {
			if (!iAllowUserInput)
				return;
			
			// With an active card, the finished report waits for its return to primary. Without
			// one, the report is sent at once.
			if (aEvent.getEEvent() == Event.EEvent.EGoToHomeHub){
				if(iActiveObject != null){
					resetActiveObject();
					iGoingHome = true;
				}else if (iListener != null){				
					HashMap <String, String> params = new HashMap <String, String> ();
					params.put("EVENT_ARG_GOING_HOME", "true");
					CardGroupEvent event = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTransitionFinished, params);
					iListener.notifyCardGroupEvent(event);
				}
			}else if (aEvent.getEEvent() == Event.EEvent.ESingleTapUpEvent){
				cardTouched(aEvent);
			}else if (aEvent.getEEvent() == Event.EEvent.EScrollingEvent){
				scrollEvent(aEvent);
			}else if (aEvent.getEEvent() == Event.EEvent.ETouchEndedEvent){
				touchEnded(aEvent);
			}else if (aEvent.getEEvent() == Event.EEvent.ETutorialGoToCollection){
				forceTouchOnFirstCard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void touchEnded(Event aEvent) {
		
	}

	/**
	 * Behaves like bounceCard on the first card in iCards, but also makes that card active.
	 */
	public void forceTouchOnFirstCard()
	{
		if(iCards.size() > 0)
		{
			BaseDrawableObject card = iCards.get(0);
			
			if (card != null){
				card.bounce();
				iActiveObject = card;
				
				HashMap <String, String> params = new HashMap <String, String> ();
				
				params.put("INDEX", String.valueOf(card.getLayoutParameters().iIndex));
				params.put("ID", String.valueOf(card.getLayoutParameters().iId));
				params.put("CARD_ID", String.valueOf(card.getLayoutParameters().iCardId));
				
				CardGroupEvent event = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTapped, params);
				if (iListener != null)
					iListener.notifyCardGroupEvent(event);
			}
		}
	}

	/**
	 * Coordinates arrive as strings, and a missing or non-numeric value throws into notifyEvent's
	 * catch. A tap outside every zone passes null on, and bounceCard ignores it.
	 */
	protected void cardTouched(Event aEvent) {
		float x = Float.parseFloat((String) aEvent.getArg("EVENT_ARG_X_1"));
		float y = Float.parseFloat((String) aEvent.getArg("EVENT_ARG_Y_1"));

		BaseDrawableObject card = getCardTapped (x,y);

		cardSelected(card);
	}
	
	protected void cardSelected(BaseDrawableObject card) {
		bounceCard(card);
		
	}
	
	
	/**
	 * Sends ECardTapped with the card's index, id and card id. A null card sends nothing.
	 */
	protected void bounceCard(BaseDrawableObject card){
		
		
		if (card != null){
			card.bounce();
			
			HashMap <String, String> params = new HashMap <String, String> ();
			
			params.put("INDEX", String.valueOf(card.getLayoutParameters().iIndex));
			params.put("ID", String.valueOf(card.getLayoutParameters().iId));
			params.put("CARD_ID", String.valueOf(card.getLayoutParameters().iCardId));
			
			CardGroupEvent event = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTapped, params);
			if (iListener != null)
				iListener.notifyCardGroupEvent(event);
		}
	}
	
	/**
	 * x holds the vertical distance and y the horizontal one. Only mostly vertical scrolls act:
	 * distances of Y -30 and X 10 advance one layer deeper unless the current layer is the last. A
	 * positive vertical distance moves back one layer unless it is already at layer 0.
	 */
	protected void scrollEvent(Event event) {
		float x = Float.parseFloat((String) event.getArg("EVENT_ARG_DISTANCE_Y"));
		float y = Float.parseFloat((String) event.getArg("EVENT_ARG_DISTANCE_X"));
		
		if (Math.abs(x) > Math.abs(y)){
			if (x < 0){
				if (iCurrentLayer < iNumberOfLayers-1){
					changeLayer(true);
				}
			}else{
				if (iCurrentLayer > 0){
					changeLayer(false);
				}
			}
		}
	}

	/**
	 * Emptying iLayers lets the next setUpLayers rebuild the layers and zones for a new total.
	 */
	@Override
	protected void clearCards() {
		super.clearCards();
		
		iLayers.clear();
		
		resetLayerPos();
		
		numberOfCardsScrolledOut = 0;
	}
	
	public void resetLayerPos(){
		iCurrentLayer = 0;
	}

	/**
	 * Moves every card, not only the current layer, by one LAYER_DEPTH: going up, a card at -135
	 * zooms to -85. Input stays blocked until a zoom completes.
	 */
	protected void changeLayer(boolean up) {
		iAllowUserInput = false;
		iCurrentLayer += (up) ? 1 : -1;
		
		for (BaseDrawableObject card : iCards){
			int zPos = (int)card.getZ() + ((up) ? getLAYER_DEPTH() : - getLAYER_DEPTH());
			card.setZoom(up ? EngineEnums.EZoomDirection.EIn : EngineEnums.EZoomDirection.EOut, zPos);
		}
	}

	@Override
	public void notifyScrollInComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * Fires only when the count exactly equals the number of cards. A repeated callback from the
	 * same card is counted again.
	 */
	@Override
	public void notifyScrollOutComplete(BaseDrawableObject aObject) {
		numberOfCardsScrolledOut++;
		
		if (numberOfCardsScrolledOut == iCards.size()){
			Event.fireEvent(Event.EEvent.ECardGroupCardsScrolledOut);
		}
	}

	@Override
	public void notifyScrollToSecondaryComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * The flag is cleared only when a listener is present to receive the report.
	 */
	@Override
	public void notifyScrollToPrimaryComplete(BaseDrawableObject aObject) {	
		if (iGoingHome){
			if (iListener != null){
				iGoingHome = false;
				
				HashMap <String, String> params = new HashMap <String, String> ();
				params.put("EVENT_ARG_GOING_HOME", "true");
				CardGroupEvent event = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTransitionFinished, params);
				iListener.notifyCardGroupEvent(event);
			}
		}
	}

	@Override
	public void notifyFadeInComplete(BaseDrawableObject aObject) {
		
	}

	@Override
	public void notifyFadeOutComplete(BaseDrawableObject aObject) {
		
	}
	
	public void notifyFlipOutComplete(BaseDrawableObject aObject) {
		
	}

	@Override
	public void notifyFlipInComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * Does nothing when already in primary position or when no card is active. Otherwise it
	 * announces the transition, zooms the active card out to centre and clears it.
	 */
	public void goToPrimaryPosition() {
		if(iInPrimaryPosition || iActiveObject == null)
			return;
		
		if (iListener != null){
			CardGroupEvent event = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTransitionStarted, null);
			iListener.notifyCardGroupEvent(event);
		}
		
		iActiveObject.setZoomToCentre(EngineEnums.EZoomDirection.EOut);
		iInPrimaryPosition = true;
		iActiveObject = null;
	}

	@Override
	protected void notifyScrollLockstepEvent(float distanceX, float distanceY) {
		
	}

	/**
	 * The first zoom completion from any card re-enables input.
	 */
	@Override
	public void notifyZoomComplete(BaseDrawableObject aObject, EngineEnums.EZoomDirection aZoomDirection) {
		
		iAllowUserInput = true;
	}

	@Override
	public void notifyBounceComplete(BaseDrawableObject aObject) {
		
	}

	@Override
	public void notifyLayoutSwitchingComplete(BaseDrawableObject aObject, boolean aPrimary) {
		
	}

	public void tick() {
		
	}

	/**
	 * Called by the field initializer during construction and again by setUpLayers.
	 */
	protected int getFirstZOrderPos() {
		return 0;
	}
	
	public ArrayList<ArrayList<BaseDrawableObject>> getiLayers() {
		return iLayers;
	}

	public static int getLAYER_DEPTH() {
		return LAYER_DEPTH;
	}

	public int getiCurrentLayer() {
		return iCurrentLayer;
	}

	@Override
	public void notifyDrawComplete(BaseDrawableObject baseDrawableObject) {
		
	}

	/**
	 * Same as resetActiveObject without the delay. Requires a non-null iActiveObject.
	 */
	public void resetCardGroup(){
		iActiveObject.flipCardToBack();
		goToPrimaryPosition();
	}
	
	public void calculateCardPositions(){
		
	}
	

	@Override
	public void notifyZAnimationCompleted(BaseDrawableObject baseDrawableObject) {
		
	}
}
