/*
 * Loads scene layouts, named styles and string variables from three XML resources, then routes
 * per-scene calls to Scene objects stored by name. A caller first passes resource ids and an
 * object package to setUp, then calls load, which parses variables, styles and scenes in that
 * order and stops at the first failure; construct or constructAll then hands the package to each
 * Scene. After that, nearly every public method checks the scene name, finds the Scene in iScenes
 * and forwards the call, doing nothing or returning null, false or -1 when the name is not found.
 * The single shared instance comes from getInstance and is dropped by resetOnFinish.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A process-wide singleton: the private constructor leaves getInstance as the only way to obtain
 * an instance.
 */
public class SceneLayoutManager
{
    /**
     * Created lazily by getInstance and set back to null by resetOnFinish, after which the next
     * getInstance builds a fresh manager with empty maps that needs setUp and load again.
     */
    private static SceneLayoutManager iInstance = null;

    /**
     * Resource ids read by loadScenes, loadStyles and loadVariables; they hold whatever setUp last
     * stored, so setUp must run before load.
     */
    private int iScenesResId;
    private int iStylesResId;
    private int iVariablesResId;
    /**
     * Handed unchanged to each Scene's construct.
     */
    private String iObjectPackage;
    /**
     * Replaced by a new Styles on every loadStyles and null until then, so hasStyle and the
     * attribute lookups need a prior load.
     */
    private Styles iStyles;
    /**
     * Insertion-ordered, so constructAll visits scenes in the order their tags appear in the
     * scenes XML; keys are scene names, or the import name for imported scenes.
     */
    private LinkedHashMap<String, Scene> iScenes = new LinkedHashMap<String, Scene>();
    /**
     * Name-to-value strings from the variables XML; only pairs whose name and value both pass
     * checkString are kept.
     */
    private HashMap<String, String> iVariables = new HashMap<String, String>();

    /**
     * Out-parameter for isInside; the manager itself writes only iMenuButtonHit and otherwise
     * passes the object to the scene's isInside.
     */
    public static class IsInsideData
    {
        public BaseDrawableObject iObject;
        public int iIndex;
        public BaseLayoutParameters.TouchZone.ETouchZonePosition iPosition;
        /**
         * Set to true by isInside when the touch falls in the menu-button rectangle; nothing here
         * sets it back to false, so a reused instance keeps true from an earlier hit.
         */
        public boolean iMenuButtonHit;
    }

    public static SceneLayoutManager getInstance ()
    {
        if (iInstance == null)
        {
            iInstance = new SceneLayoutManager();
        }
        return iInstance;
    }

    private SceneLayoutManager ()
    {
    }

