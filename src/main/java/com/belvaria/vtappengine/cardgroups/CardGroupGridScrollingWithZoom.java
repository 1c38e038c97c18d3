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
 * Concrete implementation of the card group for a grid scrolling behaviour with zooming of a tapped card.
 *
 */
public class CardGroupGridScrollingWithZoom extends BaseCardGroup implements BaseDrawableObject.BaseDrawableObjectListener 
{

	// The card group parameters
	private CardGroupParameters iParameters;
	
	// Specifies the top & bottom y-limits... 
	private float iTopY;
	/**
	 * Scroll limits, set only when the first or last card is added, and 0 until then. The flag
	 * below tracks whether the zoomed card shows its back.
	 */
	private float iBottomY;
	
	// The flipped out flag... 
	private boolean iFlippedOut = false;
	
	/**
	 * Default Constructor.
	 */
	public CardGroupGridScrollingWithZoom() {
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
	protected BaseDrawableObject addCard(CardGroupParameters aParameters) 
                                                                        throws NoSuchMethodException, ClassNotFoundException, InstantiationException, 
                                                                        IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Adding a card puts the card group in primary position...
		iInPrimaryPosition = true;
		
		// Store the parameters...
		iParameters = aParameters;

		// Get the top & bottom factors from the configuration parameters.
		// Fetch the config parameter for top y-limit factor
		TypedValue theTypedValue = new TypedValue();
		// Uses the zoom-specific factors, so these limits can differ from plain grid scrolling.
		// The resources must hold float values for getFloat.
		EngineGlobals.iResources.getValue(R.dimen.scroll_zoom_top_factor, theTypedValue, true);
		float theTopFactor = theTypedValue.getFloat();
		// Fetch the config parameter for bottom y-limit factor
		theTypedValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.scroll_zoom_bottom_factor, theTypedValue, true);
		float theBottomFactor = theTypedValue.getFloat();
		
		// Create a layout parameters object from the scene dimension layout
		BaseLayoutParameters theLayout = 
				SceneLayoutManager.getInstance().cloneLayoutParameters(aParameters.iScene, aParameters.iLayoutName);
		
		// Set the correct index, id, subtype & total in the layout parameters
		theLayout.iIndex = aParameters.iIndex;
		// iId is read back from the active card's layout by notifyScrollToPrimaryComplete and
		// reported as ID.
		theLayout.iId = aParameters.iId;
        theLayout.iCardSubtype = aParameters.iCardSubtype;
		theLayout.iTotal = aParameters.iTotal;
		
		// This method for card group implementation requires the on-screen position to be determined.

		// Calculate for the index and total the on-screen position
        float[] theCoordinates = getGridCoordinates(theLayout);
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
		
		// Add texture id information.
		// There is only the front texture .... 
		theLayout.iFrontTextureId = aParameters.iFrontTextureId;
		
		// Get the object's class...
		String theObjectClass = 
				SceneLayoutManager.getInstance().getObjectClassName(aParameters.iScene, aParameters.iLayoutName);
		// Instantiate the object via reflection...
		Class<?> theClass = Class.forName(EngineGlobals.iObjectsPackage + theObjectClass);
		// The object class must declare a constructor taking exactly BaseLayoutParameters, or
		// NoSuchMethodException ends the add before anything is registered.
		Constructor<?> theConstructor = theClass.getDeclaredConstructor(BaseLayoutParameters.class);

		BaseDrawableObject theBaseObject = null;
		
		// Use the base object name with the index appended as the object name.
		theLayout.iObjectName = aParameters.iBaseObjectName + String.valueOf(aParameters.iIndex);
		
