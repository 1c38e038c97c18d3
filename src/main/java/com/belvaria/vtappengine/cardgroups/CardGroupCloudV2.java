package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class CardGroupCloudV2 extends CardGroupCloud
{
	private float screenSize = 1.0f;
	private float screenMargin = 0.45f;
	private float screenTopBottomBarMargin = 0.3f;
	
	private int maxLayerDepthTouchDetection = 8;
	
	// overall amount scrolled
	private float layerScrolledAmount = 0.0f;
	
	private final int layerDepth;	
	
	private Ellipse ellipseCoords;
	
	/**
	 * The constructor sets CARDS_PER_LAYER and LAYER_DEPTH after super(), so anything the parent
	 * constructor computed ran with the parent's values, not one card per layer at depth 20.
	 */
	public CardGroupCloudV2()
	{
		super();
		
		layerDepth = 20;
		
		CARDS_PER_LAYER = 1;
		LAYER_DEPTH = 20;
		
		ellipseCoords = new Ellipse(-85, 0, 0);
	}
	
	@Override
	protected float[] getCoordinates(BaseDrawableObject pObject)
	{
		float coords[] = new float[3];
		
		// Layers recede from -85 by LAYER_DEPTH each; with depth 20, layer 2 sits at -85 - 40 =
		// -125. X and Y come from the ellipse.
		coords[2] = -85 - (pObject.getLayoutParameters().iLayer * LAYER_DEPTH);
		float[] tempCoords = (float[])ellipseCoords.getNextPosition(pObject);
		
		coords[0] = tempCoords[0];
		coords[1] = tempCoords[1];
		
		return coords;
	}
	
	@Override
	protected BaseDrawableObject getCardTapped(float x, float y)
	{	
		// Return null indicating we didn't tap on a card.
		return null;
	}
	
	@Override
	protected BaseDrawableObject addCard(BaseCardGroup.CardGroupParameters pCardGroupParams)
					throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, 
							IllegalArgumentException, InvocationTargetException
	{
		BaseDrawableObject newObject = super.addCard(pCardGroupParams);
		
		newObject.setCardGroupProperties(LAYER_DEPTH, -85);
		
		return newObject;
	}
	
	/**
	 * In this class it is only called from cardTouched with a deeper layer, so the absolute
	 * difference equals pLayer - iCurrentLayer and the addition lands on pLayer.
	 */
	protected void goToLayer(int pLayer)
	{
		// Disable input while animating.
		iAllowUserInput = false;
		
		// Determine # of layers to move.
		int numLayersToScroll = Math.abs(pLayer - iCurrentLayer);
		
		// The pre-move depth is captured here so the event reports only the delta. From layer 1 to
		// 3 every card moves 40 and the event carries 60 - 20 = 40.
		float amountToTravel = iCurrentLayer * LAYER_DEPTH;
		
		iCurrentLayer += numLayersToScroll;
		
		for(BaseDrawableObject object : iCards)
		{
			int newZ = ((int)object.getZ()) + (LAYER_DEPTH * numLayersToScroll);
		
			object.setZoom(EngineEnums.EZoomDirection.EIn, newZ);
		}
		
		calculateScrolledAmount();
		
		// Fire event(s)!
		fireScrolledEvent(iCurrentLayer * LAYER_DEPTH - amountToTravel);
	}
	
	/**
	 * Calculates how much we've Z scrolled as a whole.
	 */
	private void calculateScrolledAmount()
	{
		layerScrolledAmount = iCurrentLayer * LAYER_DEPTH;
	}
	
	@Override
	protected void scrollEvent(Event pEvent)
	{
		scrolling = true;
		
		// Both args are cast to String and parsed; a missing or non-numeric distance throws and
		// aborts the event.
		float amountScrolledY = Float.parseFloat( (String) pEvent.getArg("EVENT_ARG_DISTANCE_Y"));
		float amountScrolledX = Float.parseFloat( (String) pEvent.getArg("EVENT_ARG_DISTANCE_X"));
		
		// Scroll in Z direction if scrolling along Y axis.
		if(Math.abs(amountScrolledY) > Math.abs(amountScrolledX))
		{
			moveLayers(amountScrolledY);
		}
	}
	
	@Override
	protected void touchEnded(Event pEvent)
	{
		// Runs the parent's handling before snapping, and the scrolling flag is cleared only after
		// the snap has used it.
		super.touchEnded(pEvent);
		
		// Adjust layers depthwise if user was scrolling through 3D layers.
		if(scrolling)
		{
			attachToNearestLayer();
		}
		
		// Reset scrolling.
		scrolling = false;
	}
	
	@Override
	protected void changeLayer(boolean pClockwise)
	{
		super.changeLayer(pClockwise);
		
		calculateScrolledAmount();
	}
	
	private void moveLayers(float pY)
	{
		// Disable input while animating.
		iAllowUserInput = false;
		
		float deltaY = -1 * pY;
		boolean isScrollingInwards = deltaY < 0;
		
		// Dampen the scrolled distance.
		float scrolledY = deltaY * 0.15f;
		
		layerScrolledAmount += scrolledY;
		
		// Update layer info.
		iCurrentLayer = (int)(layerScrolledAmount / LAYER_DEPTH);
		
		iAllowUserInput = true;
		
		// Make sure we don't scroll past the first layer.
		if(iCurrentLayer < 0 && isScrollingInwards)
		{
			iCurrentLayer = 0;
			// The step is undone so the total stays in range. No card moves and no event fires for
			// this drag.
			layerScrolledAmount -= scrolledY;
		}
		// Limit scrolling so we don't scroll past the last layer.
		else if(iCurrentLayer > iLayers.size()-1 && !isScrollingInwards)
		{
			iCurrentLayer = iLayers.size()-1;
			layerScrolledAmount -= scrolledY;
		}
		else
		{
			for(BaseDrawableObject object : iCards)
			{
				// Set Z depth.
				float z = object.getZ() + scrolledY;
				
				object.setZoom(isScrollingInwards ? EngineEnums.EZoomDirection.EIn : EngineEnums.EZoomDirection.EOut, z);
			}
			
			
			// Fire scrolled event.
			fireScrolledEvent(scrolledY);
		}
	}
	
	/**
	 * Check if need to put card from front to back.
	 */
	private void indefiniteScrolling(BaseDrawableObject pObject, boolean pIsScrollingForward)
	{
		float startPosZ = -85;
		float furthestBackLayer = startPosZ - (iLayers.size() * LAYER_DEPTH);
				
		float newPosZ = 0;
		
		if(!pIsScrollingForward)
		{
			if(pObject.getZ() > startPosZ + LAYER_DEPTH)
			{
				newPosZ = pObject.getZ() - startPosZ + LAYER_DEPTH;
				
				pObject.stopAnimating();
				
				pObject.setZ(newPosZ + furthestBackLayer);
			}
		}
		// Else is scrolling forward.
		else
		{
			if(pObject.getZ() < furthestBackLayer)
			{
				pObject.stopAnimating();
				
				float curZ = pObject.getZ();
				
				pObject.setZ(startPosZ - LAYER_DEPTH - curZ);
			}
		}
	}
	
	/**
	 * Attaches card group to the nearest layer depthwise.
	 */
	private void attachToNearestLayer()
	{
		// Get remainder of layer scrolled.
		float layerDepthFull = layerScrolledAmount / LAYER_DEPTH;
		// The fractional part is scaled by 10 so it can be compared with 5, i.e. half a layer. A
		// total of 33 gives 1.65, fraction 6.5, rounded to layer 2.
		float difference = (layerDepthFull - (int)layerDepthFull) * 10;
		
		// Round to the nearer layer once past halfway.
		if(difference >= 5)
		{
			layerDepthFull++;
		}
		else if(difference <= -5)
		{
			layerDepthFull--;
		}
		
		int newCurLayer = (int)layerDepthFull;
		
		// Make sure newCurLayer is within scrolling bounds.
		if(newCurLayer < 0)
			newCurLayer = 0;
		
		// A total of -13 gives -0.65, which rounds to -1 and is clamped to 0.
		if(newCurLayer > iLayers.size()-1)
			newCurLayer = iLayers.size()-1;
		
		// Figure out how much to scroll.
		float newPosZ = LAYER_DEPTH * newCurLayer;
		// From 33 to layer 2 (40) this is -7, so cards zoom in by 7 and the event reports +7.
		float scrollingAmount = (layerScrolledAmount - newPosZ);
		
		// A negative remainder means zooming in.
		boolean isScrollingUp = scrollingAmount < 0;		
	
		for(BaseDrawableObject object : iCards)
		{
			// Scroll object by the remainder amount.
			float newZ = object.getZ() - scrollingAmount;
			object.setZoom(isScrollingUp ? EngineEnums.EZoomDirection.EIn : EngineEnums.EZoomDirection.EOut, newZ);
		}
		
		// Update layer info.
		iCurrentLayer = newCurLayer;
		
		// Update scroll amount.
		calculateScrolledAmount();
		
		// Fire scrolled event.
		fireScrolledEvent(-scrollingAmount);
	}

	private void fireScrolledEvent(float scrolledAmount)
	{
		// Fire scrolled event.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("EVENT_CLOUD_GROUP_SCROLLED_AMOUNT", String.valueOf(scrolledAmount));

		SceneManager.notifyEvent(new Event(Event.EEvent.ECloudScrolledEvent, dataMap));
	}

	@Override
	protected void cardTouched(Event pCardTouchedEvent) {
	}
	
	/**
	 * Callback for when one of the cards in the group is touched.
	 * 
	 * @param pCardObject		The card that was clicked.
	 */
	@Override
	public void cardTouched(BaseObject pCardObject)
	{
		super.cardTouched(pCardObject);

		BaseDrawableObject card = (BaseDrawableObject)pCardObject;

		// Card on the previous layer: step back one layer.
		if(card.getCurrentLayer() == iCurrentLayer-1)
		{
			changeLayer(false);
		}
		else if(card.getCurrentLayer() == iCurrentLayer)
		{
			cardSelected(card);
		}
		else if(card.getCurrentLayer() > iCurrentLayer)
		{
			goToLayer(card.getCurrentLayer());
		}
	}	
}
