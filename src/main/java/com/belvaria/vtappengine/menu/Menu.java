/*
 * Builds a menu by reading MenuItem tags from an XML resource until the closing Menu tag or the
 * end of the document. The class attribute of each item is appended to the package prefix in
 * EngineGlobals. That class is created by reflection through a constructor taking the name and
 * title as two Strings, then registered in the shared MenuItemManager. The menu itself keeps only
 * the item names, in XML order. A name that is already registered is skipped, so a name used by
 * two menus is listed only in the first menu built.
 */
package com.belvaria.vtappengine.menu;

import android.content.res.XmlResourceParser;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class Menu
{
  private ArrayList<String> iMenuItems = new ArrayList<String>();

  public Menu(String aName, XmlResourceParser aXml)
  {
    try
    {
      // The parser is advanced before the loop, so the event current at call time is never
      // examined.
      int eventType = aXml.next();

      boolean done = false;
      while (!done)
      {
        switch (eventType)
        {
          case XmlPullParser.START_DOCUMENT:

            break;
          case XmlPullParser.START_TAG:
            if (aXml.getName().equalsIgnoreCase("MenuItem"))
            {
              String name = MiscUtils.getAttributeAsString(aXml, "name", null);
              String title = MiscUtils.getAttributeAsString(aXml, "title", null);
              String className = MiscUtils.getAttributeAsString(aXml, "class", null);
              createMenuItem(name, title, className);
            }
            break;
          case XmlPullParser.END_TAG:
            if (aXml.getName().equalsIgnoreCase("Menu"))
            {
              done = true;
              break;
            }
            break;
          case XmlPullParser.END_DOCUMENT:
            done = true;
            break;
          default:
            break;
        }
        // stop without consuming the event after the closing tag
        if (!done)
        {
          eventType = aXml.next();
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("TOBIAS: EXCEPTION PARSING XML FOR BASEMENU: " + e.toString());
    }
  }

  private void createMenuItem(String aName, String aTitle, String aClassName)
      throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
      IllegalArgumentException, InvocationTargetException
  {
    if (!MenuItemManager.contains(aName))
    {
      // Any failure here, such as a class that can't be found or has no two-String constructor,
      // propagates to the constructor's catch and ends parsing, keeping only the items built
      // before it.
      MenuItemManager.addMenuItem((BaseMenuItem) Class.forName(EngineGlobals.iMenuItemsPackage + aClassName)
          .getDeclaredConstructor(new Class<?>[]
          { String.class, String.class }).newInstance(new Object[]
          { aName, aTitle }));

      // The name is recorded only when this menu registered the item, so getMenuItemCount counts
      // items new to the registry, not every tag read.
      iMenuItems.add(aName);
    }
  }

  public int getMenuItemCount()
  {
    return iMenuItems.size();
  }

  public String getMenuItemAt(int aIndex)
  {
    String menuItemName = null;
    // An out-of-range index returns null rather than throwing.
    if (aIndex >= 0 && aIndex < iMenuItems.size())
    {
      menuItemName = iMenuItems.get(aIndex);
    }

    return menuItemName;
  }
}
