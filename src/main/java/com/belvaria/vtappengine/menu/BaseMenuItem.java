/*
 * Abstract menu entry holding a lookup name and a display title; each subclass supplies the action
 * that execute runs.
 */
package com.belvaria.vtappengine.menu;

public abstract class BaseMenuItem
{
  protected String iName;
  protected String iTitle;

  public BaseMenuItem(String aName, String aTitle)
  {
    iName = aName;
    iTitle = aTitle;
  }

  public abstract void execute();

  public String getName()
  {
    return iName;
  }

  public String getTitle()
  {
    return iTitle;
  }
}
