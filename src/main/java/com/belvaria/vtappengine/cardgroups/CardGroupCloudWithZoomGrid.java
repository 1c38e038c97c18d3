/*
 * Lays trading cards out either as a 3D cloud, through the parent class, or as a flat three-column
 * grid, and a wide horizontal swipe switches between the two. addCard works out both positions for
 * each new card up front, so switchLayout only tells each card which set to use and, on entering
 * the grid, derives the vertical scroll limits from the cards' grid Y values. Scroll events are
 * first classified by axis; later vertical drags then scroll the cloud or the grid. Scroll
 * progress and layout changes are reported as events through SceneManager.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.scenes.SceneObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 
 * The 3D card cloud that can switch to a grid of cards for viewing a whole collection on one screen.
 *
 */
public class CardGroupCloudWithZoomGrid extends CardGroupCloudWithZoom
{
	// grid mode vars	
	private float[] screenPosX = {-0.8f, 0.0f, 0.8f};

	/**
	 * Grid placement cursor: row and cardsInRow give the slot the next card takes, advanced by
	 * changeRow and reset in removeCardsFromScene.
	 */
	private int row = 0;
	private int maxCardsPerRow = 3;
	private int cardsInRow = 0;
	
	/**
	 * Added to twice the card width to give the offset of the left and right columns from the
	 * centre column.
	 */
	private float gapX = 0.05f;
	
	private boolean layoutIsCloud = true;
	/**
	 * Starts at -999 so a first card with a higher cloud Z replaces it; each replacement stores
	 * that Z minus gridZOffset, and the stored value becomes the grid Z of the card being added.
	 */
	private float highestZValue = -999;
	
	/**
	 * Multiplies the raw drag distance in grid mode, so a drag of 50 scrolls the grid by 5.
	 */
	float gridModeScrollScale = 0.1f;
	/**
	 * maxScrollBottom is the furthest the grid may scroll, set in switchLayout; scrolledAmount is
	 * the current offset, kept between 0 and that limit by scrollCards.
	 */
	float maxScrollBottom = 0.0f;
	float scrolledAmount = 0.0f;
	/**
	 * Each countScrollingTime call adds 0.04 to the elapsed time, so the axis flags clear after
	 * roughly 25 calls without a vertical scroll event resetting the count.
	 */
	private float scrollTimerReset = 1.0f;
	private float elapsedScrollingTime = 0.0f;
	private float swipeXOffset = 50.0f;
	private float elapsedScrollingTimeCountdownValue = 0.04f;
	private float gridZOffset = 17.0f;
	/**
	 * Grid Y starts at 0.6 for the first row and drops by card height plus 0.1 for each further
	 * row.
	 */
	private float gridViewHeightTopOffset = 0.6f;
	private float gridViewCardHorizontalMargin = 0.1f;
	float rowHeight = 0.0f;	
	private boolean scrollingYAxis = false;
	private boolean scrollingXAxis = false;
	/**
	 * Set once grid scrolling is clamped at the bottom.
	 */
	boolean reachedEnd = false;
	/**
	 * Set during a drag and consumed in touchEnded, which switches layout once.
	 */
	boolean swipedToXAxis = false;
	float gridTop = 0.0f;
	/**
	 * topGridPos and bottomGridPos hold grid Y values of the first and of the latest added card;
	 * topToBottom is the distance from the first to the last card in iCards.
	 */
	private float bottomGridPos, topGridPos, topToBottom;
	
	/**
	 * True once a grid card has been pulled to the front, so the next touch goes to the parent's
	 * card handling.
	 */
	private boolean gridCardInFront = false;
	
	@Override
	public void removeCardsFromScene()
	{
		super.removeCardsFromScene();
		
		row = 0;
		cardsInRow = 0;
		layoutIsCloud = true;
	}
	
	/**
	 * Mutates screenPosX and advances the cursor, so it must run once per card in adding order.
	 * Example with width 0.3 and height 0.5: side columns sit at -0.65 and 0.65, and the fifth
	 * card (row 1, slot 1) gets x 0 and y 0.6 - 0.6 = 0. The Z entry is left at 0.
	 */
	protected float[] getCoordinatesForGrid(BaseLayoutParameters pLayoutParams)
	{
		float screenx = pLayoutParams.iWidth;
		float x = (screenx * 2.0f) + gapX;
		screenPosX[0] = -x;
		screenPosX[2] = x;
		float position[] = new float[3];
		position[0] = screenPosX[cardsInRow];
		position[1] = gridViewHeightTopOffset - (pLayoutParams.iHeight + gridViewCardHorizontalMargin) * row;
		changeRow();
		return position;
	}
	
