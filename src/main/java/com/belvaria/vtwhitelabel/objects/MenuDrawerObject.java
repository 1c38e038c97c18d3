/*
 * Drawable object that adds nothing to the base class and only forwards its id and layout
 * parameters.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class MenuDrawerObject extends BaseDrawableObject
{

	public MenuDrawerObject(String pID, BaseLayoutParameters pParameters)
	{
		super(pID, pParameters);
	}
}
