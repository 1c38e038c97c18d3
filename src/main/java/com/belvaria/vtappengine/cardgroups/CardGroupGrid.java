/*
 * Builds card groups laid out on a fixed grid of one to three columns. Each card's position in GL
 * coordinates comes only from its index and its layout parameters. Cards are created by
 * reflection, or reused when an object with the same name already exists in ObjectManager, and
 * then registered with the scene under the group name. A single tap that lands inside the group is
 * reported to the listener as ECardTapped with the tapped card's id. The drawable-object animation
 * callbacks have empty bodies.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class CardGroupGrid extends BaseCardGroup
{
	public CardGroupGrid()
	{
	}

	@Override
	protected BaseDrawableObject addCard( CardGroupParameters parameterObject ) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// Every added card puts the group back in its primary position.
		iInPrimaryPosition = true;
		// Works on a clone of the named layout's parameters, so the per-card index, position and
		// textures stay with this card.
		BaseLayoutParameters params = SceneLayoutManager.getInstance().cloneLayoutParameters( parameterObject.iScene, parameterObject.iLayoutName );
		params.iIndex = parameterObject.iIndex;
		params.iTotal = parameterObject.iTotal;
		float[] coords = getGridCoordinates( params );
		params.iOnScreenX = coords[0];
		params.iOnScreenY = coords[1];
		params.iFrontTextureId = parameterObject.iFrontTextureId;
		params.iPlaceholderTextureId = parameterObject.iPlaceholderTextureId;
		params.iTemplateLevel = parameterObject.iTemplateLevel;
    	params.iId = parameterObject.iId;

		String className = SceneLayoutManager.getInstance().getObjectClassName( parameterObject.iScene, parameterObject.iLayoutName );
		// The object class is named by the scene layout and must have a constructor that takes a
		// single BaseLayoutParameters argument. Otherwise reflection throws one of the declared
		// exceptions.
		Class<?> c = Class.forName( EngineGlobals.iObjectsPackage + className );
		Constructor<?> cons = c.getDeclaredConstructor(new Class[]{BaseLayoutParameters.class});
		// The name is the base name plus the index, so adding the same index again returns the
		// existing object instead of creating a new one.
		params.iObjectName = parameterObject.iBaseObjectName + String.valueOf( parameterObject.iIndex );
		BaseDrawableObject drawableObject;
		if ( !ObjectManager.containsObject( params.iObjectName ) )
		{
			drawableObject = (BaseDrawableObject) cons.newInstance(new Object[] { params });
			drawableObject.addListener(this);
			ObjectManager.addObject( drawableObject );
			iCards.add( drawableObject );
		}
		else
		{
			drawableObject = (BaseDrawableObject)ObjectManager.getObject( params.iObjectName );
			// A reused object is added to iCards only if it is not already there, which keeps the
			// card list free of duplicates.
			if ( !iCards.contains( drawableObject ) )
				iCards.add( drawableObject );
		}
		// The card is registered with the scene, and its scene object is attached, whether it was
		// newly created or reused.
		SceneLayoutManager.getInstance().addObjectToScene ( parameterObject.iScene, params.iObjectName, params, parameterObject.iGroupName, true );
		drawableObject.setSceneObject( SceneLayoutManager.getInstance().getSceneObject( parameterObject.iScene, params.iObjectName ) );
		drawableObject.setGroup( parameterObject.iGroupName );
		
		return drawableObject;	
	}

	@Override
	protected BaseDrawableObject replaceCard( CardGroupParameters parameterObject ) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		return null;
	}

	/**
	 * Returns {x, y} in GL coordinates. The column is index % iGridX and the row is index /
	 * iGridX, so index 4 with three columns gives column 1, row 1. iGridX must be positive,
	 * because zero makes the modulo throw ArithmeticException.
	 */
	private float[] getGridCoordinates( BaseLayoutParameters params )
	{
		float[] coords = new float[ 2 ];
		int[] grid = new int[ 2 ]; // x,y
		grid[0] = params.iIndex % params.iGridX;
		grid[1] = params.iIndex / params.iGridX;
		float[] screenGridXCoords = new float[ params.iGridX ];
		// Column centres exist only for one to three columns. For any other count the array keeps
		// its default of 0, so every card gets x = 0.
		switch ( params.iGridX )
		{
			case 1:
				// With a single column, an alignment other than these three leaves x at 0 before
				// the left margin is added.
				if ( params.iAlign == EngineEnums.EAlign.ELeft )
					screenGridXCoords[0] = -1.0f + params.iWidth;
				if ( params.iAlign == EngineEnums.EAlign.ECentre )
					screenGridXCoords[0] = 0.0f;
				if ( params.iAlign == EngineEnums.EAlign.ERight )
					screenGridXCoords[0] = 1.0f - params.iHalfWidth;
				screenGridXCoords[0] += params.iMarginLeft;
				break;
			// Two columns sit symmetrically on either side of zero, offset by the width plus the
			// horizontal gap.
			case 2:
				screenGridXCoords[0] = -params.iWidth - params.iGapX;
				screenGridXCoords[1] = params.iWidth + params.iGapX;
				break;
			case 3:
				screenGridXCoords[0] = -( params.iWidth * 2 ) - ( params.iGapX * 2 );
				screenGridXCoords[1] = 0.0f;
				screenGridXCoords[2] = ( params.iWidth * 2 ) + ( params.iGapX * 2 );
				break;			
		}
		coords[0] = screenGridXCoords[ grid[0] ];
		// Each row steps down by 1.2 × iHeight + iGapY from the top edge at 1.0. For example, with
		// iHeight 0.4, iMarginTop 0.1 and iGapY 0.05, row 1 gives y = 0.2 + 0.1 + 0.48 = 0.78, and
		// adding the gap gives coords[1] = 1 - 0.83 = 0.17.
		float y = params.iHeight / 2 + params.iMarginTop + ( ( params.iHeight * 1.2f ) * grid[1] );
		float yGrid = ( params.iGapY * grid[1] );
		coords[1] = ( 1.0f - ( y + yGrid ) );
		return coords;
	}
	
	@Override
	protected void notifyEvent( String groupName, Event event )
	{
		if ( event.getEEvent() == Event.EEvent.ESingleTapUpEvent )
		{
	    	// Tap coordinates arrive as strings in the event arguments and are parsed to floats.
	    	float x = Float.parseFloat( (String) event.getArg( "EVENT_ARG_X_1" ) );
	    	float y = Float.parseFloat( (String) event.getArg( "EVENT_ARG_Y_1" ) );
			SceneLayoutManager.IsInsideData result = new SceneLayoutManager.IsInsideData();
			// On a hit, isInside fills result with the tapped object, and that object's layout id
			// becomes the ID in the ECardTapped event. Without a listener the tap is dropped.
			if ( SceneLayoutManager.getInstance().isInside( groupName, x, y, result, false ) )
			{
				HashMap <String,String> map = new HashMap <String,String>();
				map.put( "ID", String.valueOf( result.iObject.getLayoutParameters().iId ) );
				CardGroupEvent cardGroupEvent = new CardGroupEvent( CardGroupEvent.ECardGroupEvent.ECardTapped, map  );
				if ( iListener != null )
					iListener.notifyCardGroupEvent( cardGroupEvent );				
			}
		}
	}
	
	@Override
	public void notifyScrollInComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyScrollOutComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyBounceComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyScrollToSecondaryComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyScrollToPrimaryComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyLayoutSwitchingComplete( BaseDrawableObject drawableObject, boolean changingBack ){}

	@Override
	public void notifyFadeInComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyFadeOutComplete( BaseDrawableObject drawableObject ){}

	@Override
	public void notifyZoomComplete( BaseDrawableObject drawableObject, EngineEnums.EZoomDirection zoomDirection ){}

	@Override
	protected void notifyScrollLockstepEvent( float xDirection, float yDirection ){}
	
	@Override
	public void goToPrimaryPosition()
	{
		
	}

	@Override
	public void notifyZAnimationCompleted(BaseDrawableObject drawableObject) {
		
	}

	@Override
	public void notifyFlipOutComplete(BaseDrawableObject drawableObject) {
		
	}

	@Override
	public void notifyFlipInComplete(BaseDrawableObject drawableObject) {
		
	}

	@Override
	public void notifyDrawComplete(BaseDrawableObject drawableObject) {
		
	}
}
