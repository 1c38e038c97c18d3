package com.belvaria.vtappengine.cardgroups;

import android.util.TypedValue;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Concrete implementation of the card group for a grid scrolling behaviour.
 *
 */
public class CardGroupGridScrolling extends BaseCardGroup 
{

	// The card group parameters
	private CardGroupParameters iParameters;
	
	// Specifies the top & bottom y-limits... 
	private float iTopY;
	/**
	 * Scroll limits, each set only when a card flagged first or last is added. A float field
	 * starts at 0, so a limit stays 0 until that card arrives.
	 */
	private float iBottomY;

	
	/**
	 * Default Constructor.
	 */
	public CardGroupGridScrolling()
	{
		super();
	}

	/**
	 * Method for adding a card.
	 * @param aParameters the card group parameters.
	 * @throws NoSuchMethodException 
	 * @throws ClassNotFoundException 
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	@Override
	protected BaseDrawableObject addCard(CardGroupParameters aParameters) throws NoSuchMethodException, 
																				ClassNotFoundException, 
																				InstantiationException, 
																				IllegalAccessException, 
																				IllegalArgumentException, 
																				InvocationTargetException 
	{
		// For grid scrolling the card is always in primary position in the group. There is no second position...
		iInPrimaryPosition = true;
		
		// Store the parameters...
		iParameters = aParameters;

		// Get the top & bottom factors from the configuration parameters.
		// Fetch the config parameter for top y-limit factor
		TypedValue theTypedValue = new TypedValue();
		// getFloat reads the raw data as a float, so these dimen resources must hold plain float
		// values, not dimensions with units. Both are read on every add but used only for the
		// first and last card.
		EngineGlobals.iResources.getValue(R.dimen.scroll_top_factor, theTypedValue, true);
		float theTopFactor = theTypedValue.getFloat();
		// Fetch the config parameter for bottom y-limit factor
		theTypedValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.scroll_bottom_factor, theTypedValue, true);
		float theBottomFactor = theTypedValue.getFloat();
		
		// Create a layout parameters object from the scene dimension layout
		BaseLayoutParameters theLayout = 
				SceneLayoutManager.getInstance().cloneLayoutParameters(aParameters.iScene, aParameters.iLayoutName);
		
		// Set the correct index in the layout parameters
		theLayout.iIndex = aParameters.iIndex;
		theLayout.iTotal = aParameters.iTotal;
		
		// This method for card group implementation requires the on-screen position to be determined.

		// Calculate for the index and total the on-screen position
        float[] theCoordinates = getGridCoordinates(theLayout);
        // getGridCoordinates derives row and column from iIndex, so iIndex must be set first. The
        // y stored here is what the first and last cards' scroll limits are scaled from, so it
        // must come before those checks.
        theLayout.iOnScreenX = theCoordinates[0];
        theLayout.iOnScreenY = theCoordinates[1];
		    	
    	// Store the Y-coordinate of the first card to set the Y top limit
		if (aParameters.iIsFirst) {iTopY = theLayout.iOnScreenY * theTopFactor;}
		
    	// Store the Y-coordinate of the last card to set the Y bottom limit
		if (aParameters.iIsLast) {iBottomY = theLayout.iOnScreenY * theBottomFactor;}		
		
		// Add the static name, id, orientation relevant to the current card.
		theLayout.iArgs.put("NAME", aParameters.iCardName);
		theLayout.iArgs.put("ID", String.valueOf(aParameters.iId));
		theLayout.iArgs.put("ORIENTATION", aParameters.iIsLandscape ? "LANDSCAPE" : "PORTRAIT");
		
		// Add texture id information
		theLayout.iFrontTextureId = aParameters.iFrontTextureId;
		theLayout.iPlaceholderTextureId = aParameters.iPlaceholderTextureId;
		theLayout.iTemplateLevel = aParameters.iTemplateLevel;
		
		// Add the rendering strategy that will be used by this card.
		theLayout.iShouldUseRenderer = aParameters.iShouldUseRenderer;
		
		// Get the object's class...
		String theObjectClass = 
				SceneLayoutManager.getInstance().getObjectClassName(aParameters.iScene, aParameters.iLayoutName);
		// Instantiate the object via reflection...
		Class<?> theClass = Class.forName(EngineGlobals.iObjectsPackage + theObjectClass);
		// The object class must declare a constructor taking exactly BaseLayoutParameters.
		// Otherwise NoSuchMethodException leaves this method before anything is registered.
		Constructor<?> theConstructor = theClass.getDeclaredConstructor(BaseLayoutParameters.class);

		BaseDrawableObject theBaseObject = null;
		
		// Use the base object name with the index appended as the object name.
		theLayout.iObjectName = aParameters.iBaseObjectName + String.valueOf(aParameters.iIndex);
		
		// The name is the base name plus the index: "card" and 3 give "card3". Adding the same
		// index again reuses the registered object, and its constructor is not called with this
		// layout.
		if (!ObjectManager.containsObject(theLayout.iObjectName))
		{
			// Create the object and set its parameters
			theBaseObject = (BaseDrawableObject) theConstructor.newInstance(theLayout);
			// The group listens only to objects it creates here. A reused object is not registered
			// again.
			theBaseObject.addListener(this);
			// Add the object to the object manager for this scene
			ObjectManager.addObject(theBaseObject);
			// Add the object to the local card objects list
			iCards.add(theBaseObject);
		}
		else
		{
			theBaseObject = (BaseDrawableObject) ObjectManager.getObject(theLayout.iObjectName);
			// Keeps iCards free of repeats, since the scroll check treats its first and last
			// entries as the top and bottom cards.
			if (!iCards.contains(theBaseObject)) 
			{
				iCards.add(theBaseObject);
			}
		}

		// Add the object to the scene's layout with the name of the card group...
		SceneLayoutManager.getInstance().addObjectToScene(aParameters.iScene,   // scene name
				theLayout.iObjectName,                                          // object name
				theLayout,                                                      // layout parameters
				aParameters.iGroupName,                                         // group name
				true);
		
		
		// Set the scene object that contains all "static" information for this card...
		theBaseObject.setSceneObject(
				SceneLayoutManager.getInstance().getSceneObject(aParameters.iScene, theLayout.iObjectName));
    	    	
		// Set the group name (the same that was assigned via the layout scene manager... 
		theBaseObject.setGroup(aParameters.iGroupName);
		
		// finally return ...
		return theBaseObject;
	}

    /**
     * Replacing a card is not supported by this card group.
     * @param aParameters the card group parameters.
     * @return always null.
     */
    @Override
    protected BaseDrawableObject replaceCard(CardGroupParameters aParameters) throws NoSuchMethodException,
                                                                                    ClassNotFoundException,
                                                                                    InstantiationException,
                                                                                    IllegalAccessException,
                                                                                    IllegalArgumentException,
                                                                                    InvocationTargetException {
        // Not required for grid scrolling...
        return null;
    }
	
