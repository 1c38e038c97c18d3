/*
 * Process-wide registry that maps names to menu item instances and is shared by every Menu. The
 * first item registered under a name is kept. Later items with the same name, null items and names
 * rejected by MiscUtils.checkString are ignored. Lookups with a rejected name return false or
 * null.
 */
package com.belvaria.vtappengine.menu;

import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.HashMap;

public class MenuItemManager
{
  private static HashMap<String, BaseMenuItem> iMenuItems = new HashMap<String, BaseMenuItem>();

  private MenuItemManager()
  {
  }

  public static void addMenuItem(BaseMenuItem aMenuItem)
  {
    if (aMenuItem != null && MiscUtils.checkString(aMenuItem.getName()) && !iMenuItems.containsKey(aMenuItem.getName()))
    {
      iMenuItems.put(aMenuItem.getName(), aMenuItem);
    }
  }

  public static boolean contains(String aName)
  {
    boolean result = false;
    if (MiscUtils.checkString(aName))
    {
      result = iMenuItems.containsKey(aName);
    }
    return result;
  }

  public static BaseMenuItem getMenuItem(String aName)
  {
    BaseMenuItem menuItem = null;
    if (MiscUtils.checkString(aName) && iMenuItems.containsKey(aName))
    {
      menuItem = iMenuItems.get(aName);
    }
    return menuItem;
  }
}
