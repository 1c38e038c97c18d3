/*
 * Manages a card collection that switches between a cloud layout, handled by the superclass, and a
 * scrollable grid layout. Grid positions are computed card by card once every card has reported
 * its first draw, using row and column counters that carry over from one card to the next. Touch
 * and scroll callbacks go through a per-axis lock, so a gesture drives either vertical scrolling
 * or a sideways swipe, and a wide enough swipe requests a layout switch. The switch itself is
 * deferred to the next tick() and stays blocked until every card reports that its switching
 * animation has finished.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.util.HashMap;

public class CardGroupCollectionWithGrid extends CardGroupCollection
{
	/**
	 * Axis locks: once set by a scroll on one axis, they keep scrolls on the other axis out until
	 * measureAxisScrollingTime clears them.
	 */
	private boolean scrollingYAxis = false;
	private boolean scrollingXAxis = false;
	boolean reachedEnd = false;
	// switch layout when scrolling/dragging along the x axis
	boolean swipedToXAxis = false;
	private float scrollTimerReset = 2.0f; // time to wait until releasing the x or y axis lock after a scroll x or y event
	private float elapsedScrollingTime = 0.0f; // amount of time that has elapsed since the last scroll occured (could be axis x or y)
	private float swipeXOffset = 50.0f;
	private float highestZValue = -999.0f;
	private float gridZOffset = 17;
	private boolean layoutIsCloud = true;
	private float rowHeight = 0;
	private float topToBottom;
	private int cardsInRow = 0;
	private int row = 0;
	private float topGridPos;
	private float bottomGridPos;
	private boolean cardsAreChangingLayout = false;	
	private boolean switchLayoutInGLThread;
	protected boolean useGridScrollInertia = false;
	private float minGridScrollInertiaSpeed = 1.5f;
	private float gridCardScale = 0;
	private float currentGridRowYPos = 0;
	private int gridCardHeight = 0;
	private int numberOfCardsSwitched = 0;
	private int cardsThatHaveCompletedDrawing = 0;
	private float gridBottomY;
	private float gridBottomVisibleYPos ;
	
	/**
	 * Clears both axis locks once more than scrollTimerReset has built up in deltaTime with no new
	 * scroll, since each accepted scroll sets elapsedScrollingTime back to zero.
	 */
	private void measureAxisScrollingTime()
	{
		if ( scrollingXAxis || scrollingYAxis )
		{
			elapsedScrollingTime += EngineGlobals.deltaTime;
			if ( elapsedScrollingTime > scrollTimerReset )
			{
				elapsedScrollingTime = 0.0f;
				scrollingXAxis = false;
				scrollingYAxis = false;
			}
		}
	}
	
	@Override
	public void tick()
	{
		// A switch requested through notifySwitchLayout runs here, at the start of the next tick,
		// not at the moment it is requested.
		if ( switchLayoutInGLThread )
		{
			switchLayoutInGLThread = false;
			switchLayout();
		}
		if ( layoutIsCloud )
			super.tick();		
		else
			gridScrollInertia();
		measureAxisScrollingTime();
	}
	
	@Override
	protected void scrolledAtX ( float distanceX )
	{
		// A horizontal scroll is accepted only while the X lock is held or right after a reset,
		// when elapsedScrollingTime is exactly zero.
		if ( scrollingXAxis || elapsedScrollingTime == 0.0f )
		{
			scrollingXAxis = true;
			if ( elapsedScrollingTime > 00.0f )
				elapsedScrollingTime = 0.0f;
			super.scrolledAtX(distanceX);
			// A single scroll step beyond 50 units either way marks the gesture as a swipe, and
			// touchEnded turns that into a layout switch.
			if ( ( distanceX) > swipeXOffset || ( distanceX) < -swipeXOffset )
			{
				swipedToXAxis = true;
			}
		}
	}
	
	@Override
	protected void scrolledAtY ( float distanceY )
	{
		// Vertical scrolls are also refused while cards are switching layout, unless a Y lock is
		// already held.
		if ( scrollingYAxis || ( elapsedScrollingTime == 0.0f && !cardsAreChangingLayout ) )
		{
			scrollingYAxis = true;
			if ( elapsedScrollingTime > 00.0f )
				elapsedScrollingTime = 0.0f;
			if ( layoutIsCloud )
				super.scrolledAtY(distanceY);
			else
				scrollCards( distanceY );
		}
	}
	
	/**
	 * Moves every grid card by the scaled distance and clamps against both ends: at the bottom the
	 * cards are set to gridYPos + maxScrollBottom, and at the top they are put back on their grid
	 * positions. Clamping also stops grid inertia, and yAmount is zeroed so that scrolledAmount
	 * stays on the clamped value.
	 */
	private void scrollCards( float distanceY )
	{
		float yAmount = ( distanceY * gridModeScrollScale);
		if ( yAmount > 0.0f )
		{
			// scroll down
			if ( ( scrolledAmount + yAmount >= maxScrollBottom ) )
			{
				// is scrolling too far
				reachedEnd = true;
				setCardsAtHighestPosition();
				scrolledAmount = maxScrollBottom;
				fireScrolledEvent( 1 );
				useGridScrollInertia = false;
				yAmount = 0.0f;
			}
			else
			{
				moveCards( yAmount );
				fireScrolledEvent( yAmount );
			}
		}
		else if ( yAmount < 0.0f )
		{
			// postive direction
			if ( iCards.size() == 0 || ( iCards.get(0).getY() + yAmount <= topGridPos ) )
			{
				// is scrolling too far
				for ( BaseDrawableObject drawableObject : iCards )
					drawableObject.setPosToGrid();
				scrolledAmount = 0.0f;	
				fireScrolledEvent( 0 );
				useGridScrollInertia = false;
				yAmount = 0.0f;
			}		
			else
			{
				moveCards( yAmount );
				fireScrolledEvent( yAmount );
			}			
		}
		scrolledAmount += yAmount;
	}
	
	/**
	 * Each tick adds currentScrollDeceleration to lastScrollDistance and scrolls by the negated
	 * result. When the magnitude falls under minGridScrollInertiaSpeed (1.5), inertia is switched
	 * off and 1.5 is added before this final step.
	 */
	private void gridScrollInertia()
	{
		if ( useGridScrollInertia )
		{
			boolean minus = false;
			if ( lastScrollDistance < 0.0f )
				minus = true;
			lastScrollDistance += currentScrollDeceleration;
			if ( minus )
			{
				if ( lastScrollDistance > -minGridScrollInertiaSpeed )
				{
					useGridScrollInertia = false;
					lastScrollDistance += minGridScrollInertiaSpeed; 
				}					
			}
			else
			{
				if ( lastScrollDistance < minGridScrollInertiaSpeed )
				{
					useGridScrollInertia = false;
					lastScrollDistance += minGridScrollInertiaSpeed; 
				}					
			}
			scrollCards( -lastScrollDistance );
		}
	}
	
	private void setCardsAtHighestPosition()
	{
		// Places each card at its stored grid Y plus the full scroll range, which is the same
		// offset scrollCards uses for the bottom clamp.
		for ( BaseDrawableObject drawableObject : iCards )
		{
			drawableObject.setYAndParamY( drawableObject.gridYPos + maxScrollBottom );
		}
	}
	
	private void moveCards( float yAmount )
	{
		for ( BaseDrawableObject drawableObject : iCards )
		{
			drawableObject.addToYAxis( yAmount );
		}
	}
	
	@Override
	public void removeCardsFromScene( )
	{
		super.removeCardsFromScene();
		// Resets the grid row and column counters and the draw counter, so the next set of cards
		// is laid out from the first grid cell again.
		row = 0;
		cardsInRow = 0;
		layoutIsCloud = true;
		cardsThatHaveCompletedDrawing = 0;
	}

	@Override
	protected void cardSelected( BaseDrawableObject drawableObject )
	{
		if ( layoutIsCloud )
			super.cardSelected(drawableObject);
		else
		{
			// In the grid, while a card is active, tapping a different card goes to
			// otherObjectTouched instead of selecting it.
			if ( iActiveObject != null )
				otherObjectTouched( drawableObject );		
			else
				super.cardSelected(drawableObject);
		}		
	}
	
	@Override
	protected void touchEnded( Event event )
	{
		if ( !cardsAreChangingLayout )
		{
			if ( layoutIsCloud )
				super.touchEnded(event);
			else
			{
				// In the grid, lifting the finger after a drag that was not a swipe, with no
				// active card, starts grid inertia.
				if ( !swipedToXAxis && iActiveObject == null )
					useGridScrollInertia = true;
			}
			// A swipe requests a layout switch only when neither cloud nor grid inertia is
			// running.
			if ( swipedToXAxis && !useScrollInertia && !useGridScrollInertia )
			{
				notifySwitchLayout();
				swipedToXAxis = false;
			}
			
			scrolling = false;
		}
	}
	
	@Override
	public void bringCardToFront( BaseDrawableObject drawableObject )
	{
		if ( !cardsAreChangingLayout )
			super.bringCardToFront(drawableObject);
	}
	
	// ======================================= //
	// ============== MODE CHANGES =========== //
	public void notifySwitchLayout()
	{	
		// Stops cloud inertia and sets the flag that tick() checks. The request is ignored while a
		// switch is already in progress.
		if ( !cardsAreChangingLayout )
		{
			currentScrollDeceleration = 0.0f;
			lastScrollDistance = 0.0f;
			useScrollInertia = false;
			switchLayoutInGLThread = true;
		}	
	}
	
	private void switchLayout()
	{
		// Nothing happens while an animation is running or a card is active.
		// cardsAreChangingLayout stays true until notifyLayoutSwitchingComplete has been called
		// once for each card.
		if ( !cardsAreChangingLayout && iActiveObject == null )
		{
			shouldScroll = false;
			cardsAreChangingLayout = true;
			if ( layoutIsCloud )
			{						
				layoutIsCloud = false;
				for ( BaseDrawableObject drawableObject : iCards )	
				{
					if ( drawableObject instanceof TradingCardDrawableObject )
					{
						((TradingCardDrawableObject)drawableObject).setAutoCardAlpha( false );
						drawableObject.setiAlpha( 1.0f );
					}
					drawableObject.stopAnimating();	
					drawableObject.switchToGrid();
				}
				scrolledAmount = 0.0f;
				// With no more than one row of cards there is nothing to scroll. Otherwise the
				// card at index getMaxCardsPerRow() is the first card of row two, so its distance
				// from card 0 gives the row height.
				if ( iCards.size() < getMaxCardsPerRow() + 1 )
					maxScrollBottom = 0;
				else
				{
					rowHeight = Math.abs( iCards.get(0).gridYPos - iCards.get( getMaxCardsPerRow() ).gridYPos );
					topToBottom = Math.abs( iCards.get(0).gridYPos - Math.abs( iCards.get( iCards.size() - 1 ).gridYPos ) );
				}
				if ( iCards.size() > 0 )
					topGridPos = iCards.get(0).gridYPos;
			}
			else //switch to cloud
			{
				layoutIsCloud = true;
				for ( BaseDrawableObject drawableObject : iCards )
				{
					drawableObject.switchToCloud();
					if ( drawableObject instanceof TradingCardDrawableObject )
					{
						((TradingCardDrawableObject)drawableObject).setAutoCardAlpha( true );
						((TradingCardDrawableObject)drawableObject).setCardAlpha( );
					}
				}
				// Returning to the cloud starts again from layer 0.
				iCurrentLayer = 0;
			}
			notifyCollectionModeChanged();
			fireDoZOrderEvent();		
		}
	}
	
	public void notifyCollectionModeChanged( )
	{
		// rows = 1 when there is nothing to scroll
		float collectionHeight = maxScrollBottom;
		// rows is 1 when maxScrollBottom is zero and 2 otherwise. All event values are sent as
		// strings.
		float maxCollectionHeightOnScreen = topToBottom - maxScrollBottom + rowHeight;
		int rows = 2;
		if ( collectionHeight == 0 )
			rows = 1;
		HashMap <String,Object> map = new HashMap <String,Object>();
		map.put( "EVENT_COLLECTION_LAYOUT", String.valueOf( layoutIsCloud ) );
		map.put( "EVENT_COLLECTION_LAYOUT_ROWS", String.valueOf( rows ) );
		map.put( "EVENT_COLLECTION_LAYOUT_HEIGHT", String.valueOf( Math.abs( collectionHeight ) ) );
		SceneManager.notifyEvent( new Event( Event.EEvent.ECollectionLayoutChangedEvent, map ) );
	}	
	
	/**
	 * Returns {x, y, -85, scale} in screen pixels for the next free grid cell, then moves the
	 * counters on. Callers must therefore pass the cards in grid order. For example, with a
	 * 1080-pixel screen, marginX 40, margin 20 and 3 per row: widthAvailable = 1080 - 80 - 40 =
	 * 960, and widthPerCard = 320. The third card gets x = 40 + 640 + 40 = 720.
	 */
	protected float[] getCoordinatesForGrid ( BaseDrawableObject drawableObject )
	{
		int[] dimensions = drawableObject.getWidthAndHeightInPixels( -85.0f );
		int marginX = EngineGlobals.iResources.getDimensionPixelOffset( R.dimen.collection_grid_card_margin_x );
		int marginY = EngineGlobals.iResources.getDimensionPixelOffset( R.dimen.collection_grid_card_margin_y );
		int margin = EngineGlobals.iResources.getDimensionPixelOffset( R.dimen.collection_grid_margin_between_cards );
		int screenTop =  getScreenTopMargin() + marginY;
		int width = dimensions[0];
		int height = dimensions[1];
		float[] bottomCoords = GLESHelper.convertScreenToGLWorldCoordinates(0, EngineGlobals.iScreenHeight - getScreenBottomMargin() - marginY * 2, -85.0f );
		gridBottomVisibleYPos = bottomCoords[1];
		int widthAvailable = EngineGlobals.iScreenWidth - marginX * 2;
		widthAvailable -= ( getMaxCardsPerRow() - 1 ) * margin;
		int widthPerCard = widthAvailable / getMaxCardsPerRow();
		float gridModeScale = (float)widthPerCard / (float)width;
		float scale = drawableObject.getScale() * gridModeScale;
		// The scale and height are taken from the first card laid out and reused for every later
		// card, so all grid cells are the same size.
		if ( gridCardScale == 0 )
			gridCardScale = scale;
		float x = marginX + widthPerCard * cardsInRow;
		if ( cardsInRow > 0 )
			x += cardsInRow * margin;
		gridCardHeight = ( gridCardHeight == 0 ? (int)( height * gridModeScale ) : gridCardHeight );
		// The row's Y position is computed only for the first card of each row. The other cards in
		// that row reuse it.
		if ( cardsInRow == 0 )
		{
			currentGridRowYPos = screenTop + ( row * gridCardHeight );
			currentGridRowYPos += marginY;
			if ( row > 0 )
				currentGridRowYPos += row * margin;
		}
		float[] coords = { x, currentGridRowYPos, -85.0f, gridCardScale };
		changeRow( );
		return coords;
	}
	
	/**
	 * Moves to the next column, and wraps to column 0 of the next row after getMaxCardsPerRow()
	 * cards.
	 */
	private void changeRow( )
	{		
		cardsInRow++;
		if ( cardsInRow >= getMaxCardsPerRow() )
		{
			row++;
			cardsInRow = 0;
		}
	}	
	
	@Override
	public void notifyZoomComplete( BaseDrawableObject drawableObject, EngineEnums.EZoomDirection zoomDirection )
	{
		super.notifyZoomComplete(drawableObject, zoomDirection);
	}
	
	@Override
	public void notifyLayoutSwitchingComplete( BaseDrawableObject drawableObject, boolean changingBack )
	{
		// Counts completions. The switch is marked finished only when the count equals the number
		// of cards, and then the count is reset for the next switch.
		numberOfCardsSwitched++;
		if ( numberOfCardsSwitched == iCards.size() )
		{		
			if ( !layoutIsCloud && !changingBack )
			{
				layoutIsCloud = true;
			}
			numberOfCardsSwitched = 0;
			cardsAreChangingLayout = false;
		}
	}
	
	private void fireScrolledEvent( int position )
	{
		HashMap <String,Object> map = new HashMap <String,Object>();
		map.put( "EVENT_CLOUD_GROUP_SCROLLED_AT_POSITION", String.valueOf( position ) );
		SceneManager.notifyEvent( new Event( Event.EEvent.ECloudScrolledEvent, map ) );		
	}
	@Override
	public float getMaxInertiaSpeed()
	{
		if ( layoutIsCloud )
			return super.getMaxInertiaSpeed();
		else return Float.MAX_VALUE;
	}
	
	@Override
	public float getScrollMultiplier()
	{
		if ( layoutIsCloud )
			return super.getScrollMultiplier();
		else return 1.0f;
	}
	
	@Override
	protected void cardTouched (  Event event )
	{
		// A touch while grid inertia is running only stops the inertia and is not passed on as a
		// card touch.
		if ( useGridScrollInertia && !layoutIsCloud )
		{
			useGridScrollInertia = false;
		}
		else
			super.cardTouched(event);
	}
	
	@Override
	protected void activeObjectTouched()
	{
		if ( useGridScrollInertia && !layoutIsCloud )
		{
			useGridScrollInertia = false;
		}
		else
			super.activeObjectTouched();
	}
	
	@Override
	public void notifyDrawComplete(BaseDrawableObject drawableObject)
	{
		super.notifyDrawComplete(drawableObject);

		// Once as many draw completions have arrived as there are cards, every card is given its
		// grid position in list order. The counter is reset only by removeCardsFromScene.
		cardsThatHaveCompletedDrawing++;
		if ( cardsThatHaveCompletedDrawing >= iCards.size() )
		{
			for ( int i=0; i < iCards.size(); i++ )
			{
				BaseDrawableObject object = iCards.get(i);
				setNextGridCoordToCard( object );
			}
		}
	}
	
	protected void setNextGridCoordToCard( BaseDrawableObject drawableObject )
	{
		BaseLayoutParameters baseLayoutParams = drawableObject.getLayoutParameters();
		float[] coords = getCoordinatesForGrid( drawableObject );
		// highestZValue is raised only when a card's on-screen Z is above it, and is then stored
		// gridZOffset (17) below that Z.
		float z = baseLayoutParams.iOnScreenZ;
		if ( highestZValue < z )
		{
			highestZValue = z;
			highestZValue -= gridZOffset;
		}			
		if ( baseLayoutParams.iIndex == iCards.size() - 1 )
			bottomGridPos = coords[1];
		float[] gridCoords = drawableObject.setGridPositionFromScreenCoordinates( coords[0],coords[1],-85.0f, coords[3] );
		if ( row >= 0 )
			gridBottomY = gridCoords[1];
		// maxScrollBottom is rewritten for every card, so it ends up holding the value from the
		// last card processed. It is zero when that card sits above the visible bottom, and
		// otherwise it is how far that card extends below it.
		if ( ( gridBottomY - gridCoords[3] ) > gridBottomVisibleYPos )
			maxScrollBottom = 0;
		else
			maxScrollBottom = Math.abs( ( gridBottomY - gridCoords[3] ) - gridBottomVisibleYPos );
	}
	
	protected int getMaxCardsPerRow()
	{
		return EngineGlobals.iResources.getInteger( R.integer.collection_grid_max_card_per_row );
	}	
}