	/**
	 * Calculates the on-screen coordinates of a card from its index in the grid.
	 * @param aLayout the layout parameters of the card.
	 * @return the x and y on-screen coordinates.
	 */
	private float[] getGridCoordinates(BaseLayoutParameters aLayout) 
	{
		float[] theReturnCoordinate = new float[2];
		
		// Column is index mod iGridX and row is index div iGridX. With iGridX 3, index 4 gives
		// column 1, row 1. iGridX must be at least 1, because 0 throws ArithmeticException.
		int[] theReturnGrid = {aLayout.iIndex % aLayout.iGridX, aLayout.iIndex / aLayout.iGridX};
		// Unset slots stay 0. An iGridX above 3 puts every column at x 0, and a single column with
		// no matching alignment sits at 0 plus the left margin.
		float[] theValidXpositions = new float[aLayout.iGridX];
		switch (aLayout.iGridX)
		{
			case 1:
			{
				// Left alignment offsets by the full width from -1, right by the half width from
				// 1. iMarginLeft is then added whatever the alignment.
				if (aLayout.iAlign == EngineEnums.EAlign.ELeft)   theValidXpositions[0] = (float)   -1.0f + aLayout.iWidth;
				if (aLayout.iAlign == EngineEnums.EAlign.ECentre) theValidXpositions[0] = (float)    0.0f;
				if (aLayout.iAlign == EngineEnums.EAlign.ERight)  theValidXpositions[0] = (float)    1.0f - aLayout.iHalfWidth;

				theValidXpositions[0] += aLayout.iMarginLeft; 
				break;
			}
			case 2:
			{
				// Columns are mirrored about 0: width 0.4 and gap 0.1 give x -0.5 and 0.5.
				theValidXpositions[0] = (float) -aLayout.iWidth - aLayout.iGapX;
				theValidXpositions[1] = (float)  aLayout.iWidth + aLayout.iGapX;
				break;
			}
			case 3:
			{
				// Width 0.4 and gap 0.1 give outer columns at -1.0 and 1.0, with the middle column
				// at 0.
				theValidXpositions[0] = (float) -2 * aLayout.iWidth - 2 * aLayout.iGapX;
				theValidXpositions[1] = (float)  0;
				theValidXpositions[2] = (float)  2 * aLayout.iWidth + 2 * aLayout.iGapX;
				break;				
			}
		}
		theReturnCoordinate[0] = theValidXpositions[theReturnGrid[0]];
		
		// y-position
		float theValidYposition;
		// determine y ...
		theValidYposition = (float) (aLayout.iHeight / 2.0f) + aLayout.iMarginTop + ((1.2f * aLayout.iHeight) * theReturnGrid[1]);
		// Row pitch is 1.2 times the height plus iGapY. Height 0.4, top margin 0.1 and gap 0.05
		// put row 0 at 0.3 and row 1 at 0.83 from the top.
		theValidYposition = (float) theValidYposition + theReturnGrid[1] * aLayout.iGapY; 
		// Offsets are measured down from y 1, so y falls as the row grows: the rows above end at
		// 0.7 and 0.17.
		theReturnCoordinate[1] = 1.0f - theValidYposition;

		return theReturnCoordinate;
	}
	