	public void switchLayout()
	{
		if(layoutIsCloud)
		{
			layoutIsCloud = false;
			for(BaseDrawableObject card: iCards)
			{
				BaseLayoutParameters layoutCoordinates = card.getLayoutParameters(); 
				card.switchToGrid();
			}
			// Entering the grid always starts scrolled to the top.
			scrolledAmount = 0.0f;
			// Three or fewer cards fit one row, so there is nothing to scroll.
			if(iCards.size() < (maxCardsPerRow+1))
			{
				maxScrollBottom = 0;
			}
			else
			{
				// Cards 0 and 3 lie in neighbouring rows, so their gap is one row height. With
				// seven cards and a row pitch of 0.6, rowHeight is 0.6, topToBottom 1.2 and
				// maxScrollBottom 0.6.
				rowHeight = Math.abs(iCards.get(0).gridYPos - iCards.get(maxCardsPerRow).gridYPos);
				topToBottom = Math.abs(iCards.get(0).gridYPos - iCards.get(iCards.size()-1).gridYPos);
				maxScrollBottom = topToBottom - rowHeight;
				gridTop = iCards.get(0).gridYPos;
			}

			// Guards the empty list, which would fail on get(0).
			if(iCards.size() > 0)
				topGridPos = iCards.get(0).gridYPos;
		}
		else
		{
			layoutIsCloud = true;
			for(BaseDrawableObject card: iCards)
			{
				BaseLayoutParameters layoutCoordinates = card.getLayoutParameters(); 
				card.switchToCloud();
			}
			// Returning to the cloud always starts from the front layer.
			iCurrentLayer = 0;			
		}
		notifyCollectionModeChanged();
	}
	
	private void changeRow()
	{
		cardsInRow++;
		if(cardsInRow >= maxCardsPerRow)
		{
			row++;
			cardsInRow = 0;
		}
	}
	
	@Override
	protected BaseDrawableObject addCard(BaseCardGroup.CardGroupParameters pCardParams) throws NoSuchMethodException,
	ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException 
	{

		// Setup card layers.
		setUpLayers(pCardParams.iTotal);

		// Set primary position to true as initial position is from top of the cloud.
		iInPrimaryPosition = true;
		
		BaseLayoutParameters layoutParams = SceneLayoutManager.getInstance().cloneLayoutParameters(pCardParams.iScene, pCardParams.iLayoutName);

		
		// Generic Properties
		layoutParams.iIndex = pCardParams.iIndex;
		layoutParams.iTotal = pCardParams.iTotal;
		layoutParams.iFrontTextureId = pCardParams.iFrontTextureId;
		layoutParams.iBackStatsTextureId = pCardParams.iBackStatsTextureId;
		layoutParams.iBackTradesTextureId = pCardParams.iBackTradesTextureId;
		layoutParams.iBackHistoryTextureId = pCardParams.iBackHistoryTextureId;
		layoutParams.iPlaceholderTextureId = pCardParams.iPlaceholderTextureId;
		layoutParams.iTemplateLevel = pCardParams.iTemplateLevel;
		layoutParams.iId = pCardParams.iId;
		layoutParams.iCardId = pCardParams.iCardId;
		
		// With one card per layer, index 7 goes to layer 7.
		layoutParams.iLayer = layoutParams.iIndex / CARDS_PER_LAYER;
		
		float[] position = getCoordinates(layoutParams);
		// Called before the existence check, so every call consumes a grid slot, including for a
		// card that is already registered.
		float[] positionForGrid = getCoordinatesForGrid(layoutParams);

		layoutParams.iOnScreenX = position[0];
		layoutParams.iOnScreenY = position[1];
		layoutParams.iOnScreenZ = position[2];
		
		// Create TradingCard and register for click events.		
		final String classNameExtension = SceneLayoutManager.getInstance().getObjectClassName(pCardParams.iScene, pCardParams.iLayoutName);
		// The class named by the layout must have a constructor taking BaseLayoutParameters;
		// otherwise one of the declared reflection exceptions is thrown.
		Class<?> className = Class.forName(EngineGlobals.iObjectsPackage + classNameExtension);
		Constructor<?> constructor = className.getDeclaredConstructor(new Class[] { BaseLayoutParameters.class });

		// Base name followed by the index; this key decides whether ObjectManager already holds
		// the card.
		layoutParams.iObjectName = pCardParams.iBaseObjectName + String.valueOf(pCardParams.iIndex);

		BaseDrawableObject object;	
		BaseDrawableObject trdObj = null;


		
		if(!ObjectManager.containsObject(layoutParams.iObjectName))
		{


			object = (BaseDrawableObject) constructor.newInstance(layoutParams);
			object.addListener(this);
			ObjectManager.addObject(object);


			// Add card to collection.
			trdObj = object;
			iCards.add(trdObj);
			
			if(highestZValue < position[2])
			{
				highestZValue = position[2];
				// offset for highest while in grid mode
				highestZValue -= gridZOffset;
			}
			trdObj.setGridPositionFromPercentages(positionForGrid[0], positionForGrid[1], highestZValue);
			trdObj.setOriginalPositionFromPercentages(position[0], position[1], position[2]);
			
			// Holds when cards are added in index order from 0, so bottomGridPos ends as the grid
			// Y of the last card added.
			if(layoutParams.iIndex == iCards.size()-1)
				bottomGridPos = positionForGrid[1];
			
			SceneLayoutManager.getInstance().addObjectToScene(pCardParams.iScene, layoutParams.iObjectName, layoutParams, pCardParams.iGroupName, true);
			
			SceneObject sceneObject = SceneLayoutManager.getInstance().getSceneObject(pCardParams.iScene, layoutParams.iObjectName);

			// -- set z-order for depth layering.
			sceneObject.setZOrder(iZOrder++);
			
			object.setSceneObject(sceneObject);
			
			object.setGroup(pCardParams.iGroupName);

			// Set scrolling Z value.
			trdObj.setZoom(EngineEnums.EZoomDirection.EOut, -85 - (layoutParams.iLayer * 50));
			
			// Add to appropriate layer.
			iLayers.get(layoutParams.iLayer).add(trdObj);
		}
		else
		{
			// A known object is reused: it is added to iCards only if absent and gets no new
			// positions or layer entry.
			trdObj = (BaseDrawableObject)ObjectManager.getObject(layoutParams.iObjectName);
						
			if(!iCards.contains(trdObj))
			{
				iCards.add(trdObj);
			}
		}
			
	   return trdObj;
	}
	
