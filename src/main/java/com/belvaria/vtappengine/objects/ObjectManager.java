/*
 * Static, process-wide registry of scene objects keyed by name. Adding an object whose name is
 * already present is ignored. Removing an object calls its onDelete before dropping it. Group
 * queries scan every entry for drawables whose SceneObject belongs to the named group.
 */
package com.belvaria.vtappengine.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectManager
{
  private static HashMap<String, BaseObject> iObjects = new HashMap<String, BaseObject>();

  private ObjectManager()
  {
  }

  public static void addObject(BaseObject aObject)
  {
    // A duplicate name keeps the first object; a null object throws on getName.
    if (!iObjects.containsKey(aObject.getName()))
    {
      iObjects.put(aObject.getName(), aObject);
    }
  }

  public static final BaseObject getObject(String aName)
  {
    BaseObject object = null;
    if (aName != null)
    {
      object = iObjects.get(aName);
    }
    return object;
  }

  public static ArrayList<BaseDrawableObject> getGroupObjects(String groupName)
  {
    ArrayList<BaseDrawableObject> listOfObjects = null;
    // A null group name yields null, not an empty list.
    if (groupName == null)
    {
      listOfObjects = null;
    }
    else
    {
      listOfObjects = new ArrayList<BaseDrawableObject>();
      Iterator<Map.Entry<String, BaseObject>> it = iObjects.entrySet().iterator();
      while (it.hasNext())
      {
        Map.Entry<String, BaseObject> pairs = it.next();
        // Every stored object needs an attached SceneObject, because getGroup is called on it
        // before the type check. The order of the returned list follows HashMap iteration, not
        // insertion.
        if (pairs.getValue() != null && pairs.getValue().getSceneObject().getGroup() != null
            && pairs.getValue().getSceneObject().getGroup().equals(groupName) && pairs.getValue() instanceof BaseDrawableObject)
        {
          listOfObjects.add((BaseDrawableObject) pairs.getValue());
        }
      }
    }

    return listOfObjects;
  }

  public static void removeObject(String aObjectName)
  {
    if (aObjectName != null)
    {
      if (iObjects.containsKey(aObjectName))
      {
        // onDelete runs while the object is still registered, so it can still be looked up by name
        // during the callback.
        iObjects.get(aObjectName).onDelete();
        iObjects.remove(aObjectName);
      }
    }
  }

  public static boolean containsObject(String aObjectName)
  {
    return iObjects.containsKey(aObjectName);
  }
}