	/**
	 * Method for processing an incoming event.
	 * 
	 * @param anActiveScene the active scene name.
	 * @param anEvent the event to be processed.
	 */
	@Override
	protected void notifyEvent(String anActiveScene, Event anEvent) 
	{
		// Check for the single tap...
		if (anEvent.getEEvent() == Event.EEvent.ESingleTapUpEvent)
		{
			// TODO: verify if this code should be in scene or in template object group...
			// Check if the touch was in the scene...
			float theX = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_X_1"));
			// Coordinates arrive as strings in the event args, and a missing arg makes parseFloat
			// throw.
			float theY = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_Y_1"));
			
			// Check if the touch but inside one of the objects...
			SceneLayoutManager.IsInsideData theData = new SceneLayoutManager.IsInsideData();
			// Any hit reports ECardTapped with empty args, whichever object was hit.
			if (SceneLayoutManager.getInstance().isInside(anActiveScene, theX, theY, theData, false))
			{
				// TODO: Add data
				HashMap<String, String> theArgs = new HashMap<String, String>();
				CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTapped, theArgs);
				if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
			}
		}

		if (anEvent.getEEvent() == Event.EEvent.EScrollingEvent)
		{
			float theDistanceY = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_DISTANCE_Y"));

			// check if ok to scroll movement...
			if (isOkToScroll(theDistanceY))
			{
				// Every card moves by the same scaled distance, so the grid keeps its shape. The
				// factor must be the one isOkToScroll uses, or the check and the move disagree.
				for (int theIndex = 0; theIndex < iCards.size(); theIndex++)
				{
					BaseDrawableObject theObject = iCards.get(theIndex);
					
					float theX = theObject.getLayoutParameters().iOnScreenX; 
					// Fetch the config parameter for scrolling y-factor
					TypedValue theTypedValue = new TypedValue();
					EngineGlobals.iResources.getValue(R.dimen.scroll_factor_y, theTypedValue, true);
					float theY = theObject.getLayoutParameters().iOnScreenY + (theTypedValue.getFloat() * theDistanceY);
					theObject.setOnScreenPosition(theX, theY);
				}
			}
		}
	}

	/**
	 * Method to check if the scroll is acceptable. This is performed by checking the y-limit factors.
	 * @param aDistanceY the y distance to check.
	 * @return true if ok to scroll, false otherwise.
	 */
	private boolean isOkToScroll(float aDistanceY) 
	{
		// The card group position must be in primary
		// The incremental y-position must be within the limits specified.
		if (!iInPrimaryPosition) return false;
		
		// Fetch the config parameter for scrolling y-factor
		TypedValue theTypedValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.scroll_factor_y, theTypedValue, true);
		float theFactorY = theTypedValue.getFloat();
		
		// Check for the top-most card...
		float theCardY = iCards.get(0).getLayoutParameters().iOnScreenY;
		// iCards must not be empty, because get(0) throws. Entry 0 is taken as the top card and
		// the last entry as the bottom, which holds when cards are added in index order.
		float theIncrementalY = theCardY + aDistanceY * theFactorY;
		// Refuses a move that would take the top card below iTopY. Card y 0.7, distance -10 and
		// factor 0.01 give 0.6, which is refused when iTopY is 0.63 (0.7 times a top factor of
		// 0.9).
		if (theIncrementalY < iTopY) return false;
		
		// Check for the bottom-most card...
		theCardY = iCards.get(iCards.size() - 1).getLayoutParameters().iOnScreenY;
		theIncrementalY = theCardY + aDistanceY * theFactorY;
		// The bottom card must not rise above iBottomY. Either check failing stops the whole move;
		// no partial scroll up to the limit is made.
		if (theIncrementalY > iBottomY) return false;
		
		return true;
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollInComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyScrollInComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollOutComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyScrollOutComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollToSecondaryComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyScrollToSecondaryComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollToPrimaryComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyScrollToPrimaryComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyFadeInComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyFadeInComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyFadeOutComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyFadeOutComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyFlipInComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyFlipInComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyFlipOutComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyFlipOutComplete(BaseDrawableObject aObject) {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#goToPrimaryPosition()
	 */
	@Override
	public void goToPrimaryPosition() {
		
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollLockstepEvent(float, float)
	 */
	@Override
	protected void notifyScrollLockstepEvent(float aDistanceY, float aDistanceX) 
	{
		
	}

	/**
	 * @see com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener#notifyZoomComplete(com.belvaria.vtappengine.objects.BaseDrawableObject, com.belvaria.vtappengine.EngineEnums.EZoomDirection)
	 */
	@Override
	public void notifyZoomComplete(BaseDrawableObject aObject,
			EngineEnums.EZoomDirection anEZoomDirection) 
	{
		
	}
	
    /**
     * @see com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener#notifyBounceComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
     */
    @Override
    public void notifyBounceComplete(BaseDrawableObject aObject) {
        
    }

    /**
     * @see com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener#notifyLayoutSwitchingComplete(com.belvaria.vtappengine.objects.BaseDrawableObject, boolean)
     */
    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject aObject, boolean anTransitionedFrontLayout) {
        
    }

    /**
     * @see com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener#notifyDrawComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
     */
    @Override
    public void notifyDrawComplete(BaseDrawableObject aObject) {
        
    }

    /**
     * @see com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener#notifyZAnimationCompleted(com.belvaria.vtappengine.objects.BaseDrawableObject)
     */
    @Override
    public void notifyZAnimationCompleted(BaseDrawableObject aObject) {
        
    }

    
}
