/*
 * Concrete drawable with no behaviour beyond BaseDrawableObject, built from a name and layout
 * parameters.
 */
package com.belvaria.vtappengine.objects;

import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class GenericObject extends BaseDrawableObject
{
  public GenericObject(String aName, BaseLayoutParameters aLayoutParameters)
  {
    super(aName, aLayoutParameters);
  }
}
