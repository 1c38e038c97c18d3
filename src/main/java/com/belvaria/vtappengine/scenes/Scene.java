/*
 * Builds one named scene from an XML pull parser and then drives the objects in it. Objects are
 * kept in an insertion-ordered map, iSceneObjects, keyed by name; render, tick, hit-test and z
 * lookup all walk that map, so its order is the scene's working order. Each object takes a
 * descending z value and is filed under its group in two indexes that are updated together: one
 * holds member names, the other holds the objects. The constructor sorts the map once when it
 * reaches the Scene end tag. construct() must then be called to create a runtime BaseObject per
 * scene object in ObjectManager by reflection, while per-name and per-group methods forward
 * render, tick, enable and direction calls.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.menu.Menu;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scene   {
    //=================================================
    // Definitions and Constants
    private static final int MAX_Z = 100;

    //=================================================
    // Instance Properties
    private LinkedHashMap<String, SceneObject>  iSceneObjects               = new LinkedHashMap<String, SceneObject>();
    /**
     * Maps a group name to its member object names in insertion order. The set*Group, removeGroup,
     * setShouldRenderGroup and getGroupMemberCount methods read this index, and they look each
     * name back up in iSceneObjects, skipping names that are no longer there.
     */
    private LinkedHashMap<String, ArrayList<String>>	iGroups             = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Maps a group name to the SceneObject instances themselves. renderGroup, tickGroup, getGroup
     * and doZOrderSortGroup read only this index, so an object reaches them only through
     * addObjectToGroup. Because this is a HashMap, a null group is a valid key.
     */
    private Map<String, ArrayList<SceneObject>> sceneGroups                 = new HashMap<String, ArrayList<SceneObject>>();
    /**
     * Holds the next z value to hand out. It is decremented after each use, so objects added later
     * always get lower values.
     */
    private int iLastZ;
    private String iName;
    private Menu iMenu;

    //=================================================
    // Constructor
    public Scene(String aName, XmlResourceParser aParser) {

        // The counter restarts at MAX_Z for every scene, so z values are unique only within one
        // scene.
        iLastZ = MAX_Z;

        iName = aName;
        int type;
        String scratch;
        SceneObject obj;

        // XML parsing
        try {
            // Events are read until END_DOCUMENT or until the Scene end tag, whichever comes
            // first. On a normal exit the parser is left just after that end tag.
            while ((type = aParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        scratch = aParser.getName(); // get the name of the start tag
                        // Tag names are compared case-insensitively, so "menu" and "MENU" both
                        // match.
                        if (scratch.equalsIgnoreCase("Menu")) {
                            String menuName = MiscUtils.getAttributeAsString(aParser, "name", null);
                            Menu menu = new Menu(menuName, aParser);
                        }
                        else if (scratch.equalsIgnoreCase("SceneObject")) {
                            // The name attribute goes through MiscUtils.getStringFromResource
                            // before use. Tags whose resulting name fails MiscUtils.checkString
                            // are skipped and consume no z value.
                            String attribute = MiscUtils.getAttributeAsString(aParser, "name", null);
                            String name = MiscUtils.getStringFromResource(attribute);
                            if (MiscUtils.checkString(name)) {
                                obj = new SceneObject(iName, name, aParser);
                                // The z value is taken before the duplicate-name check, so a
                                // dropped duplicate still uses one up. For example, tags A, A, B
                                // give A=100, the second A consumes 99, and B=98.
                                obj.setZOrder(iLastZ--);

                                // The first object with a given name wins. Later tags with the
                                // same name are dropped and never grouped.
                                if (obj != null && !iSceneObjects.containsKey(name)) {
                                    iSceneObjects.put(name, obj);
                                    // Only grouped objects are entered in the two group indexes
                                    // here; ungrouped ones live only in iSceneObjects.
                                    if (obj.getGroup() != null) {
                                        if (iGroups.containsKey(obj.getGroup()))
                                            iGroups.get(obj.getGroup()).add(name);
                                        else {
                                            ArrayList<String> newGroup = new ArrayList<String>();
                                            newGroup.add(name);
                                            iGroups.put(obj.getGroup(), newGroup);
                                        }
                                        addObjectToGroup(obj);
                                    }
                                }
                            }
                        }
                    break;

                    case XmlPullParser.END_TAG:
                        scratch = aParser.getName();
                        // The map is sorted once, on the Scene end tag, before the normal return.
                        if (scratch.equalsIgnoreCase("Scene")) {
                            doZOrderSort();
                            // Normal exit
                            return;
                        }
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any exception is only logged. The scene keeps the objects added before the failure,
            // and they stay in insertion order because doZOrderSort is skipped.
            Log.d("Scene", "EXCEPTION PARSING XML FOR SCENE: " + e.toString());
        }
    }

    //=================================================
    // Public Methods

    /**
     * addObjectToGroup() Add the given scene object to its correct sceneGroup using its group name
     *
     * @param aSceneObject
     */
    public void addObjectToGroup(SceneObject aSceneObject)  {
        //first get the correct sceneGroup
        ArrayList<SceneObject> sceneGroup = sceneGroups.get(aSceneObject.getGroup());
        // There is no duplicate check, so passing the same object twice lists it twice. Calling
        // this directly updates sceneGroups only, not the name index iGroups.
        if (sceneGroup != null) {
            //group found add it to the correct group
            sceneGroup.add(aSceneObject);
        }

        else {
            //group not found create a new one
            sceneGroup = new ArrayList<SceneObject>();
            sceneGroup.add(aSceneObject);
            sceneGroups.put(aSceneObject.getGroup(), sceneGroup);
        }

    }
    /**
     * return the scene name
     */
    public String getName() {
        return iName;
    }


    /**
     * doZOrderSort() sort the scene objects by their ZOrder
     */
    public void doZOrderSort() {
        // A LinkedHashMap cannot be sorted in place. So the values are copied, sorted with
        // SceneObject.iComparator, and re-inserted keyed by getName(). Afterwards every walk over
        // iSceneObjects follows the comparator's order.
        Iterator<SceneObject> iter = iSceneObjects.values().iterator();

        ArrayList<SceneObject> scratch = new ArrayList<SceneObject>();
        while (iter.hasNext())
            scratch.add(iter.next());

        Collections.sort(scratch, SceneObject.iComparator);
        iSceneObjects.clear();
        for (SceneObject obj : scratch) {
            iSceneObjects.put(obj.getName(), obj);
        }
    }

    /**
     * doZOrderSortGroup() sort the objects of the given scene group by their ZOrder
     * @param aGroup
     */
    public void doZOrderSortGroup(String aGroup) {
        // Sorts only this group's list in sceneGroups; iSceneObjects and the iGroups name list
        // keep their order. An unknown group is ignored.
        ArrayList<SceneObject> scratch = sceneGroups.get(aGroup);
        if (scratch != null)
            Collections.sort(scratch, SceneObject.iComparator);
    }

    /**
     * The group must exist in iGroups, and each of its names must still be in iSceneObjects;
     * otherwise a null list or a null object makes this throw.
     */
    private void dumpZOrder(String aGroup) {
        ArrayList<String> scratch = iGroups.get(aGroup);

        for (String name : scratch) {
            SceneObject obj = iSceneObjects.get(name);
            Log.d("Scene", "Scene Z order: " + name + " " + obj.getZOrder());
        }
    }
    /**
     * construct() create the BaseObjects for the scene objects not yet in the ObjectManager
     * @param objPackage package prefix for object classes
     */
    public void construct(String objPackage)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException,
                NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {
        // Objects are created in the current map order, so ObjectManager receives them sorted when
        // this runs after the constructor's sort.
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator<SceneObject> iter = values.iterator();

        Constructor<?> ctor;
        BaseObject obj;
        boolean isGenericBaseObject;
        String className;

        while (iter.hasNext()) {
            SceneObject sceneObj = iter.next();

            // An object is skipped if shouldConstruct() is false or if ObjectManager already holds
            // its plain name. Objects with a count are checked again below, per instance, under
            // name plus index.
            if (ObjectManager.containsObject(sceneObj.getName()) || !sceneObj.shouldConstruct()) {
                continue;
            }

            BaseLayoutParameters sceneParams = sceneObj.getLayoutParameters();
            // Objects without layout parameters are silently skipped.
            if (sceneParams == null)
                continue;
            
            // Without a class name a GenericObject is created
            if (sceneObj.getClassName() == null)
                isGenericBaseObject = true;
            else
                isGenericBaseObject = false;
            
            // No class name selects GenericObject. With iUseGenericObjectPackage set, the class
            // name is resolved in the engine's objects package; otherwise objPackage is
            // concatenated directly and must end with a dot. For example, "my.pkg." plus "Player"
            // gives "my.pkg.Player".
            if (!isGenericBaseObject)
                if (sceneParams.iUseGenericObjectPackage)
                    className = "com.belvaria.vtappengine.objects." + sceneObj.getClassName();
                else
                    className = objPackage + sceneObj.getClassName();
            else
                className = "com.belvaria.vtappengine.objects.GenericObject";
                

            // Failures to find the class or its constructor are not caught and propagate to the
            // caller.
            Class<?> aClass = Class.forName(className);

            // Use Class object for constructor
            if (!isGenericBaseObject)
                ctor = aClass.getDeclaredConstructor(new Class[]{ BaseLayoutParameters.class });
            else
                ctor = aClass.getDeclaredConstructor(new Class[]{ String.class, BaseLayoutParameters.class });
            
            // A count of 0 creates a single instance. If that creation fails, the error is logged
            // and the process ends through System.exit(0) instead of throwing.
            if (sceneObj.getCount() == 0) {
                try {
                    if (!ObjectManager.containsObject(sceneObj.getName())) {
                        if (isGenericBaseObject) {
                            obj = (BaseObject)ctor.newInstance(sceneObj.getName(), sceneParams);
                        }
                        else {
                            obj = (BaseObject)ctor.newInstance(sceneParams);
                        }
                        
                        // Each new instance is linked back to its SceneObject before it is
                        // registered.
                        obj.setSceneObject(sceneObj);
                        ObjectManager.addObject(obj);
                    }
                    
                }
                catch (Exception e) {
                    Log.d("Scene", "Exception " + sceneObj.getName() + "\n" + e.toString() + " " +className + " " +sceneParams);
                    e.printStackTrace();
                    System.exit(0);
                }
            }
            else {
                // A count of n creates instances 0 to n-1, all sharing one BaseLayoutParameters
                // whose iIndex is overwritten before each call. For example, count 3 sets iIndex
                // to 0, 1 and 2 and leaves it at 2. Failures here propagate to the caller rather
                // than exiting.
                for (int i=0;i < sceneObj.getCount();i++) {
                    // Instances are looked up as the name plus a decimal index, such as "coin0"
                    // and "coin1". An index already present is skipped without changing iIndex.
                    if (!ObjectManager.containsObject(sceneObj.getName() + String.valueOf(i))) {
                        sceneParams.iIndex = i;
                        if (isGenericBaseObject) {
                            obj = (BaseObject)ctor.newInstance(sceneObj.getName(), sceneParams);
                        }
                        else {
                            obj = (BaseObject)ctor.newInstance(sceneParams);
                        }
                        obj.setSceneObject(sceneObj);
                        ObjectManager.addObject(obj);
                    }
                }
            }
        }
    }

    /**
     * deconstruct()
     */
    public void deconstruct() {
    }

    /**
     * renderAll() render all the scene objects
     */
    public void renderAll() {
        // Objects are drawn in map order. Objects added by addObjectToScene sit at the end until
        // doZOrderSort runs again.
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator<SceneObject> iter = values.iterator();
        while (iter.hasNext()) {
            SceneObject obj = iter.next();
            obj.renderAll();
        }
    }

    /**
     * addListenerAll() add the given listener to the scene
     * @param aListener
     */
    public void addListenerAll(BaseDrawableObject.BaseDrawableObjectListener aListener) {
        // Only objects present now receive the listener; objects added later do not.
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator<SceneObject> iter = values.iterator();
        while (iter.hasNext()) {
            SceneObject obj = iter.next();
            obj.addListenerAll(aListener);
        }
    }

    /**
     * removeListenerAll() remove the given listener from the scene
     * @param aListener
     */
    public void removeListenerAll(BaseDrawableObject.BaseDrawableObjectListener aListener) {
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator<SceneObject> iter = values.iterator();
        while (iter.hasNext()) {
            SceneObject obj = iter.next();
            obj.removeListenerAll(aListener);
        }
    }

    /**
     * setZOrderObject set the ZOrder of the object named aName
     * @param aName
     * @param aZorder
     */
    public void setZOrderObject(String aName, int aZorder) {
        // Changes only the stored value. Nothing is re-sorted, so doZOrderSort or
        // doZOrderSortGroup must follow for draw order to reflect it, and the new value may equal
        // another object's z.
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
            SceneObject obj = iSceneObjects.get(aName);
            obj.setZOrder(aZorder);
        }
    }

    /**
     * renderObject render the object with the given name
     * @param aName
     */
    public void renderObject(String aName) {
        // Names that fail checkString or are unknown are silently ignored.
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
            SceneObject obj = iSceneObjects.get(aName);
            obj.renderAll();
        }
    }

    /**
     * renderGroup() Render the named group of objects
     * @param aName
     */
    public void renderGroup(String aName) {
        // Walks the sceneGroups list, so this uses the order set by doZOrderSortGroup. An
        // exception is printed and stops the rest of the group.
        try {
            ArrayList<SceneObject> scratch = sceneGroups.get(aName);

            if (scratch != null) {
                int size = scratch.size();
                SceneObject obj;
                for (int i = 0; i < size; i++) {
                    obj = scratch.get(i);
                    obj.renderAll();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getObjectAtZOrder()
     * @param aZorder
     * @return SceneObject attempt to find an object at the given
     *         ZOrder
     */
    public SceneObject getObjectAtZOrder(int aZorder) {
        // Negative values return null without scanning. Otherwise this is a linear scan that
        // returns the first object in map order with that z, which matters after setZOrderObject
        // creates duplicates.
        if (aZorder < 0)
            return null;
        Collection<SceneObject> c = iSceneObjects.values();
        Iterator v = c.iterator();
        while (v.hasNext()) {
            SceneObject scratch = (SceneObject)v.next();
            if (scratch.getZOrder() == aZorder)
                return scratch;
        }
        return null;
    }

    /**
     * getSceneObject() get the SceneObject with the given name
     * @param aName
     * @return SceneObject object or null
     */
    public SceneObject getSceneObject(String aName) {
        if (MiscUtils.checkString(aName) && iSceneObjects.containsKey(aName)) {
            return iSceneObjects.get(aName);
        }
        return null;
    }

    /**
     * tickObject() tick the object with the given name
     * @param aName
     */
    public void tickObject(String aName) {
        // Unknown names are silently ignored.
        if (MiscUtils.checkString(aName) && iSceneObjects.containsKey(aName)) {
            SceneObject obj = iSceneObjects.get(aName);
            obj.tickAll();
        }
    }

    /**
     * tickGroup() tick the named group of objects
     * @param aName
     */
    public void tickGroup(String aName) {
        // Like renderGroup, an exception is logged and the remaining members are not ticked.
        try {
            ArrayList<SceneObject> scratch = sceneGroups.get(aName);
            if (scratch != null) {
                int size = scratch.size();
                SceneObject obj;
                for (int i = 0; i < size; i++) {
                    obj = scratch.get(i);
                    obj.tickAll();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("Scene", "TICK GROUP GOT EXCEPTION " + e.toString()    );
        }
    }

    /**
     * Returns the live list from sceneGroups, so a caller's changes alter what renderGroup and
     * tickGroup see. An unknown group gives null.
     */
    public ArrayList<SceneObject> getGroup(String aGroup) {
        return sceneGroups.get(aGroup);
    }


    /**
     * tickAll() tick all the scene objects
     */
    public void tickAll() {
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator v = values.iterator();
        SceneObject obj;
        while (v.hasNext()) {
            obj = (SceneObject)v.next();
            obj.tickAll();
        }
    }

    /**
     * setScrollDirectionObject()
     * @param aName
     * @param aDirection
     */
    public void setScrollDirectionObject(String aName, EngineEnums.EScrollDirection aDirection) {
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
            SceneObject obj = iSceneObjects.get(aName);
            obj.setScrollDirectionAll(aDirection);
        }
    }

    /**
     * setFadeDirectionObject()
     * @param aName
     * @param aDirection
     */
    public void setFadeDirectionObject(String aName, EngineEnums.EFadeDirection aDirection) {
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
            SceneObject obj = iSceneObjects.get(aName);
            obj.setFadeDirectionAll(aDirection);
        }
    }

    /**
     * setScrollDirectionGroup()
     * @param aName
     * @param aDirection
     */
    public void setScrollDirectionGroup(String aName, EngineEnums.EScrollDirection aDirection) {
        // Members are taken from the iGroups name list and resolved one by one; names removed from
        // the scene are skipped.
        if (MiscUtils.checkString(aName) &&
            iGroups.containsKey(aName)) {
            ArrayList<String> scratch = iGroups.get(aName);
            for (String name : scratch) {
                if(iSceneObjects.containsKey(name)) {
                    SceneObject obj = iSceneObjects.get(name);
                    obj.setScrollDirectionAll(aDirection);
                }
            }
        }
    }
    
    public boolean containsSceneObject(String aName)
    {
        // Names failing checkString report false without a map lookup.
        if (!MiscUtils.checkString(aName))
            return false;
        
        return iSceneObjects.containsKey(aName);
    }

    /**
     * setFadeDirectionGroup()
     * @param aName
     * @param aDirection
     */
    public void setFadeDirectionGroup(String aName, EngineEnums.EFadeDirection aDirection) {
        // Uses the same name-list walk as setScrollDirectionGroup.
        if (MiscUtils.checkString(aName) &&
            iGroups.containsKey(aName)) {
            ArrayList<String> scratch = iGroups.get(aName);
            for (String name : scratch) {
                if(iSceneObjects.containsKey(name)) {
                    SceneObject obj = iSceneObjects.get(name);
                    obj.setFadeDirectionAll(aDirection);
                }
            }
        }
    }

    /**
     * removeGroup() remove the named group and its objects from the scene
     * @param aName
     */
    public void removeGroup(String aName) {
        // Drops the member objects and the iGroups entry, but leaves an emptied list in
        // sceneGroups, so getGroup returns an empty list, not null, afterwards. ObjectManager is
        // not touched.
        if (MiscUtils.checkString(aName) &&
            iGroups.containsKey(aName)) {
            ArrayList<String> scratch = iGroups.get(aName);
            for (String name : scratch) {
                if (iSceneObjects.containsKey(name)) {
                    iSceneObjects.remove(name);
                }
            }
            iGroups.remove(aName);

            //remove all objects from the correct group
            if (sceneGroups.get(aName) != null) {
                sceneGroups.get(aName).clear();
            }
        }
    }

    /**
     * setShouldRenderGroup()
     * @param aName
     * @param aRender
     */
    public void setShouldRenderGroup(String aName, boolean aRender) {
        // Uses the same name-list walk as setScrollDirectionGroup.
        if (MiscUtils.checkString(aName) &&
            iGroups.containsKey(aName)) {
            ArrayList<String> scratch = iGroups.get(aName);
            for (String name : scratch) {
                if (iSceneObjects.containsKey(name)) {
                    iSceneObjects.get(name).setShouldRender(aRender);
                }
            }
        }
    }

    /**
     * isInside()
     * @param x
     * @param y
     * @param aData
     * @param aButtonsOnly
     * @return true if the point is inside an enabled scene object
     */
    public boolean isInside(float x, float y, SceneLayoutManager.IsInsideData aData, boolean aButtonsOnly) {
        // Disabled objects are skipped, and the walk stops at the first enabled object that
        // reports a hit, so later objects are not tested. An empty scene returns false.
        Collection<SceneObject> values = iSceneObjects.values();
        Iterator<SceneObject> v = values.iterator();

        //iterate through each of the objects
        boolean inside = false;
        while (v.hasNext()) {
            SceneObject obj = v.next();
            //check to see if this object is enabled
            if (!obj.iIsEnabled()) {
                continue;
            }
            
            inside = obj.isInside(x,y, aData, aButtonsOnly);
            if (inside)
                break;
        }

        return inside;
    }

    /**
     * addObjectToScene()
     */
    public void addObjectToScene(BaseLayoutParameters aParams, String aName,
                                 String aGroup, boolean aShouldConstruct)
    {
        // Takes the next z value and puts the object under aName, replacing any object already
        // there, unlike XML parsing, which keeps the first. The new entry goes to the end of map
        // order until the next sort.
        SceneObject obj = new SceneObject(iName, aName, aGroup,
                                          aParams, iLastZ--, aShouldConstruct);
        iSceneObjects.put(aName, obj);
        if (aGroup != null) {
            if (iGroups.containsKey(aGroup)) {
                iGroups.get(aGroup).add(aName);
            }
            else {
                ArrayList<String> newGroup = new ArrayList<String>();
                newGroup.add(aName);
                iGroups.put(aGroup, newGroup);
            }
        }

        // Called even when aGroup is null, which files the object in sceneGroups under the null
        // key but not in iGroups.
        addObjectToGroup(obj);
    }


    /**
     * removeObjectFromScene() Remove an object from its group lists
     * @param aName
     * @param aGroup
     */
    public void removeObjectFromScene(String aName, String aGroup)
    {
        //remove object from group
        if (aGroup != null) {
            // Removes only from the group indexes. The entry in iSceneObjects stays, so renderAll
            // and tickAll still reach it. ArrayList.remove drops the first matching name.
            if (iGroups.containsKey(aGroup)) {
                iGroups.get(aGroup).remove(aName);
            }
        }

        //remove it from the scene group list
        ArrayList<SceneObject> sceneGroup = sceneGroups.get(aGroup);
        // With a null aGroup the lookup still runs under the null key, where addObjectToScene
        // files ungrouped objects.
        if (sceneGroup != null) {

            int size = sceneGroup.size();
            // The break is required: removal shifts later elements, making both size and i stale.
            // Only the first object with that name is removed.
            for (int i = 0; i < size; ++i) {
                SceneObject obj = sceneGroup.get(i);
                if (obj.getName().equals(aName)) {
                    sceneGroup.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * removeAllObjectsFromGroup() remove all objects from the given group
     * @param aName
     */
    public void removeAllObjectsFromGroup(String aName)
    {
        //remove the given objects from the object list
        if (aName != null && iGroups.containsKey(aName)) {
            // iSceneObjects, the name list and the sceneGroups list for this group all change; the
            // emptied lists stay under this name.
            ArrayList<String> group = iGroups.get(aName);
            Iterator<String> iter  = group.iterator();
            while (iter.hasNext()) {
                String objectName = iter.next();
                iSceneObjects.remove(objectName);
            }

            //remove all the objects from the group
            group.clear();
            // Unlike removeGroup, the iGroups entry stays, so getGroupMemberCount returns 0 here
            // instead of -1.
            if (sceneGroups.get(aName) != null) {
                sceneGroups.get(aName).clear();
            }
        }
    }

    /**
     * getGroupMemberCount() return the number of members in aGroup
     * @param aGroup
     * @return the member count or -1
     */
    public int getGroupMemberCount(String aGroup)
    {
        // Returns -1 for a null or unknown group and 0 for a group that exists but is empty. The
        // count can include a name twice if addObjectToScene reused a name.
        return (aGroup != null && iGroups.containsKey(aGroup)) ? iGroups.get(aGroup).size() : -1;
    }

    /**
     * Logs every object's z value and name in map order.
     */
    private void dumpZOrder() {
        Collection<SceneObject> c = iSceneObjects.values();
        Iterator v = c.iterator();
        while(v.hasNext()) {
            SceneObject obj = (SceneObject)v.next();
            Log.d("Scene", "ZORDER=" + obj.getZOrder() + " " + obj.getName());
        }
    }

    /**
     * getGroupLayout()
     * @param aName
     */
    public String getGroupLayout(String aName) {
        // aName is looked up as an object name, not a group name, and that object's group layout
        // is returned; unknown names give null.
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
                SceneObject obj = iSceneObjects.get(aName);
                return obj.getGroupLayout();
        }
        return null;
    }


    /**
     * getLayoutParameters()
     * @param aName
     */
    public BaseLayoutParameters getLayoutParameters(String aName) {
        // Returns null for names that fail checkString or are not in the scene.
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
                SceneObject obj = iSceneObjects.get(aName);
                return obj.getLayoutParameters();
        }
        return null;
    }


    /**
     * getObjectClassName()
     * @param aName
     */
    public String getObjectClassName(String aName) {
        // Returns null for unknown names, and also for known objects built without a class name.
        if (MiscUtils.checkString(aName) &&
            iSceneObjects.containsKey(aName)) {
                SceneObject obj = iSceneObjects.get(aName);
                return obj.getClassName();
        }
        return null;
    }

    /**
     * setAllObjectsEnabled() set all the objects in the scene to aEnabled
     * @param aEnabled
     */
    public void setAllObjectsEnabled(boolean aEnabled) {
        // Disabled objects are then skipped by isInside.
        Collection<SceneObject> c = iSceneObjects.values();
        Iterator v = c.iterator();
        while (v.hasNext()) {
            SceneObject obj = (SceneObject)v.next();
            obj.setEnabled(aEnabled);
        }
    }

    /**
     * set the enabled status of the given objects
     *
     * @param aObjectList
     * @param aEnabled
     */
    public void setObjectsEnabled(ArrayList<String> aObjectList, boolean aEnabled) {
        // aObjectList must not be null. Names are not passed through checkString, and names not in
        // the scene are skipped.
        Iterator<String> iter = aObjectList.iterator();
        while (iter.hasNext()) {
            String objName = iter.next();
            if (iSceneObjects.containsKey(objName)) {
                SceneObject obj = iSceneObjects.get(objName);
                obj.setEnabled(aEnabled);
            }
        }
    }
}