	/**
	 * Also resets layers, current layer and the Z-order counter so the next batch starts from
	 * firstZOrderLevel.
	 */
	@Override
	protected void clearCards()
	{
		super.clearCards();
		
		iLayers.clear();
		iCurrentLayer = 0;
		
		// Reset Z-ordering.
		iZOrder = firstZOrderLevel;
	}
	
	public CardGroupCloudWithZoomGrid()
	{
		super();
	}
	
	public void countScrollingTime()
	{
		// time scrolling in any direction
		if(scrollingXAxis || scrollingYAxis)
		{
			elapsedScrollingTime += elapsedScrollingTimeCountdownValue;
			if(elapsedScrollingTime > scrollTimerReset)
			{
				// reset time
				elapsedScrollingTime = 0.0f;
				
				// reset flags
				scrollingXAxis = false;
				scrollingYAxis = false;
			}
		}
	}

	@Override
	protected void scrollEvent(Event pEvent) 
	{
		// get x, y amounts scrolled
		float amountScrolledX = Float.parseFloat( (String) pEvent.getArg("EVENT_ARG_DISTANCE_X"));
		// The first scroll event after touch-down only classifies the axis; later ones apply the
		// movement while no card is switching layout.
		float amountScrolledY = Float.parseFloat( (String) pEvent.getArg("EVENT_ARG_DISTANCE_Y"));
		
		// check if scrolling y axis for the first time after touching down
		if(scrollingYAxis && cardsAnimated())
		{
			// reset count to allow holding any direction
			elapsedScrollingTime = 0.0f;
			if(layoutIsCloud)
				super.scrollEvent(pEvent);
			else
				scrollCards(amountScrolledY);
		}
		else
		{
			if(Math.abs(amountScrolledY) > Math.abs(amountScrolledX))
			{
				scrollingYAxis = true;
			}
			// check x axis for a horizontal swipe
			else if(amountScrolledX > swipeXOffset || amountScrolledX < -swipeXOffset)
			{
				swipedToXAxis = true;
			}
		}
	}

	// check that no card is still switching between layouts
	private boolean cardsAnimated()
	{
		for(BaseDrawableObject card: iCards)
		{
			if(card.isSwitchingCoordinates())
				return false;
		}
		return true;
	}
	