    /**
     * Builds one scene's objects; an empty or unknown name is ignored, while the checked
     * exceptions listed here come from Scene.construct and are not caught.
     */
    public void construct (String aSceneName) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).construct(iObjectPackage);
            }
        }
    }

    /**
     * Stops at the first scene whose construct throws, so scenes after it in iScenes order stay
     * unconstructed.
     */
    public void constructAll () throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {
        for (Scene scene : iScenes.values())
        {
            scene.construct(iObjectPackage);
        }
    }

    /**
     * Counterpart of construct for one scene; empty or unknown names are ignored.
     */
    public void deconstruct (String aSceneName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).deconstruct();
            }
        }
    }

    /**
     * Only stores the ids and package; nothing is parsed until load, or the lazy load in
     * getVariable, runs.
     */
    public void setUp (int aScenesResId, int aStylesResId, int aVariablesResId, String aObjectPackage)
    {
        iScenesResId = aScenesResId;
        iStylesResId = aStylesResId;
        iVariablesResId = aVariablesResId;
        iObjectPackage = aObjectPackage;
    }

    private void reset ()
    {
    }

    /**
     * Static so it can be called without an instance; it drops the singleton reference instead of
     * clearing the maps.
     */
    public static void resetOnFinish ()
    {
        iInstance = null;
    }

    public boolean load ()
    {
        // The && chain short-circuits: if variables fail, styles and scenes are not parsed, and if
        // styles fail, scenes are not. A scene-parse failure still leaves variables and styles
        // loaded.
        return (loadVariables() && loadStyles() && loadScenes());
    }

    public String getVariable (String aVariableName)
    {
        if (!MiscUtils.checkString(aVariableName)) return null;
        // Loads lazily when the map is empty; if the variables file holds no valid pairs, the file
        // is parsed again on every call. Returns null for an empty name or an unknown variable.
        if (iVariables.size() == 0) loadVariables();
        return iVariables.get(aVariableName);
    }

    public boolean hasStyle (String aStyleName)
    {
        // Needs iStyles from loadStyles; an empty name short-circuits to false before iStyles is
        // touched.
        return (!MiscUtils.checkString(aStyleName)) ? false : iStyles.hasStyle(aStyleName);
    }

    public boolean hasAttribute (String aStyleName, String aAttributeName)
    {
        // Checks hasStyle first, so an unknown style yields false instead of asking Styles for an
        // attribute of it.
        return (!MiscUtils.checkString(aStyleName) || !MiscUtils.checkString(aAttributeName) || !this.hasStyle(aStyleName)) ? false : iStyles.hasAttribute(aStyleName, aAttributeName);
    }

    public String getAttribute (String aStyleName, String aAttributeName)
    {
        // Built on hasAttribute, so null means an empty name, an unknown style or an unknown
        // attribute, without telling which.
        return (!MiscUtils.checkString(aStyleName) || !MiscUtils.checkString(aAttributeName) || !this.hasAttribute(aStyleName, aAttributeName)) ? null : iStyles.getAttribute(aStyleName, aAttributeName);
    }

    /**
     * Returns true only if the parse reaches END_DOCUMENT without an exception; scenes added
     * before a failure stay in iScenes.
     */
    public boolean loadScenes ()
    {
        boolean success = false;
        reset();

        XmlResourceParser xml = EngineGlobals.iResources.getXml(iScenesResId);
        try
        {
            // The parser starts on START_DOCUMENT, so the current event is read before the first
            // next(); each pass handles one event and advances at the end.
            int eventType = xml.getEventType();
            boolean doneParsing = false;
            while (doneParsing == false)
            {
                switch (eventType)
                {
                    case XmlResourceParser.END_DOCUMENT:
                        doneParsing = true;
                        break;
                    case XmlResourceParser.START_TAG:
                        // Tag names compare case-insensitively. Other tags are skipped, but the
                        // loop still walks every event, so tags nested inside them are visited.
                        if (xml.getName().equalsIgnoreCase("Scene"))
                        {
                            String name = MiscUtils.getAttributeAsString(xml, "name", null);
                            if(MiscUtils.checkString(name))
                            {
                                // Scene is given the parser positioned on its start tag; the outer
                                // loop then continues from wherever Scene leaves it.
                                Scene scene = new Scene(name, xml);
                                if(scene != null)
                                {
                                    // The first scene with a given name wins, and a later
                                    // duplicate is built and dropped. Because iScenes is not
                                    // cleared here, a repeated loadScenes keeps the scenes from
                                    // the earlier load.
                                    if(!iScenes.containsKey(name))
                                    {
                                        iScenes.put(name, scene);
                                    }
                                }
                            }
                        }
                        else if (xml.getName().equalsIgnoreCase("import"))
                        {
                            // Load a scene from another file.
                            String file = MiscUtils.getAttributeAsString(xml, "name", null);
                            if(MiscUtils.checkString(file))
                            {
                                // The import name is looked up as a resource of type "xml" in
                                // EngineGlobals.iPackageName; getIdentifier returns 0 when no such
                                // resource exists, and the import is then skipped without failing
                                // the load.
                                int resId = EngineGlobals.iResources.getIdentifier(file, "xml", EngineGlobals.iPackageName);
                                if(resId != 0)
                                {
                                    XmlResourceParser xml2 = EngineGlobals.iResources.getXml(resId);
                                    // A separate done flag, so finishing the imported file does
                                    // not end the outer parse.
                                    boolean doneParsing2 = false;
                                    try
                                    {
                                        while (doneParsing2 == false)
                                        {
                                            // Only the first Scene tag of the imported file is
                                            // used; doneParsing2 is set after it, so any later
                                            // Scene tags there are ignored.
                                            switch (xml2.getEventType())
                                            {
                                                case XmlResourceParser.END_DOCUMENT:
                                                    doneParsing2 = true;
                                                    break;
                                                case XmlResourceParser.START_TAG:
                                                    if (xml2.getName().equalsIgnoreCase("Scene"))
                                                    {
                                                        // Read from the outer import tag through xml, so
                                                        // importedName equals file; the imported scene is
                                                        // stored under the import name, not under any name
                                                        // on its own Scene tag.
                                                        String importedName = MiscUtils.getAttributeAsString(xml, "name", null);
                                                        Scene scene = new Scene(file, xml2);
                                                        if(scene != null)
                                                        {
                                                            if(!iScenes.containsKey(importedName))
                                                            {
                                                                iScenes.put(file, scene);
                                                            }
                                                        }
                                                        doneParsing2 = true;
                                                    }
                                                    break;
                                            }
                                            // Advances even on the pass that sets doneParsing2;
                                            // the loop then exits at its next check.
                                            xml2.next();
                                        }
                                        xml2.close();
                                    }
                                    catch (Exception e)
                                    {
                                        // Any error in an imported file aborts the whole scene
                                        // load: both parsers are closed and false is returned,
                                        // leaving the scenes parsed so far in iScenes.
                                        System.out.println("SAM: SCENE LAYOUT MANAGER EXCEPTION PARSING (SCENE IMP_ORT) SCENES.XML: " + e.toString());
                                        xml2.close();
                                        xml.close();
                                        return success;
                                    }
                                }
                            }
                        }
                        break;
                }
                eventType = xml.next();
            }
            xml.close();
            // Reached only after END_DOCUMENT, making this the sole path that returns true.
            success = true;
        }
        catch (Exception e)
        {
            // Errors in the main file are logged and reported as false after the parser is closed.
            System.out.println("SAM: SCENE LAYOUT MANAGER EXCEPTION PARSING SCENES.XML: " + e.toString());
            xml.close();
        }
        return success;
    }

    /**
     * Like the other per-scene methods below, this does nothing when either name fails checkString
     * or no scene has that name; the caller gets no error.
     */
    public void setZOrderObject (String aSceneName, String aName, int aZOrder)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setZOrderObject(aName, aZOrder);
            }
        }
    }

    public void renderAll (String aSceneName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).renderAll();
            }
        }
    }

    public void renderObject (String aSceneName, String aName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).renderObject(aName);
            }
        }
    }

    public void renderGroup (String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aGroupName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).renderGroup(aGroupName);
            }
        }
    }

    public int getGroupMemberCount (String aSceneName, String aGroupName)
    {
        // -1 signals invalid input or an unknown scene; otherwise the scene's own count is
        // returned.
        return (!MiscUtils.checkString(aSceneName) || !MiscUtils.checkString(aGroupName) || !iScenes.containsKey(aSceneName)) ? -1 : iScenes.get(aSceneName).getGroupMemberCount(aGroupName);
    }

    public SceneObject getObjectAtZOrder (String aSceneName, int aZOrder)
    {
        // Negative z-orders are rejected here with null before the scene is asked.
        return (!MiscUtils.checkString(aSceneName) || !iScenes.containsKey(aSceneName) || aZOrder < 0) ? null : iScenes.get(aSceneName).getObjectAtZOrder(aZOrder);
    }

    public SceneObject getSceneObject (String aSceneName, String aName)
    {
        return (!MiscUtils.checkString(aSceneName)  || !MiscUtils.checkString(aName) || !iScenes.containsKey(aSceneName)) ? null : iScenes.get(aSceneName).getSceneObject(aName);
    }

    public void tickObject (String aSceneName, String aName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).tickObject(aName);
            }
        }
    }

    public void tickGroup (String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aGroupName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).tickGroup(aGroupName);
            }
        }
    }

    public void tickAll (String aSceneName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).tickAll();
            }
        }
    }

    public void setScrollDirectionObject (String aSceneName, String aName, EngineEnums.EScrollDirection aDirection)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setScrollDirectionObject(aName, aDirection);
            }
        }
    }

    public void setFadeDirectionObject (String aSceneName, String aName, EngineEnums.EFadeDirection aDirection)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setFadeDirectionObject(aName, aDirection);
            }
        }
    }

    /**
     * aName is a group name here; the call goes to the scene's group variant.
     */
    public void setScrollDirectionGroup (String aSceneName, String aName, EngineEnums.EScrollDirection aDirection)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setScrollDirectionGroup(aName, aDirection);
            }
        }
    }

    public void setFadeDirectionGroup (String aSceneName, String aName, EngineEnums.EFadeDirection aDirection)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setFadeDirectionGroup(aName, aDirection);
            }
        }
    }

    public void removeGroup (String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aGroupName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).removeGroup(aGroupName);
            }
        }
    }

    public void removeAllObjectsFromGroup (String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aGroupName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).removeAllObjectsFromGroup(aGroupName);
            }
        }
    }

    /**
     * Only the scene name is checked; the listener is passed on as given, including null.
     */
    public void addListenerAll (String aSceneName, BaseDrawableObject.BaseDrawableObjectListener aAnimationListener)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).addListenerAll(aAnimationListener);
            }
        }
    }

    public void removeListenerAll (String aSceneName, BaseDrawableObject.BaseDrawableObjectListener aAnimationListener)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).removeListenerAll(aAnimationListener);
            }
        }
    }

    public boolean isInside (String aSceneName, float aX, float aY, IsInsideData aIsInsideData, boolean aGetTouchZone)
    {
        boolean isInside = false;
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                // A menu-button hit takes priority: the assignment inside the ternary sets
                // iMenuButtonHit and yields true, and the scene's isInside is skipped, so
                // aIsInsideData must be non-null. Example: with menu bounds 0..100 by 0..50, a
                // touch at (40, 20) returns true without testing the scene, while (40, 80) goes to
                // the scene. Unknown scenes return false.
                isInside = (menuButtonHit(aX, aY)) ? aIsInsideData.iMenuButtonHit = true: iScenes.get(aSceneName).isInside(aX, aY, aIsInsideData, aGetTouchZone);
            }
        }
        return isInside;
    }

    public void addObjectToScene (String aSceneName, String aObjectClassName, BaseLayoutParameters aParameters, String aGroupName, boolean aAddLast)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                // Arguments are reordered for Scene.addObjectToScene, which takes the parameters
                // before the class name.
                iScenes.get(aSceneName).addObjectToScene(aParameters, aObjectClassName, aGroupName, aAddLast);
            }
        }
    }

    public void removeObjectFromScene (String aSceneName, String aObjectName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).removeObjectFromScene(aObjectName, aGroupName);
            }
        }

    }

    /**
     * Only the scene name is checked; the group name reaches the scene unchecked, as in
     * removeGroupFromScene, doZOrderSortGroup and the object-enable methods.
     */
    public void setShouldRenderGroup (String aSceneName, String aGroupName, boolean aShouldRender)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setShouldRenderGroup(aGroupName, aShouldRender);
            }
        }

    }

    /**
     * Same target as removeGroup, except that the group name is not checked here.
     */
    public void removeGroupFromScene (String aSceneName, String aObjectName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).removeGroup(aObjectName);
            }
        }

    }

    /**
     * Null covers an empty name, an unknown scene or whatever the scene returns for the group.
     */
    public String getGroupLayout (String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aGroupName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                return iScenes.get(aSceneName).getGroupLayout(aGroupName);
            }
        }
        return null;
    }

    public BaseLayoutParameters getLayoutParameters (String aSceneName, String aObject)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aObject))
        {
            if(iScenes.containsKey(aSceneName))
            {
                return iScenes.get(aSceneName).getLayoutParameters(aObject);
            }
        }
        return null;
    }

    public BaseLayoutParameters cloneLayoutParameters (String aSceneName, String aObject)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aObject))
        {
            if(iScenes.containsKey(aSceneName))
            {
                // Returns the result of clone() on the scene's parameters rather than the instance
                // that getLayoutParameters hands out.
                return iScenes.get(aSceneName).getLayoutParameters(aObject).clone();
            }
        }
        return null;
    }

    public String getObjectClassName (String aSceneName, String aObject)
    {
        if(MiscUtils.checkString(aSceneName) && MiscUtils.checkString(aObject))
        {
            if(iScenes.containsKey(aSceneName))
            {
                return iScenes.get(aSceneName).getObjectClassName(aObject);
            }
        }
        return null;
    }

    public void doZOrderSort (String aSceneName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).doZOrderSort();
            }
        }
    }

    public void doZOrderSortGroup(String aSceneName, String aGroupName)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).doZOrderSortGroup(aGroupName);
            }
        }
    }

    public void setObjectsEnabled(String aSceneName, ArrayList<String> aObjectNames, boolean aEnabled)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setObjectsEnabled(aObjectNames, aEnabled);
            }
        }
    }

    public void setAllObjectsEnabled(String aSceneName, boolean aEnabled)
    {
        if(MiscUtils.checkString(aSceneName))
        {
            if(iScenes.containsKey(aSceneName))
            {
                iScenes.get(aSceneName).setAllObjectsEnabled(aEnabled);
            }
        }
    }

    public boolean containsSceneObject (String aSceneName, String aObjectName)
    {
        boolean result = false;
        // The scene lookup comes before the object-name check; any failed check leaves result
        // false.
        if(MiscUtils.checkString(aSceneName) && iScenes.containsKey(aSceneName) && MiscUtils.checkString(aObjectName))
        {
            result = iScenes.get(aSceneName).containsSceneObject(aObjectName);
        }
        return result;
    }

    // --------------------------------------------------------------------------------------------
    // private methods.
    // --------------------------------------------------------------------------------------------

    private boolean loadVariables ()
    {
        boolean success = true;
        // Cleared first so a reload replaces old values; if parsing throws, the map keeps the
        // pairs read before the error.
        iVariables.clear();
        XmlResourceParser xml = EngineGlobals.iResources.getXml(iVariablesResId);
        try
        {
            int eventType = xml.getEventType();
            boolean doneParsing = false;
            while (doneParsing == false)
            {
                switch (eventType)
                {
                    case XmlResourceParser.END_DOCUMENT:
                        doneParsing = true;
                        break;
                    case XmlResourceParser.START_TAG:
                        if (xml.getName().equalsIgnoreCase("Variable"))
                        {
                            String name = xml.getAttributeValue(null, "name");
                            String value = xml.getAttributeValue(null, "value");
                            // Pairs with an empty or missing name or value are dropped silently; a
                            // repeated name overwrites the earlier value because put replaces it.
                            if(MiscUtils.checkString(name) && MiscUtils.checkString(value))
                            {
                                iVariables.put(name, value);
                            }
                        }
                        break;
                }
                eventType = xml.next();
            }
            xml.close();
        }
        catch (Exception e)
        {
            System.out.println("SAM: SCENE LAYOUT MANAGER EXCEPTION PARSING VARIABLES.XML: " + e.toString());
            success = false;
        }
        return success;
    }

    private boolean loadStyles ()
    {
        boolean success = true;
        // A fresh Styles on each call, so styles from a previous load are discarded even if this
        // parse fails midway.
        iStyles = new Styles();
        XmlResourceParser xml = EngineGlobals.iResources.getXml(iStylesResId);
        try
        {
            int eventType = xml.getEventType();
            boolean doneParsing = false;
            while (doneParsing == false)
            {
                switch (eventType)
                {
                    case XmlResourceParser.END_DOCUMENT:
                        doneParsing = true;
                        break;
                    case XmlResourceParser.START_TAG:
                        // Three section tags map to the three style types, and Styles.addStyles
                        // receives the parser positioned on that section's start tag; any other
                        // tag is ignored.
                        if (xml.getName().equalsIgnoreCase("LayoutStyles"))
                        {
                            iStyles.addStyles(Styles.EStyleType.ELayoutStyle, xml);
                        }
                        else if (xml.getName().equalsIgnoreCase("LayerStyles"))
                        {
                            iStyles.addStyles(Styles.EStyleType.ELayerStyle, xml);
                        }
                        else if (xml.getName().equalsIgnoreCase("GridStyles"))
                        {
                            iStyles.addStyles(Styles.EStyleType.EGridStyle, xml);
                        }
                        break;
                }
                eventType = xml.next();
            }
            xml.close();
        }
        catch (Exception e)
        {
            System.out.println("SAM: SCENE LAYOUT MANAGER EXCEPTION PARSING STYLES.XML: " + e.toString());
            success = false;
        }
        return success;
    }

    /**
     * An inclusive rectangle test against four named dimension resources, each read with 0 as the
     * second argument and looked up again on every call. Example: left 10, right 50, top 5, bottom
     * 40 gives true for (10, 40) on the edge and false for (51, 20).
     */
    private boolean menuButtonHit (float aX, float aY)
    {
        float left = MiscUtils.getDimenResourceByName("menu_button_left", 0);
        float right = MiscUtils.getDimenResourceByName("menu_button_right", 0);
        float top = MiscUtils.getDimenResourceByName("menu_button_top", 0);
        float bottom = MiscUtils.getDimenResourceByName("menu_button_bottom", 0);
        return ((aX < left || aX > right || aY < top || aY > bottom) ? false : true);
    }
}
