/*
 * Describes one entry of a scene and forwards per-frame and input calls to the runtime objects
 * that ObjectManager holds for it. It is built either from a SceneObject XML element or directly
 * from layout parameters. The objects are looked up by name on every call: the plain name when the
 * count is zero, otherwise the name followed by each index from 0 to count minus 1. Rendering,
 * ticking, listener, scroll, fade and hit-test calls all share that lookup and skip names with no
 * object. Sorting uses compareTo on z-order, and native layouts read from XML are walked with a
 * reset-then-next iterator pair.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SceneObject implements Comparable<SceneObject> {
	public static final String TAG = "SceneObject";
	/**
	 * Cursor over iNativeLayouts values; it stays null until resetNativeLayoutIterator runs.
	 */
	private Iterator<String> iNativeLayoutIterator;
	private Layout iLayout;
	private String iName;
	private String iClassName;
	private String iGroup;
	private String iGroupLayout;
	/**
	 * Zero means one object registered under iName; a positive value means that many indexed
	 * instances, so name "star" with count 3 looks up "star0", "star1" and "star2".
	 */
	private int iCount;
	/**
	 * Kept at 99 unless the second constructor or setZOrder replaces it; the XML constructor never
	 * reads a z-order.
	 */
	private int iZOrder = 99;
	private String iScene;
	private boolean iShouldRender = true;
	private boolean iEnabled = true;
	private boolean iIsClickable = false;
	private boolean iConstruct;
	
	/**
	 * Native name to layout name, kept in insertion order so the iterator returns layouts in the
	 * order the XML listed them.
	 */
	private LinkedHashMap<String, String> iNativeLayouts = new LinkedHashMap<String, String>();

	/**
	 * Delegates to compareTo, so sorting with it yields the same descending z-order.
	 */
	public static Comparator<SceneObject> iComparator = new Comparator<SceneObject>() {
		@Override
		public int compare(SceneObject aLHS, SceneObject aRHS) {
			return aLHS.compareTo(aRHS);
		}
	};
	
	/**
	 * Expects the parser to sit on the SceneObject start tag, since the attributes are read before
	 * the first next() call.
	 */
	public SceneObject(String aScene, String aName, XmlResourceParser aXpp) {

		iScene = aScene;
		iName = aName;
		
		iClassName = MiscUtils.getAttributeAsString(aXpp, "class", null);
		
		iGroup = MiscUtils.getAttributeAsString(aXpp, "group", null);
		iCount = MiscUtils.getAttributeAsInt(aXpp, "count", 0);
		
		iGroupLayout = MiscUtils.getAttributeAsString(aXpp, "group_layout", null);
		// Both flags come from one attribute, so an object marked construct="false" also starts
		// with rendering off.
		iConstruct = iShouldRender = MiscUtils.getAttributeAsBoolean(aXpp, "construct", true);
		iIsClickable = MiscUtils.getAttributeAsBoolean(aXpp, "clickable", false);
		
		try {			
			boolean lDone = false;
			int lEventType = aXpp.next();			
			while(!lDone) {				
				switch(lEventType) {					
					case XmlPullParser.END_DOCUMENT:
						return;
                    case XmlPullParser.START_TAG:
                    	if(aXpp.getName().equalsIgnoreCase("Layout")) {
                    		iLayout = new Layout(aXpp);
                    		// Only ends the loop after one more next() call; Native tags after
                    		// this Layout tag are not read.
                    		lDone = true;
                    	} 
                    	if(aXpp.getName().equalsIgnoreCase("Native")) {
                    		String lThisName = MiscUtils.getAttributeAsString(aXpp, "name", null);
                    		if(MiscUtils.checkString(lThisName)) {
                    			String lThisLayout = MiscUtils.getAttributeAsString(aXpp, "layout", null);
                    			if(MiscUtils.checkString(lThisLayout)) {
                    				// A repeated native name replaces the earlier layout but keeps
                    				// its original position in the map's order.
                    				iNativeLayouts.put(lThisName, lThisLayout);
                    			}
                    		}
                    	}
                    	break;
                    case XmlPullParser.END_TAG:
                    	if (aXpp.getName().equalsIgnoreCase("SceneObject")) {
                    		return;
                    	}
                    break;
                }
				lEventType = aXpp.next();
			}
		} catch(Exception e) {
			Log.d(TAG, "SAM: EXCEPTION PARSING XML FOR SCENE OBJECT: " + e.toString());
			// Any parse failure logs the exception and ends the process with status 0.
			System.exit(0);
		}
	}

	/**
	 * iCount stays 0, so this object always resolves to the single name aName; iConstruct keeps
	 * its default false and iClassName stays null.
	 */
	public SceneObject(String aScene, String aName, String aGroup, BaseLayoutParameters aLayoutParameters, int aZOrder, boolean aIsClickable) {
		
		iIsClickable = aIsClickable;
		iGroup = aGroup;
		iName = aName;
		iScene = aScene;
		iZOrder = aZOrder;

		iLayout = new Layout(aLayoutParameters);
	}
	
	public String getName() {
		return iName;
	}
	
	public String getClassName() {		
		return iClassName;	
	}
	
	public BaseLayoutParameters getLayoutParameters() {
		return (iLayout == null) ? null : iLayout.getParameters();
	}
	
	public int getCount() {
		return iCount;
	}
	
	public String getScene() {
		return iScene;
	}
	
	/**
	 * Draws nothing while iShouldRender is false; tick calls are gated separately by iEnabled.
	 */
	public void renderAll() {
		if (iShouldRender) {
			if (iCount == 0) {
				BaseObject lThisObject = ObjectManager.getObject(iName);
				if (lThisObject != null) {
					lThisObject.draw();
				}
			} else {
				for (int i = 0; i < iCount; i++) {
					BaseObject lThisObject = ObjectManager.getObject(iName + String.valueOf(i));
					if (lThisObject != null) {
						lThisObject.draw();
					}
				}					
			}		
			raiseTouchedEvent();
		}
	}
	
	private void raiseTouchedEvent() {
	}
	
	/**
	 * Every object found under these names must be a BaseDrawableObject, or the cast throws
	 * ClassCastException.
	 */
	public void addListenerAll(BaseDrawableObject.BaseDrawableObjectListener aListener) {
		if (iCount == 0) {
			BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName);
			if (lThisObject != null) {
				lThisObject.addListener(aListener);
			}
		} else {
			for (int i = 0; i < iCount; i++) {
				BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName + String.valueOf(i));
				if (lThisObject != null) {
					lThisObject.addListener(aListener);
				}
			}					
		}		
	}
	
	public void removeListenerAll(BaseDrawableObject.BaseDrawableObjectListener aListener) {
		if (iCount == 0) {
			BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName);
			if (lThisObject != null) {
				lThisObject.removeListener(aListener);
			}
		} else {
			for (int i = 0; i < iCount; i++) {
				BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName + String.valueOf(i));
				if (lThisObject != null) {
					lThisObject.removeListener(aListener);
				}
			}					
		}		
	}
	
	public void tickAll() {
		if(iEnabled) {
			if (iCount == 0) {
				BaseObject lThisObject = ObjectManager.getObject(iName);
				if (lThisObject != null) {
					lThisObject.tick();
				}
			} else {
				for (int i = 0; i < iCount; i++) {
					BaseObject lThisObject = ObjectManager.getObject(iName + String.valueOf(i));
					if (lThisObject != null) {
						lThisObject.tick();
					}
				}
			}		
		}
	}
	
	public void setShouldRender(boolean aRender) {
		iShouldRender = aRender;	
	}
	
	public boolean isClickable() {
		return iIsClickable;
	}
	
	public void setScrollDirectionAll(EngineEnums.EScrollDirection aScrollDirection) {
		if (iCount == 0) {
			BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName);
			if (lThisObject != null) {
				lThisObject.setScrollDirection(aScrollDirection);
			}
		} else {
			for (int i = 0; i < iCount; i++) {
				BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName + String.valueOf(i));
				if (lThisObject != null) {
					lThisObject.setScrollDirection(aScrollDirection);
				}
			}	
		}
	}
	
	public void setFadeDirectionAll(EngineEnums.EFadeDirection aFadeDirection) {
		if (iCount == 0) {
			BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName);
			if (lThisObject != null) {
				lThisObject.setFadeDirection(aFadeDirection);
			}
		} else {
			for (int i = 0; i < iCount; i++) {
				BaseDrawableObject lThisObject = (BaseDrawableObject)ObjectManager.getObject(iName + String.valueOf(i));
				if (lThisObject != null) {
					lThisObject.setFadeDirection(aFadeDirection);
				}
			}	
		}	
	}
	
	public String getGroup() {
		return iGroup;
	}
	
	/**
	 * Returns false at once for non-clickable objects; on a miss aIsInsideData is left unchanged,
	 * so callers should read it only when true comes back.
	 */
	public boolean isInside(float aX, float aY, SceneLayoutManager.IsInsideData aIsInsideData, boolean aLessReal) {
		boolean lInside = false;
		
		if(iIsClickable) {
			if (iCount == 0) {
				BaseDrawableObject lObject = (BaseDrawableObject)ObjectManager.getObject(iName);
				if (lObject != null) {
					// Touch dimensions are reset on each candidate before its hit test.
					lObject.setTouchDimensions(false);
					BaseLayoutParameters.TouchZone.ETouchZonePosition lTouchZonePositon = lObject.isInside(aX, aY, aLessReal);
					if (lTouchZonePositon != BaseLayoutParameters.TouchZone.ETouchZonePosition.ENoHit) {
						aIsInsideData.iObject = lObject;
						aIsInsideData.iIndex = 0;
						aIsInsideData.iPosition = lTouchZonePositon;
						lInside = true;
					}
					
				}
			} else {
				// Instances are tested in index order and the first hit wins, so if instances 1
				// and 2 overlap the touch, index 1 is reported.
				for (int i = 0; i < iCount; i++) {
					BaseDrawableObject lObject = (BaseDrawableObject)ObjectManager.getObject(iName + String.valueOf(i));
					if (lObject != null) {
						lObject.setTouchDimensions(false);

						BaseLayoutParameters.TouchZone.ETouchZonePosition lTouchZonePositon = lObject.isInside(aX, aY, aLessReal);
						if (lTouchZonePositon != BaseLayoutParameters.TouchZone.ETouchZonePosition.ENoHit) {
							aIsInsideData.iObject = lObject;
							aIsInsideData.iIndex = i;
							aIsInsideData.iPosition = lTouchZonePositon;
							lInside = true;
							break;
						}
					}
				}					
			}
		}
		return lInside;
	}
	
	public String getGroupLayout() {
		return iGroupLayout;
	}
	
	public boolean shouldConstruct() {
		return iConstruct;
	}

	public void setZOrder(int aZOrder) {
		iZOrder = aZOrder;		
	}
	
	public int getZOrder() {
		return iZOrder;
	}
	
	//used for sorting by zOrder
	public int compareTo(SceneObject another) {
		return another.iZOrder - this.iZOrder;
	}
	public void setEnabled(boolean aEnabledDisabled) {
		iEnabled = aEnabledDisabled;
	}
	public boolean iIsEnabled() {
		return iEnabled;
	}
	
	/**
	 * Must run before getNextNativeLayout, which otherwise dereferences a null iterator.
	 */
	public void resetNativeLayoutIterator() {
		iNativeLayoutIterator = iNativeLayouts.values().iterator();
	}
	
	/**
	 * Returns null once every native layout has been handed out.
	 */
	public String getNextNativeLayout() {
		return iNativeLayoutIterator.hasNext() ? iNativeLayoutIterator.next() : null;
	}
}