        // The name is the base name plus the index. replaceCard removes that name from
        // ObjectManager first so that this branch builds a fresh object with this group as
        // listener.
        if (!ObjectManager.containsObject(theLayout.iObjectName))
		{
			// Create the object and set its parameters
			theBaseObject = (BaseDrawableObject) theConstructor.newInstance(theLayout);
			theBaseObject.addListener(this);
			// Add the object to the object manager for this scene
			ObjectManager.addObject(theBaseObject);
			// Add the object to the local card objects list
			iCards.add(theBaseObject);
		}
		else
		{
			theBaseObject = (BaseDrawableObject) ObjectManager.getObject(theLayout.iObjectName);
			// Keeps iCards free of repeats, since the scroll check uses its first and last entries
			// as the top and bottom cards.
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
     * Replaces an existing card by removing it and adding it again with the given parameters.
     * @param aParameters the card group parameters.
     * @return the new card object, or null if no such card existed.
     */
    @Override
    protected BaseDrawableObject replaceCard(CardGroupParameters aParameters) throws NoSuchMethodException,
                                                                                    ClassNotFoundException,
                                                                                    InstantiationException,
                                                                                    IllegalAccessException,
                                                                                    IllegalArgumentException,
                                                                                    InvocationTargetException {
        // The key must be built exactly as addCard builds it ("card" and 3 give "card3"), or a
        // different object is removed.
        String theObjectKey = aParameters.iBaseObjectName + String.valueOf(aParameters.iIndex);
        BaseDrawableObject theObject = null;
        
        // Remove the object. 
        SceneLayoutManager.getInstance().removeObjectFromScene(aParameters.iScene, theObjectKey, aParameters.iGroupName);
        
        // Check if the object already exists in the ObjectManager.
        if (ObjectManager.containsObject(theObjectKey)) {
            // Remove from the ObjectManager and create a new one
            int theOldIndex = iCards.indexOf(ObjectManager.getObject(theObjectKey));
            ObjectManager.removeObject(theObjectKey);
            // The ObjectManager removal above is what makes addCard take the create branch. The
            // scene entry is removed even when no object exists; then null is returned and nothing
            // is added back.
            theObject = addCard(aParameters);
            if (theOldIndex >= 0) {
                iCards.remove(theObject);
                iCards.set(theOldIndex, theObject);
            }
        }
        
        return theObject;
    }
	
	/**
	 * Calculates the on-screen coordinates of a card from its index in the grid.
	 * @param aLayout the layout parameters of the card.
	 * @return the x and y on-screen coordinates.
	 */
	private float[] getGridCoordinates(BaseLayoutParameters aLayout) 
	{
		float[] theReturnCoordinate = new float[2];
		
		// Column is index mod iGridX and row is index div iGridX, so iGridX must be at least 1.
		// Index 4 with iGridX 3 gives column 1, row 1.
		int[] theReturnGrid = {aLayout.iIndex % aLayout.iGridX, aLayout.iIndex / aLayout.iGridX};
		// Unset slots stay 0, so an iGridX above 3 puts every column at x 0.
		float[] theValidXpositions = new float[aLayout.iGridX];
		switch (aLayout.iGridX)
		{
			case 1:
			{
				if (aLayout.iAlign == EngineEnums.EAlign.ELeft)   theValidXpositions[0] = (float)   -1.0f + aLayout.iWidth;
				if (aLayout.iAlign == EngineEnums.EAlign.ECentre) theValidXpositions[0] = (float)    0.0f;
				if (aLayout.iAlign == EngineEnums.EAlign.ERight)  theValidXpositions[0] = (float)    1.0f - aLayout.iHalfWidth;

				theValidXpositions[0] += aLayout.iMarginLeft; 
				break;
			}
			case 2:
			{
				// Mirrored about 0: width 0.4 and gap 0.1 give -0.5 and 0.5.
				theValidXpositions[0] = (float) -aLayout.iWidth - aLayout.iGapX;
				theValidXpositions[1] = (float)  aLayout.iWidth + aLayout.iGapX;
				break;
			}
			case 3:
			{
				// Width 0.4 and gap 0.1 give -1.0, 0 and 1.0.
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
		// put row 1 at 0.83 from the top, so y is 0.17.
		theValidYposition = (float) theValidYposition + theReturnGrid[1] * aLayout.iGapY; 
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
	protected void notifyEvent(String anActiveScene, Event anEvent) {
		// Check for the single tap...
		if (anEvent.getEEvent() == Event.EEvent.ESingleTapUpEvent)
		{
			// Check if the touch was in the scene...
			float theX = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_X_1"));
			float theY = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_Y_1"));
			
			// Check if the touch but inside one of the objects...
			SceneLayoutManager.IsInsideData theData = new SceneLayoutManager.IsInsideData();
			// The last argument is true only while a card is zoomed. A card must have been added
			// before a tap in primary position, since iParameters is read.
			if (SceneLayoutManager.getInstance().isInside(anActiveScene, theX, theY, theData, !iInPrimaryPosition)) 
			{
			    // In primary position a hit zooms that card to the centre, front side up, and
			    // leaves primary, which blocks scrolling until goToPrimaryPosition. iFlippedOut is
			    // reset so the next bottom-right tap shows the back. Without iZoomToCentre a tap
			    // does nothing, because the branch below acts only when not in primary.
			    if (iInPrimaryPosition && iParameters.iZoomToCentre) {
			        theData.iObject.flipToFront();
			        iFlippedOut = false;
			        theData.iObject.setZoomToCentre(EngineEnums.EZoomDirection.EIn);
			        theData.iObject.setTouchDimensions(false);
			        iInPrimaryPosition = false;
			        iActiveObject = theData.iObject;
			    }
			    else if (theData.iObject == iActiveObject) {
			        
			        // While zoomed, only taps on the active card count: bottom-right toggles front
			        // and back, and top-right returns to the grid. Other zones are ignored.
			        if (!iInPrimaryPosition)
			        {
			            if (theData.iPosition == BaseLayoutParameters.TouchZone.ETouchZonePosition.EBottomRight) {
			                // After each toggle the listener is told which face now shows.
			                if (!iFlippedOut) {
			                    theData.iObject.flipCardToBack();
			                    iFlippedOut = true;
			                    CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardDisplayingBack, null);
			                    if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
			                }
			                else {
			                    theData.iObject.flipToFront();
			                    iFlippedOut = false;
			                    CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardDisplayingFront, null);
			                    if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
			                }
			            }
			            else if (theData.iPosition == BaseLayoutParameters.TouchZone.ETouchZonePosition.ETopRight) {
			                // The front is restored before zooming out, so the card returns to the
			                // grid front side up. iFlippedOut is left as is here, and the next
			                // zoom-in resets it.
			                theData.iObject.flipToFront();
			                goToPrimaryPosition();
			            }
			        }
			    }
			}
		}

		if (anEvent.getEEvent() == Event.EEvent.EScrollingEvent)
		{
			// The distance arrives as a string, and a missing arg makes parseFloat throw.
			float theDistanceY = Float.parseFloat( (String) anEvent.getArg("EVENT_ARG_DISTANCE_Y"));

			// check if ok to scroll movement...
			if (isOkToScroll(theDistanceY))
			{
				// All cards shift by the same amount, using the factor isOkToScroll checked with.
				// The two must stay the same resource.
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
		float theIncrementalY = theCardY + aDistanceY * theFactorY;
		if (theIncrementalY < iTopY) return false;
		
		// Check for the bottom-most card...
		theCardY = iCards.get(iCards.size() - 1).getLayoutParameters().iOnScreenY;
		theIncrementalY = theCardY + aDistanceY * theFactorY;
		// Either limit failing rejects the whole move, with no partial scroll up to the limit.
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
	    
	    // Notify that the card has been moved to Secondary position
        HashMap<String, String> theArgs = new HashMap<String, String>();
        // Reports the active card's name, not aObject's. iActiveObject must already be set by a
        // zoom-in.
        theArgs.put("NAME", iActiveObject.getName());
        CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardToSecondaryCompleted, theArgs);
        if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
	    
	}

	/**
	 * @see com.belvaria.vtappengine.cardgroups.BaseCardGroup#notifyScrollToPrimaryComplete(com.belvaria.vtappengine.objects.BaseDrawableObject)
	 */
	@Override
	public void notifyScrollToPrimaryComplete(BaseDrawableObject aObject) {
	    // Notify that the card has moved to Primary position...
        HashMap<String, String> theArgs = new HashMap<String, String>();
        theArgs.put("NAME", iActiveObject.getName());
        // iId was copied into the layout in addCard. A reused object carries the id from its first
        // creation.
        theArgs.put("ID", String.valueOf(iActiveObject.getLayoutParameters().iId));
        CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardToPrimaryCompleted, theArgs);
        if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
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
	public void goToPrimaryPosition()
    {
	    // Does nothing in primary or before any card was zoomed, so repeated calls don't start a
	    // second zoom-out.
	    if (!iInPrimaryPosition && iActiveObject != null) 
        {
	        CardGroupEvent theEvent = new CardGroupEvent(CardGroupEvent.ECardGroupEvent.ECardTransitionStarted, null);
            // The listener hears the transition start before the zoom-out is set.
            if (iListener != null) iListener.notifyCardGroupEvent(theEvent);
                
            iActiveObject.setZoomToCentre(EngineEnums.EZoomDirection.EOut);
            iActiveObject.setTouchDimensions(false);
            // Primary is set at once, not on completion, so scrolling and grid taps work again
            // while the zoom-out runs.
            iInPrimaryPosition = true;
        }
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
    public void notifyZoomComplete(BaseDrawableObject aObject, EngineEnums.EZoomDirection anEZoomDirection) 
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