	/**
	 * Positive pY moves cards up. Example: pY 20 gives 2; from 0 with limit 0.6, 2 passes the
	 * limit, so cards snap to grid Y plus 0.6, scrolledAmount becomes 0.6 and an end marker is
	 * sent.
	 */
	private void scrollCards(float pY)
	{
		// get an amount adjusted by a user slowable constant
		float scrollAmount = pY * gridModeScrollScale;
		
		if(scrollAmount > 0)
		{
			// if going to reach end
			if(scrolledAmount + scrollAmount >= maxScrollBottom)
			{

				reachedEnd = true;
				// reached end, scroll to end
				setCardsAtHighestPosition();
				
				// grab overscroll amount
				float temp = scrolledAmount - maxScrollBottom;
				scrolledAmount = maxScrollBottom;
				// to clip grid scroll bar
				fireScrolledEvent(1);

				
				// nothing left to apply
				scrollAmount = 0.0f;
			}
			else
			{
				moveCards(scrollAmount);
				// to clip grid scroll bar
				fireScrolledEvent(scrollAmount);

			}
		}
		else if(scrollAmount < 0)
		{
			// The top check uses the first card's actual Y rather than scrolledAmount.
			if(iCards.get(0).getY() + scrollAmount <= topGridPos)
			{
				// reached top, scroll to top position
				for(BaseDrawableObject card: iCards)
				{
					card.setPosToGrid();					
				}		
				float temp = topGridPos - iCards.get(0).getY();
				scrolledAmount = 0.0f;
				
				// to clip grid scroll bar
				fireScrolledEvent(0);
				// nothing left to apply
				scrollAmount = 0.0f;
			}			
			// if not scrolled to the max
			else
			{
				moveCards(scrollAmount);
				// to clip grid scroll bar
				fireScrolledEvent(scrollAmount);
			}
		}
			
		// In both clamped branches scrollAmount was zeroed, so the clamped value stays.
		scrolledAmount += scrollAmount;
	}
	
	
	/**
	 * Positions are absolute from gridYPos, so no accumulated drift remains.
	 */
	private void setCardsAtHighestPosition()
	{
		for(BaseDrawableObject card : iCards)
		{
			card.setY(card.gridYPos + maxScrollBottom);
			
		}
	}
	
	private void moveCards(float pY)
	{
		for(BaseDrawableObject card : iCards)
		{
			card.addToYAxis(pY);
			
		}
	}

	/**
	 * Example: bottomGridPos -0.6 and maxScrollBottom 0.6 give a height of -1.2, sent as 1.2. The
	 * layout flag is sent as the text true or false.
	 */
	public void notifyCollectionModeChanged()
	{
		float heightOfGrid = bottomGridPos - maxScrollBottom;
		float spaceBetweenRowExclusive = topToBottom - maxScrollBottom + rowHeight;
		int numberOfRows = (int)((maxScrollBottom + rowHeight)/spaceBetweenRowExclusive);
		
		// Fire layout changed event.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("EVENT_COLLECTION_LAYOUT", String.valueOf(layoutIsCloud));
		dataMap.put("EVENT_COLLECTION_LAYOUT_ROWS", String.valueOf(2));
		dataMap.put("EVENT_COLLECTION_LAYOUT_HEIGHT", String.valueOf(Math.abs(heightOfGrid)));

		SceneManager.notifyEvent(new Event(Event.EEvent.ECollectionLayoutChangedEvent, dataMap));
	}
	
	private void fireScrolledEvent(float scrolledAmount)
	{
		// Fire scrolled event.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("EVENT_CLOUD_GROUP_SCROLLED_AMOUNT", String.valueOf(scrolledAmount));

		SceneManager.notifyEvent(new Event(Event.EEvent.ECloudScrolledEvent, dataMap));
	}
	
	/**
	 * The int literals 0 and 1 in scrollCards select this overload, sending a top or bottom marker
	 * under its own key instead of a delta.
	 */
	private void fireScrolledEvent(int pos)
	{
		// Fire scrolled event.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("EVENT_CLOUD_GROUP_SCROLLED_AT_POSITION", String.valueOf(pos));

		SceneManager.notifyEvent(new Event(Event.EEvent.ECloudScrolledEvent, dataMap));
	}
	
	@Override
	public void changeLayer(boolean pClockwise)
	{
		super.changeLayer(pClockwise);
	}	
	
	/**
	 * In grid mode taps are reported as not handled and the parent's tap logic is skipped.
	 */
	@Override
	protected boolean tapUpEvent(Event pEvent) 
	{
		if(layoutIsCloud)
			return super.tapUpEvent(pEvent);
		else
		{
			return false;
		}
		
	}

	
	/**
	 * Only owned cards react. In the grid the first touch pulls the card forward; the next touch
	 * goes to the parent, and touching a card other than iActiveObject clears the flag so a later
	 * grid touch pulls a card forward again.
	 */
	@Override
	public void cardTouched(BaseObject pCardObject) 
	{
		// don't let a card that isn't ours be clicked
		if(TradingCardDrawableObject.cardOwned(pCardObject))
		{
			// if grid card hasn't been pulled to front of screen
			if(!layoutIsCloud && !gridCardInFront)
			{
				bringCardToFront((BaseDrawableObject)pCardObject);
				gridCardInFront = true;
			}
			else
			{	
				if(pCardObject != iActiveObject)
				{
					// we have touched another card, so we haven't pulled another card to the front
					gridCardInFront = false;
				}
				super.cardTouched(pCardObject);
			}
		}
	}

	
	@Override
	protected void touchEnded(Event pEvent)
	{
		super.touchEnded(pEvent);	
		
		if(swipedToXAxis)
		{
			switchLayout();
			swipedToXAxis = false;
		}
	}
	
}
