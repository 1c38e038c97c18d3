package com.belvaria.vtappengine.cardgroups;

import android.util.Log;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.template.TemplateLevel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Defines the behaviour of a group of cards
 *
 */
public abstract class BaseCardGroup implements BaseDrawableObject.BaseDrawableObjectListener {

	/**
	 * sortLayers swaps in a new list object rather than reordering this one.
	 */
	protected ArrayList<BaseDrawableObject> iCards = new ArrayList<BaseDrawableObject>();
	protected CardGroupListener iListener;
	protected BaseCardGroup iScrollLockstepListener;
	protected BaseDrawableObject iActiveObject;
	/**
	 * A group starts out in its primary position.
	 */
	protected boolean iInPrimaryPosition = true;

	
	protected void clearCards() {
		iCards.clear();
		
	}
	
	/**
	 * Each card gets removing() before ObjectManager drops it by name. The list is cleared only
	 * after the loop, since changing iCards during the for-each would throw
	 * ConcurrentModificationException.
	 */
	public void removeCardsFromScene() {
		for (BaseDrawableObject card : iCards) {
			card.removing();
			ObjectManager.removeObject(card.getName());
		}
		clearCards();
	}
	
	protected abstract BaseDrawableObject addCard(CardGroupParameters aGroupParameters) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;
	
	protected abstract BaseDrawableObject replaceCard(CardGroupParameters aGroupParameters) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;
	
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this group's cards.
	 */
	public ArrayList<BaseDrawableObject> getiCards() {
		return iCards;
	}


	protected void setListener(CardGroupListener aListener) {
		iListener = aListener;
	}
	
	public void setScrollLockstepListener(BaseCardGroup listener) {
		iScrollLockstepListener = listener;
	}
	
	/**
	 * @return True if the group is back in its primary position
	 */
	public boolean isInPrimaryPosition() {
		return iInPrimaryPosition;
	}
	
	public abstract void goToPrimaryPosition();
	
	/**
	 * @return The current active card, may return null if there is no active card
	 */
	public BaseDrawableObject getActiveObject() {
		return iActiveObject;
	}
	

	/**
	 * Called when a card has been tapped
	 * @param aObject The card that was tapped
	 */
	public void cardTouched(BaseObject aObject) {
		
	}
	
	/**
	 * Called when some other non-card object has been tapped
	 * @param aObject The object that was tapped
	 */
	public void otherObjectTouched(BaseObject aObject) {
		
	}
	
	
	/**
	 * Get the count of the number of cards in this group
	 * @return The number of cards
	 */
	public int getCount() {
		return iCards.size();
	}
	
	
	/**
	 * Re-arrange cards according to their layers from highest to lowest,
	 * so the card with the highest layer is first in the list
	 */
	public void sortLayers() {
		
		dumpCardLayers();
		
		// Cards are picked layer by layer from 10 downward, so cards with the same layer keep
		// their existing relative order. The loop stops only once every card has been picked,
		// which assumes each card's layer is 10 or less. For an empty group the loop does not run
		// and iCards becomes a new empty list.
		ArrayList<BaseDrawableObject> cardsSorted = new ArrayList<BaseDrawableObject>();
		
		int layer = 10;
		while (cardsSorted.size() < iCards.size()) {
			
			for (BaseDrawableObject card : iCards) {
				if (card.getLayoutParameters().iLayer == layer) {
					cardsSorted.add(card);
				}
			}
			
			layer--;
			
		}
		
		// A list obtained from getiCards before this point keeps the old order.
		synchronized (iCards) {
			iCards = cardsSorted;	
		}
		
		
		dumpCardLayers();
	}
	
	
	public void dumpCardLayers() {
		for (BaseDrawableObject card : iCards) {
			Log.d("BaseCardGroup", "CARD LAYER " + card.getLayoutParameters().iLayer);
		}
	}
	
	/**
	 * Notify a card group event
	 * @param aName The card group event name
	 */
	protected abstract void notifyEvent(String aName, Event aEvent);
	
	
	protected abstract void notifyScrollLockstepEvent(float deltaAdjustX, float deltaAdjustY);
	
	protected void touchEnded(Event aEvent) {
		
	}
	

	
     public static class CardGroupParameters {
    	public String iCardName;
    	public String iGroupName;
    	public int iId;
    	public boolean iIsFirst;
    	public boolean iIsLast;
    	
    	// Index of the collection
    	public int iIndex;
    	
    	// Index of card within collection
    	public int iCardId;
    	
    	/**
    	 * Card subtype id
    	 */
    	public int iCardSubtype;
    	
    	// Card model id
    	public int cardModelId;
    	
    	// Card level id
    	public int iCardLevel;
    	
    	public int iCollectionId;
    	public int iBackHistoryTextureId;
    	public int iBackTradesTextureId;
    	public int iBackStatsTextureId;
    	public int iPlaceholderTextureId;
    	public int iFrontTextureId;
    	public String iScene;
    	public int iTotal;
    	public String iLayoutName;
    	public String iGroupLayoutName;
    	public String iBaseObjectName;
    	public boolean iShouldUseRenderer;
    	public TemplateLevel iTemplateLevel;
    	public boolean iZoomToCentre;
    	public boolean iDoubleFlipOnTap;
    	public boolean iSingleFlipOnTap;
    	public int iLayerCount;
    	public boolean iIsLandscape;
    	
    	/**
    	 * Only the names are printed; ids and texture ids are left out.
    	 */
    	@Override
    	public String toString() {
    		StringBuilder sb = new StringBuilder();
    		sb.append("GROUP=").append(iGroupName);
    		sb.append(" CARD=").append(iCardName);
    		sb.append(" SCENE=").append(iScene);
    		sb.append(" LAYOUT=").append(iLayoutName);
    		sb.append(" GROUP-LAYOUT=").append(iGroupLayoutName);
    		sb.append(" BASE-OBJECT=").append(iBaseObjectName);
    		return sb.toString();
    	}
    }
    
    
    public static class CardGroupEvent {
    		
    	public enum ECardGroupEvent {
    		ENone,
    		ECardTapped,
    		ECardTransitionStarted,
    		ECardTransitionFinished,
    		ECardToPrimaryCompleted,
    		ECardToSecondaryCompleted,
    		ECardDisplayingFront,
    		ECardDisplayingBack,
    	};
    	
    	private ECardGroupEvent iEvent;
    	private HashMap<String, String> iArgs;
    	public static final String NAME = "NAME";
    	public static final String ID = "ID";
    	public static final String ORIENTATION = "ORIENTATION";
    	
    	/**
    	 * The args map is stored and returned by getArgs as the same object, so later changes by
    	 * the creator show through.
    	 */
    	public CardGroupEvent(ECardGroupEvent aEvent, HashMap<String, String> aArgs) {
    		iEvent = aEvent;
    		iArgs = aArgs;
    	}
    	
    	public ECardGroupEvent getEvent() {
    		return iEvent;
    	}
    	
    	public HashMap<String, String> getArgs() {
    		return iArgs;
    	}
    	
    }
    
    
    public interface CardGroupListener {
    	public void notifyCardGroupEvent(CardGroupEvent aEvent);
    }

	@Override
	public void notifyFlipInComplete(BaseDrawableObject aObject) {
	}



}
