/*
 * Abstract drawable that passes its name and layout parameters to BaseDrawableObject and adds no
 * behaviour of its own.
 */
package com.belvaria.vtappengine.objects;

import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public abstract class CollectionDrawableObject extends BaseDrawableObject
{
  public CollectionDrawableObject(String aName, BaseLayoutParameters aLayoutParameters)
  {
    super(aName, aLayoutParameters);
  }
}
