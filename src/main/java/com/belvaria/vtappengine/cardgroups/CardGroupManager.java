package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

/**
 * Registry of named card groups, reached through one lazily created instance.
 */
public class CardGroupManager {

	/**
	 * Keyed by group name; LinkedHashMap keeps creation order.
	 */
	private LinkedHashMap<String, BaseCardGroup>	iCardGroups	= new LinkedHashMap<String, BaseCardGroup>();

	public enum ECardGroupType{
		ERandom,
		EGrid,
		EList,
		EPeriodicTable,
		ECloud;
	};	
	
	private static CardGroupManager instance;

	public static CardGroupManager getInstance() {
		if (instance == null) {
			instance = new CardGroupManager();
		}
		return instance;
	}

	/**
	 * Creates a card group and layout from the group name, scene and layout name in the parameters.
	 * @param params 
	 * 
	 */
	public void createCardGroup(BaseCardGroup.CardGroupParameters params) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Make sure those params aren't null
		if (params != null){
			// Null params do nothing, and createCardGroup below also does nothing for a null name.
			createCardGroup(params.iGroupName, params.iScene, params.iLayoutName);
		}
	}

	public void createCardGroup(String name, String scene, String layout) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Check to see if the name is valid
		if (name != null){
			// Get the layout class name
			String layoutClassName = SceneLayoutManager.getInstance().getGroupLayout(scene, layout);
			// The layout name must be the simple name of a class in this package. Otherwise
			// Class.forName throws ClassNotFoundException.
			String className = "com.belvaria.vtappengine.cardgroups." + layoutClassName;
			// Get the class type and instantiate it.
			Class<?> classType = Class.forName(className);
			// newInstance needs an accessible no-argument constructor. The put replaces any
			// existing group with the same name.
			BaseCardGroup bcg = (BaseCardGroup) classType.newInstance();			
			// Enter into the map a new card group and use the name as the key.
			iCardGroups.put(name, bcg);
		}
	}
	
	/**
	 * Adds a card to an existing card group. If a card group doesn't exist, then a new one
	 * will be created.
	 */
	public BaseDrawableObject addCardToGroup(BaseCardGroup.CardGroupParameters params) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		BaseDrawableObject bdo = null;
		if (params == null){
			return bdo;
		}
		else if (!iCardGroups.containsKey(params.iGroupName)){
			// Create this card group
			createCardGroup(params);
		}
		// Get the card group.
		BaseCardGroup bcg = iCardGroups.get(params.iGroupName);
		// Add a card to the card group.
		bdo = bcg.addCard(params);
		return bdo;
	}

	/**
	 * Adds a card to the existing card group with the given name.
	 */
	public BaseDrawableObject addCardToGroup(String name, BaseCardGroup.CardGroupParameters params) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// The named group must already exist; this overload never creates one.
		BaseDrawableObject bdo = (params == null) ? null : iCardGroups.get(name).addCard(params);

		return bdo;
	}
	
	/**
	 * Replaces a card in an existing card group. If the card group named in the parameters
	 * doesn't exist, the card is added to a new group instead.
	 * 
	 * @param params  defines the card to be added and the group it belongs to.
	 * 
	 */
	public BaseDrawableObject replaceCard(BaseCardGroup.CardGroupParameters params) throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		BaseDrawableObject newcard = null;
		if (params == null){
			return newcard;
		}		
		if (!iCardGroups.containsKey(params.iGroupName)){
			// A missing group is created by addCardToGroup, and the card is added instead of
			// replaced.
			return addCardToGroup(params);
		}
		newcard = iCardGroups.get(params.iGroupName).replaceCard(params);
		
		return newcard;
	}

	public BaseCardGroup getCardGroup(String groupName) {
		BaseCardGroup bcg = null;
		// The name must pass MiscUtils.checkString and be registered; otherwise null is returned.
		if (MiscUtils.checkString(groupName) && iCardGroups.containsKey(groupName)) {
			bcg = iCardGroups.get(groupName);
		}
		return bcg;
	}

	/**
	 * Removes this card group from memory.
	 * 
	 * @param groupname
	 */
	public void removeCardGroup(String groupname) {
		if (MiscUtils.checkString(groupname)) {
			if (iCardGroups.containsKey(groupname)) {
				iCardGroups.remove(groupname);
			}
		}
	}

	public void setScrollLockstepListener(String groupB, String groupA) {
		if (MiscUtils.checkString(groupB)) {
			if (iCardGroups.containsKey(groupB)) {
				BaseCardGroup groupAObject = getCardGroup(groupA);

				// groupA may be absent, in which case null is passed as the listener.
				iCardGroups.get(groupB).setScrollLockstepListener(groupAObject);
			}// EOF: if group B exists
		}// EOF: if groupB is not null
	}

	public void clearCardGroup(String name) {
		if (MiscUtils.checkString(name) && iCardGroups.containsKey(name)) {
			iCardGroups.get(name).clearCards();
		}
	}

	public boolean hasCardGroup(String name) {
		return (MiscUtils.checkString(name) && iCardGroups.containsKey(name));
	}

	public boolean isInPrimaryPosition(String name) {
		boolean inposition = false;
		if (MiscUtils.checkString(name) && iCardGroups.containsKey(name)) {
			inposition = iCardGroups.get(name).isInPrimaryPosition();
		}
		return inposition;
	}

	public void goToPrimaryPosition(String name) {
		if (MiscUtils.checkString(name) && iCardGroups.containsKey(name)) {
			iCardGroups.get(name).goToPrimaryPosition();
		}
	}

	public void notifyEvent(String animation, String groupName, Event e) {
		if (MiscUtils.checkString(groupName) && iCardGroups.containsKey(groupName)) {
			iCardGroups.get(groupName).notifyEvent(animation, e);
		}
	}

	public void setCardGroupListener(String groupName, BaseCardGroup.CardGroupListener listener) {
		if (MiscUtils.checkString(groupName) && iCardGroups.containsKey(groupName)) {
			iCardGroups.get(groupName).setListener(listener);
		} // EOF: if group name is valid and exists
	} // EOF: setCardGroupListener()

	public BaseDrawableObject getActiveObject(String groupName) {
		BaseDrawableObject card = null;
		if (MiscUtils.checkString(groupName) && iCardGroups.containsKey(groupName)) {
			card = iCardGroups.get(groupName).getActiveObject();
		}
		return card;
	}
}
