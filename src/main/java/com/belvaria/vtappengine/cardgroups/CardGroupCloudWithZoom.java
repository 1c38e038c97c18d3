/*
 * Lays out a set of trading-card objects as a layered cloud, five cards per depth layer, and lets
 * the user scroll between layers, tap a card to zoom it to the centre, tap it again to flip it,
 * and tap elsewhere to send it back. addCard builds the layer lists and screen tap zones on its
 * first call, places each card by index, and parks it at its layer's depth. notifyEvent is the
 * input entry point: it routes taps, scrolls and the go-home request while iAllowUserInput is
 * true. changeLayer clears that flag, and notifyZoomComplete sets it again. The shared fields
 * iCurrentLayer, iActiveObject, iInPrimaryPosition and iFlippedOut record which layer is in front
 * and which card, if any, is zoomed and flipped.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums.ECardSides;
import com.belvaria.vtappengine.EngineEnums.EZoomDirection;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.BaseCardGroup.CardGroupEvent.ECardGroupEvent;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.scenes.SceneObject;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class CardGroupCloudWithZoom extends BaseCardGroup
{
    /**
     * Depth of the front layer; each deeper layer sits LAYER_DEPTH further away, so layer 0 is at
     * -85, layer 1 at -135 and layer 2 at -185.
     */
    protected static final int FRONT_DEPTH = -85;
	/**
	 * Depth gap between layers, and the amount every card moves in one changeLayer step.
	 */
	protected static final int LAYER_DEPTH = 50;
    /**
     * Card count per layer; the zone arrays are sized from it, but setUpLayers fills rows 0 to 4
     * by hand, so it must stay 5 unless those rows change to match.
     */
    protected static int CARDS_PER_LAYER = 5;
    protected int firstZOrderLevel = 50;
    private int iNumberOfLayers;
    /**
     * True while the zoomed card shows its back; checked before any zoom-out so the card is
     * flipped to its front first.
     */
    private boolean iFlippedOut = false;
    /**
     * Cleared by changeLayer and set again by notifyZoomComplete; while false, notifyEvent drops
     * every event.
     */
    private boolean iAllowUserInput = true;
    /**
     * Index of the layer currently shown at the front depth, kept between 0 and iNumberOfLayers -
     * 1 by scrollEvent.
     */
    protected int iCurrentLayer = 0;
    protected int iZOrder = firstZOrderLevel;
    /**
     * One list per layer, holding the cards whose index divided by CARDS_PER_LAYER gives that
     * layer; filled in addCard order.
     */
    protected ArrayList<ArrayList<BaseDrawableObject>> iLayers = new ArrayList<ArrayList<BaseDrawableObject>>();
    /**
     * Tap rectangles in screen pixels, one row per card position, each indexed by ECardSides
     * ordinal; primary zones serve even layers and secondary zones serve odd layers.
     */
    private int[][] iPrimaryCardZones = new int[CARDS_PER_LAYER][4];
    private int[][] iSecondaryCardZones = new int[CARDS_PER_LAYER][4];
    private int[] iCloseZone = new int[4];
    /**
     * Rectangle that, while a card is zoomed, counts a tap as being on the card (flip) rather than
     * off it (zoom out).
     */
    private int[] iFlipZone = new int[4];
    private int[] iSendToSwapPoolZone = new int[4];
    /**
     * Set when a go-home request zooms a card out, so that notifyScrollToPrimaryComplete reports
     * the transition with the going-home argument.
     */
    private boolean iGoingHome = false;

    public CardGroupCloudWithZoom()
    {
    }

    /**
     * Builds or reuses the card object for one index, positions it in its layer, registers it with
     * the scene and records it in iCards and iLayers. The first call also creates the layers and
     * tap zones for parameters.iTotal cards. The index must be below that total, or iLayers has no
     * list for its layer.
     */
    @Override
    protected BaseDrawableObject addCard(CardGroupParameters parameters)
            throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException
    {
    	// Does nothing after the first call, so the layer count is fixed by the iTotal of the
    	// first card added.
    	setUpLayers(parameters.iTotal);

        // A freshly added card is never zoomed, so the group starts in primary position and taps
        // are resolved against the cloud.
        iInPrimaryPosition = true;

        // Works on a cloned copy of the named layout so that per-card fields can be set without
        // touching the shared layout.
        BaseLayoutParameters params = SceneLayoutManager.getInstance().cloneLayoutParameters(parameters.iScene, parameters.iLayoutName);
        params.iIndex = parameters.iIndex;
        params.iTotal = parameters.iTotal;
        params.iFrontTextureId = parameters.iFrontTextureId;
        params.iPlaceholderTextureId = parameters.iPlaceholderTextureId;
		params.iTemplateLevel = parameters.iTemplateLevel;
        params.iId = parameters.iId;
        params.iCardId = parameters.iCardId;
        // Integer division picks the layer: with 5 per layer, indices 0 to 4 go to layer 0 and
        // index 7 to layer 1.
        params.iLayer = (int) (params.iIndex / CARDS_PER_LAYER);

        // Screen x and y come from the card's slot in its layer, and z from the layer depth.
        final float[] f = getCoordinates(params);
        params.iOnScreenX = f[0];
        params.iOnScreenY = f[1];
        params.iOnScreenZ = f[2];
        
        String objectName = SceneLayoutManager.getInstance().getObjectClassName(parameters.iScene, parameters.iLayoutName);
        Class<?> cls = Class.forName(EngineGlobals.iObjectsPackage + objectName);
        Constructor<?> ctor = cls.getDeclaredConstructor(new Class[] { BaseLayoutParameters.class });

        // The object name is the base name plus the index, so adding the same index again finds
        // the existing object instead of creating a second one.
        params.iObjectName = parameters.iBaseObjectName + String.valueOf(parameters.iIndex);
        BaseDrawableObject obj;
        // A new object is created by reflection through its constructor that takes
        // BaseLayoutParameters, and this group listens to it so that zoom and transition callbacks
        // arrive here.
        if (! ObjectManager.containsObject(params.iObjectName))
        {
            obj = (BaseDrawableObject) ctor.newInstance(new Object[] {params});
            obj.addListener(this);
            ObjectManager.addObject(obj);
            iCards.add(obj);
        }
        else 
        {
            // An object already registered is reused; the contains check keeps iCards free of
            // duplicates.
            obj = (BaseDrawableObject) ObjectManager.getObject(params.iObjectName);
            if (! iCards.contains(obj))
                iCards.add(obj);
        }

        boolean override = true;
        SceneLayoutManager.getInstance().addObjectToScene(parameters.iScene, params.iObjectName, params,
        		parameters.iGroupName, override);

        SceneObject so = SceneLayoutManager.getInstance().getSceneObject(parameters.iScene, params.iObjectName);
        // Each added card takes the next z-order value starting at firstZOrderLevel, so z-order
        // follows the order of addCard calls.
        so.setZOrder(iZOrder++);     
        obj.setSceneObject(so);
        obj.setGroup(parameters.iGroupName);
    	// initialise to behind
       	obj.setZoom(EZoomDirection.EOut, FRONT_DEPTH - (params.iLayer * LAYER_DEPTH));
        // For example, a card in layer 1 is started at depth -85 - 50 = -135.
        iLayers.get(params.iLayer).add(obj);

        return obj;
    }

    /**
     * Creates one empty list per layer and converts every zone from screen fractions to pixels; it
     * only runs while iLayers is empty.
     */
    protected void setUpLayers(int aTotal)
    {
        if (iLayers.isEmpty())
        {
        	// Rounds up so a partly filled last layer still gets a list: 12 cards give ceil(2.4) =
        	// 3 layers, with 2 cards in the last.
        	iNumberOfLayers = (int) Math.ceil((float)aTotal / (float)CARDS_PER_LAYER);
        	for (int ii=0; ii<iNumberOfLayers; ii++)
        	{
        		ArrayList<BaseDrawableObject> list = new ArrayList<BaseDrawableObject>();
        		iLayers.add(list);
        	}
            iCurrentLayer = 0;

            // Each zone side is a resource fraction multiplied by the screen height for top and
            // bottom or the width for left and right; for a 1000-pixel-high screen a fraction of
            // 0.2 gives 200.
            iPrimaryCardZones[0][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_0_top", 0));
            iPrimaryCardZones[0][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_0_bottom", 0));
            iPrimaryCardZones[0][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_0_left", 0));
            iPrimaryCardZones[0][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_0_right", 0));

            iPrimaryCardZones[1][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_1_top", 0));
            iPrimaryCardZones[1][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_1_bottom", 0));
            iPrimaryCardZones[1][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_1_left", 0));
            iPrimaryCardZones[1][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_1_right", 0));

            iPrimaryCardZones[2][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_2_top", 0));
            iPrimaryCardZones[2][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_2_bottom", 0));
            iPrimaryCardZones[2][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_2_left", 0));
            iPrimaryCardZones[2][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_2_right", 0));

            iPrimaryCardZones[3][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_3_top", 0));
            iPrimaryCardZones[3][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_3_bottom", 0));
            iPrimaryCardZones[3][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_3_left", 0));
            iPrimaryCardZones[3][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_3_right", 0));

            iPrimaryCardZones[4][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_4_top", 0));
            iPrimaryCardZones[4][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("primary_card_zone_4_bottom", 0));
            iPrimaryCardZones[4][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_4_left", 0));
            iPrimaryCardZones[4][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("primary_card_zone_4_right", 0));

            // Secondary zones match the shifted arrangement that getCoordinates uses for odd
            // layers.
            iSecondaryCardZones[0][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_0_top", 0));
            iSecondaryCardZones[0][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_0_bottom", 0));
            iSecondaryCardZones[0][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_0_left", 0));
            iSecondaryCardZones[0][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_0_right", 0));

            iSecondaryCardZones[1][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_1_top", 0));
            iSecondaryCardZones[1][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_1_bottom", 0));
            iSecondaryCardZones[1][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_1_left", 0));
            iSecondaryCardZones[1][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_1_right", 0));

            iSecondaryCardZones[2][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_2_top", 0));
            iSecondaryCardZones[2][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_2_bottom", 0));
            iSecondaryCardZones[2][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_2_left", 0));
            iSecondaryCardZones[2][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_2_right", 0));

            iSecondaryCardZones[3][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_3_top", 0));
            iSecondaryCardZones[3][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_3_bottom", 0));
            iSecondaryCardZones[3][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_3_left", 0));
            iSecondaryCardZones[3][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_3_right", 0));

            iSecondaryCardZones[4][ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_4_top", 0));
            iSecondaryCardZones[4][ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_4_bottom", 0));
            iSecondaryCardZones[4][ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_4_left", 0));
            iSecondaryCardZones[4][ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("secondary_card_zone_4_right", 0));

            // The close, flip and send-to-swap-pool rectangles are single zones that do not depend
            // on the layer.
            iCloseZone[ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("close_card_zone_top", 0));
            iCloseZone[ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("close_card_zone_bottom", 0));
            iCloseZone[ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("close_card_zone_left", 0));
            iCloseZone[ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("close_card_zone_right", 0));

            iFlipZone[ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("flip_card_zone_top", 0));
            iFlipZone[ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("flip_card_zone_bottom", 0));
            iFlipZone[ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("flip_card_zone_left", 0));
            iFlipZone[ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("flip_card_zone_right", 0));
            
            iSendToSwapPoolZone[ECardSides.ETop.ordinal()] =    (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("send_to_swap_card_zone_top", 0));
            iSendToSwapPoolZone[ECardSides.EBottom.ordinal()] = (int)((float)EngineGlobals.iScreenHeight * MiscUtils.getDimenResourceAsFloat("send_to_swap_card_zone_bottom", 0));
            iSendToSwapPoolZone[ECardSides.ELeft.ordinal()] =   (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("send_to_swap_card_zone_left", 0));
            iSendToSwapPoolZone[ECardSides.ERight.ordinal()] =  (int)((float)EngineGlobals.iScreenWidth * MiscUtils.getDimenResourceAsFloat("send_to_swap_card_zone_right", 0));

        }
    }
    
    /**
     * Returns null without building a card.
     */
    @Override
    protected BaseDrawableObject replaceCard(CardGroupParameters parameters)
            throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException
    {
        return null;
    }
    
    /**
     * Returns {x, y, z} for a card. Its position within the layer picks one of five slots, and
     * even and odd layers use two different slot patterns.
     */
    protected float[] getCoordinates(BaseLayoutParameters aParams)
    {
        float[] f = new float[3];

        // z depends only on the layer: layer 2 gives -85 - 2 * 50 = -185.
        f[2] = FRONT_DEPTH - (aParams.iLayer * LAYER_DEPTH);
        
        // Slot within the layer: index 7 gives slot 2.
        final int cardPos = (aParams.iIndex % CARDS_PER_LAYER);
        // Even layers use the first pattern and odd layers the second, matching the primary and
        // secondary tap zones.
        final boolean rowOne = ((aParams.iLayer % 2) == 0);

        float x = -0.5f;
        float y = 0.0f;

        // Even layers give slots 0 to 4 at (-0.5, 0.45), (0.5, 0.45), (0, 0), (-0.5, -0.5) and
        // (0.5, -0.5). Odd layers give (0, 0.45), (-0.5, 0), (0.5, 0), (-0.35, -0.5) and (0.35,
        // -0.5), so index 7 (layer 1, slot 2) lands at (0.5, 0).
        switch(cardPos)
        {
        case 0:
            if (!rowOne)
                x = 0.0f;
            y = 0.45f;
            break;
        case 1:
            if (rowOne)
                x = 0.5f;
            if (rowOne)
                y = 0.45f;
            break;
        case 2:
            x = rowOne ? 0.0f : 0.5f;
            break;
        case 3:
            x = rowOne ? -0.5f : -0.35f;
            y = -0.5f;
            break;
        default:
            y = -0.5f;
            x = rowOne ? 0.5f : 0.35f;
            break;
        }

        f[0] = x;
        f[1] = y;
        return f;
    }

    /**
     * Maps a screen point to the card drawn in that slot of the current layer, or null when no
     * zone contains the point.
     */
    private BaseDrawableObject getCardTapped(float aX, float aY)
    {
        BaseDrawableObject obj = null;

        // The zone set follows the parity of the current layer, just as getCoordinates does when
        // placing cards.
        int iCardTapped = getCardTapped((int)aX, (int)aY, ((iCurrentLayer % 2) == 0) ? iPrimaryCardZones : iSecondaryCardZones);
        if (iCardTapped == -1)
            obj = null;
        else
        {
            ArrayList<BaseDrawableObject> list = iLayers.get(iCurrentLayer);
            // The last layer may hold fewer than five cards: with 12 cards, layer 2 has two, so a
            // tap in slot 3 returns null.
            if (iCardTapped >= list.size())
                obj = null;
            else
                obj = list.get(iCardTapped);
        }

        return obj;
    }

    /**
     * Returns the first slot whose rectangle strictly contains the point, or -1. Strict
     * comparisons mean a point exactly on an edge misses, and overlapping zones resolve to the
     * lower slot.
     */
    private int getCardTapped(int aX, int aY, int[][] aZones)
    {
        int iCardTapped = -1;

        for (int ii=0; ii<CARDS_PER_LAYER; ii++)
        {
            if (aZones[ii][ECardSides.ETop.ordinal()] < aY &&
                    aZones[ii][ECardSides.ELeft.ordinal()] < aX &&
                    aZones[ii][ECardSides.EBottom.ordinal()] > aY &&
                    aZones[ii][ECardSides.ERight.ordinal()] > aX)
            {
                iCardTapped = ii;
                break;
            }
        }

        return iCardTapped;
    }

    /**
     * Resetting only zooms out an active card; it does not move the cloud back to layer 0.
     */
    public void resetCardGroup()
    {
        goToPrimaryPosition();
    }

    /**
     * Handles touch input while user input is allowed. Single taps go to tapUpEvent first, and
     * only if it returns false (no card zoomed) do they reach the zoomed-card handling below.
     * Scrolls change layers only when no card is zoomed.
     */
    @Override
    public void notifyEvent(String id, Event eventIn)
    {
        if (iAllowUserInput)
        {
            if (eventIn.getEEvent() == Event.EEvent.ETouchEndedEvent)
            {
                touchEnded(eventIn);
            }
            else if (eventIn.getEEvent() == Event.EEvent.EGoToHomeHub)
            {
            	// With a card zoomed, going home first undoes the zoom state: flip to the front,
            	// step back to layer 0, then zoom out. The going-home notice is sent later by
            	// notifyScrollToPrimaryComplete.
            	if (iActiveObject != null)
            	{
            		try {
						// Blocks the calling thread for 200 ms before the card flips back, and
						// ignores any interruption.
						Thread.sleep(200L);
					} catch (Exception e) {
						// silent
					}
    	            if (iFlippedOut)
    	            {
    	                iActiveObject.flipToFront();
    	                iFlippedOut = false;
    	            }
    	            // Each step calls changeLayer(false), which lowers iCurrentLayer by one and
    	            // shifts every card 50 nearer the back, until layer 0 is in front.
    	            while (iCurrentLayer > 0)
    	            	changeLayer(false);
    	            goToPrimaryPosition();
    	            // Set after goToPrimaryPosition so that the next completion callback reports
    	            // this zoom-out as a return home.
    	            iGoingHome = true;
            	}
            	else if (iListener != null)
            	{
	            	// With no card zoomed, nothing needs animating, so the finished transition
	            	// with the going-home argument is reported at once.
	            	HashMap<String, String> args = new HashMap<String, String>();
	            	args.put("EVENT_ARG_GOING_HOME", "true");
	                CardGroupEvent iEvent = new CardGroupEvent(ECardGroupEvent.ECardTransitionFinished, args);
	                iListener.notifyCardGroupEvent(iEvent);
            	}
            }
            else if (eventIn.getEEvent() != Event.EEvent.ESingleTapUpEvent || ! tapUpEvent(eventIn))
            {
                // Scrolling is ignored while a card is zoomed, so the layer cannot change under
                // it.
                if (iActiveObject == null && eventIn.getEEvent() == Event.EEvent.EScrollingEvent)
                {
                    scrollEvent(eventIn);
                }
                else if ((! iInPrimaryPosition) && (eventIn.getEEvent() == Event.EEvent.ESingleTapUpEvent))
                {
                    // Tap coordinates arrive as strings in the event arguments and are parsed
                    // here; a missing or non-numeric argument throws.
                    final float aX = Float.parseFloat((String) eventIn.getArg("EVENT_ARG_X_1"));
                    final float aY = Float.parseFloat((String) eventIn.getArg("EVENT_ARG_Y_1"));
                    // A tap outside the flip zone closes the zoomed card: the zoom-out start is
                    // announced, the card is turned to its front if needed, and then it is zoomed
                    // out.
                    if (!isInsideCardTapped(aX, aY))
                    {
                        SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardStartZoomOut, null));

                        if (iFlippedOut)
                        {
                            iActiveObject.flipToFront();
                            iFlippedOut = !iFlippedOut;
                        }
                        goToPrimaryPosition();
                    }
                    else
                    {
                		// A tap inside the flip zone turns the zoomed card over.
                		cardTapInZoomEvent();
                    }
                }
            }
        }
    }
    
    /**
     * Toggles the zoomed card between its back and front and tells the listener and the scene
     * manager which side is showing. It reads iActiveObject without a null check, so it must only
     * run while a card is zoomed.
     */
    public void cardTapInZoomEvent()
    {
        if (!iFlippedOut)
        {

            iActiveObject.flipCardToBack();
            iFlippedOut = true;
            CardGroupEvent e = new CardGroupEvent(ECardGroupEvent.ECardDisplayingBack, null);
  		  	if (iListener != null)
  		  	{
  		  		iListener.notifyCardGroupEvent(e);
  		  	}
            // Posts ECollectionsCardStartFlippingToCardBack to the scene manager after the
            // listener has been told the back is showing.
            fireCardStartedFlippingEventToBack();
        }
        else
        {
            iActiveObject.flipToFront();
            iFlippedOut = false;
            CardGroupEvent e = new CardGroupEvent(ECardGroupEvent.ECardDisplayingFront, null);
        	  if (iListener != null)
        	  {
        		  iListener.notifyCardGroupEvent(e);
        	  }
            // Flipping to the front reuses the bring-to-front scene event with no extras.
            fireBringCardToFrontEvent(null);
        }
    }
    
    /**
     * While the cloud is in primary position, any tap counts as handled, even one that hits no
     * card or hits a card not owned, so notifyEvent does nothing more with it. When a card is
     * zoomed it returns false and the tap goes on to the zoom handling.
     */
    protected boolean tapUpEvent(Event anEvent)
    {
        boolean handled = false;
        if (iInPrimaryPosition)
        {
            final float aX = Float.parseFloat((String) anEvent.getArg("EVENT_ARG_X_1"));
            final float aY = Float.parseFloat((String) anEvent.getArg("EVENT_ARG_Y_1"));
            final BaseDrawableObject obj = getCardTapped(aX, aY);
            if (obj != null)
            {
                handled = true;
                // Only cards that TradingCardDrawableObject.cardOwned accepts can be zoomed; taps
                // on other cards are swallowed.
                if (TradingCardDrawableObject.cardOwned(obj))
                    bringCardToFront(obj);
            }

            handled = true;
        }

        return handled;
    }
    
    /**
     * Zooms the given card to the centre, makes it the active card, and announces it with its
     * index, id and card id, both to the listener and to the scene manager.
     */
    public void bringCardToFront(BaseDrawableObject aTappedCard)
    {
        aTappedCard.setZoomToCentre(EZoomDirection.EIn);
        // Passes false to setTouchDimensions on the card before it becomes the active card.
        aTappedCard.setTouchDimensions(false);

        iInPrimaryPosition = false;
        iActiveObject = aTappedCard;

        // The listener event takes a String-to-String map, while the scene event below takes
        // String-to-Object extras, so the same three values are built twice.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("INDEX", String.valueOf(aTappedCard.getLayoutParameters().iIndex));
        args.put("ID", String.valueOf(aTappedCard.getLayoutParameters().iId));
        args.put("CARD_ID", String.valueOf(aTappedCard.getLayoutParameters().iCardId));
        CardGroupEvent iEvent = new CardGroupEvent(ECardGroupEvent.ECardTapped, args);
        if (iListener != null)
            iListener.notifyCardGroupEvent(iEvent);
        
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("INDEX", String.valueOf(aTappedCard.getLayoutParameters().iIndex));
        extras.put("ID", String.valueOf(aTappedCard.getLayoutParameters().iId));
        extras.put("CARD_ID", String.valueOf(aTappedCard.getLayoutParameters().iCardId));
        fireBringCardToFrontEvent(extras);
    }

    /**
     * True only when the point lies strictly inside the flip zone; points on an edge count as
     * outside.
     */
    private boolean isInsideCardTapped(float aX, float aY)
    {
        boolean inZone = false;

        if (aX > iFlipZone[ECardSides.ELeft.ordinal()] &&
                aX < iFlipZone[ECardSides.ERight.ordinal()] &&
                aY > iFlipZone[ECardSides.ETop.ordinal()] &&
                aY < iFlipZone[ECardSides.EBottom.ordinal()])
            inZone = true;

        return inZone;
    }

    /**
     * Changes layer on a mainly vertical scroll. A negative Y distance moves one layer deeper and
     * a positive one moves back toward layer 0. The layer stays within 0 to iNumberOfLayers - 1,
     * and a horizontal or diagonal-equal scroll is ignored.
     */
    protected void scrollEvent(Event eventIn)
    {
        final float aDistY = Float.parseFloat((String) eventIn.getArg("EVENT_ARG_DISTANCE_Y"));
        final float aDistX = Float.parseFloat((String) eventIn.getArg("EVENT_ARG_DISTANCE_X"));
        if (Math.abs(aDistY) > Math.abs(aDistX))
        {

            if (aDistY < 0)
            {
                if (iCurrentLayer < (iNumberOfLayers - 1))
                	changeLayer(true);
            }
            else
            {
                if (iCurrentLayer > 0)
                	changeLayer(false);
            }
        }
    
    }

    /**
     * Moves the whole cloud one layer. Going deeper adds LAYER_DEPTH to every card's depth and
     * zooms it in, so the next layer arrives at FRONT_DEPTH. For example, a layer 1 card moves
     * from -135 to -85 and a layer 0 card from -85 to -35. Going back reverses this.
     */
    protected void changeLayer(boolean tooBack)
    {
        // Blocks input until a zoom finishes, so that no further scroll or tap is handled
        // mid-move.
        iAllowUserInput = false;
        iCurrentLayer += (tooBack ? 1:-1);
        for (BaseDrawableObject obj : iCards)
        {
        	// Each card's new target is computed from its current z, so the cloud keeps its
        	// 50-unit spacing between layers.
        	int depth = (int) obj.getZ();
        	obj.setZoom(tooBack ? EZoomDirection.EIn:EZoomDirection.EOut,  depth + (tooBack ? LAYER_DEPTH:-LAYER_DEPTH));
        }
        // Posts ELayerChangedEvent to the scene manager with the new iCurrentLayer as a string.
        notifyLayerChanged();
    }

    @Override
    protected void notifyScrollLockstepEvent(float aDistX, float aDistY)
    {
    }
    
    /**
     * Any card finishing its zoom re-enables input, including the first card of a changeLayer
     * step.
     */
    @Override
	public void notifyZoomComplete(BaseDrawableObject aCard,
			EZoomDirection aDirection)
	{
		iAllowUserInput = true;
	}

    private void notifyLayerChanged()
    {
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("EVENT_CARD_GROUP_CLOUD_WITH_ZOOM_LAYER_CHANGED", String.valueOf(iCurrentLayer));
        extras.put("EVENT_CARD_GROUP_CLOUD_WITH_ZOOM_LAYER_CHANGED", String.valueOf(iCurrentLayer));
        Event e = new Event(EEvent.ELayerChangedEvent, extras);
        SceneManager.notifyEvent(e);
    }
    
	
	@Override
	public void notifyZAnimationCompleted(BaseDrawableObject aCard) {
		
	}
   
	/**
	 * Reports the end of a zoom-out to the listener. The event carries the going-home argument
	 * only when iGoingHome was set, and the flag is cleared as that event is sent.
	 */
	@Override
	public void notifyScrollToPrimaryComplete(BaseDrawableObject aCard) {
		if (iGoingHome && iListener != null)
		{
			iGoingHome = false;
	    	HashMap<String, String> args = new HashMap<String, String>();
	    	args.put("EVENT_ARG_GOING_HOME", "true");
	        CardGroupEvent iEvent = new CardGroupEvent(ECardGroupEvent.ECardTransitionFinished, args);
	        iListener.notifyCardGroupEvent(iEvent);
		}
		else if (iListener != null)
		{
	    	HashMap<String, String> args = new HashMap<String, String>();
	        CardGroupEvent iEvent = new CardGroupEvent(ECardGroupEvent.ECardTransitionFinished, args);
	        iListener.notifyCardGroupEvent(iEvent);
		}
	}

	@Override
	public void notifyScrollToSecondaryComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyScrollInComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyScrollOutComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyBounceComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyFadeInComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyFadeOutComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyFlipInComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyFlipOutComplete(BaseDrawableObject aCard) {
		
	}

	@Override
	public void notifyLayoutSwitchingComplete(BaseDrawableObject aCard,
			boolean aIsPrimaryLayoutSwitch) {
		
	}

	@Override
	public void notifyDrawComplete(BaseDrawableObject aCard) {
		
	}

    /**
     * Exposes the 50-unit layer spacing to other classes.
     */
    public static int getLayerDepth()
    {
    	return LAYER_DEPTH;
    }
    
    /**
     * Returns the live layer lists, not a copy, so changes made by a caller affect this group's
     * state.
     */
    public ArrayList<ArrayList<BaseDrawableObject>> getiLayers()
    {
        return iLayers;
    }
    public int getiCurrentLayer()
    {
        return iCurrentLayer;
    }

    /**
     * Zooms the active card back out of the centre, if there is one, and marks the cloud as back
     * in primary position. When no card is active this does nothing, and iInPrimaryPosition is
     * left as it was.
     */
    @Override
    public void goToPrimaryPosition()
    {
        if (! iInPrimaryPosition)
        {
        	if (iActiveObject != null)
        	{
		        if (iListener != null)
		        {
		
		        	CardGroupEvent iEvent = new CardGroupEvent(ECardGroupEvent.ECardTransitionStarted, null);
		            
		            iListener.notifyCardGroupEvent(iEvent);
		        }
		        iActiveObject.setZoomToCentre(EZoomDirection.EOut);
		        iInPrimaryPosition = true;
		        // restoreZOrder is called on the card before the reference to it is dropped.
		        iActiveObject.restoreZOrder();
		        iActiveObject = null;
		
		        // Posts ECollectionsCardFinishedZoomOut to the scene manager right after the
		        // zoom-out is started.
		        fireCardWasBroughtToBackEvent();
        	}
        }
    }
    
    /**
     * Posts ECollectionsCardIsBeingBroughtToFront to the scene manager with the given extras,
     * which may be null.
     */
    public void fireBringCardToFrontEvent(HashMap<String, Object> extras)
    {
        SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardIsBeingBroughtToFront, extras));

    }

    public void fireCardWasBroughtToBackEvent()
    {
    	SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardFinishedZoomOut, null));
    }

    public void fireCardStartedFlippingEventToBack()
    {
    	SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardStartFlippingToCardBack, null));
    }
    
    /**
     * Prints the left, right, top and bottom pixel values of every primary and secondary zone,
     * then the close and flip zones, to standard output.
     */
    private void dumpZones()
    {
        int ii;
        for (ii=0; ii<CARDS_PER_LAYER; ii++)
        {
            System.out.println("SAM: PRIMARY ZONE L/R/T/B (" +
                    iPrimaryCardZones[ii][ECardSides.ELeft.ordinal()] + ", " +
                    iPrimaryCardZones[ii][ECardSides.ERight.ordinal()] + ", " +
                    iPrimaryCardZones[ii][ECardSides.ETop.ordinal()] + ", " +
                    iPrimaryCardZones[ii][ECardSides.EBottom.ordinal()] + ")");
        }
            for (ii=0; ii<CARDS_PER_LAYER; ii++)
            {
                System.out.println("SAM: SECONDARY ZONE L/R/T/B (" +
                        iSecondaryCardZones[ii][ECardSides.ELeft.ordinal()] + ", " +
                        iSecondaryCardZones[ii][ECardSides.ERight.ordinal()] + ", " +
                        iSecondaryCardZones[ii][ECardSides.ETop.ordinal()] + ", " +
                        iSecondaryCardZones[ii][ECardSides.EBottom.ordinal()] + ")");
            }
                System.out.println("SAM: CLOSE ZONE L/R/T/B (" +
                        iCloseZone[ECardSides.ELeft.ordinal()] + ", " +
                        iCloseZone[ECardSides.ERight.ordinal()] + ", " +
                        iCloseZone[ECardSides.ETop.ordinal()] + ", " +
                        iCloseZone[ECardSides.EBottom.ordinal()] + ")");
                System.out.println("SAM: FLIP ZONE L/R/T/B (" +
                        iFlipZone[ECardSides.ELeft.ordinal()] + ", " +
                        iFlipZone[ECardSides.ERight.ordinal()] + ", " +
                        iFlipZone[ECardSides.ETop.ordinal()] + ", " +
                        iFlipZone[ECardSides.EBottom.ordinal()] + ")");
    }

}
