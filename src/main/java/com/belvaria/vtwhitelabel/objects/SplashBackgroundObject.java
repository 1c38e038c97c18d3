/*
 * Drawable named "splash" whose texture is loaded in getTextureId from the named background
 * resource, with size arguments of 600 and 800.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class SplashBackgroundObject extends BaseDrawableObject {

	public SplashBackgroundObject(BaseLayoutParameters layoutParameters) {
		super("splash", layoutParameters);
	}

	@Override
	protected void getTextureId() {
		iFrontTextureId = GLTools.loadTextureFromResource("splash_background_for_narrow_dev", 600, 800);
	}
}
