/*
 * An overlay texture for the card lock icon whose UV rectangle comes from four float dimension
 * resources. The resources are read through static getters that can be called with any Resources
 * instance. initUvs passes their values to the UV helper and wraps the result in a float buffer.
 */
package com.belvaria.vtwhitelabel.objects;

import android.content.res.Resources;
import android.util.TypedValue;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.ExtraTexture;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtwhitelabel.R;

public class CardLockTexture extends ExtraTexture
{
	public CardLockTexture(int pTextureId, float pAlpha, int pLayer)
	{
		super(pTextureId, pAlpha, pLayer);
	}

	/**
	 * Reads through the shared EngineGlobals resources and passes true as the helper's last flag,
	 * where the trades texture passes false.
	 */
	protected void initUvs(float pAlpha)
	{
		// We have to generate the UVs
		textureUvs = GLESHelper.getTextureUVsFromPercentages(getCardLockPosX(EngineGlobals.iResources), getCardLockPosY(EngineGlobals.iResources), getCardLockWidth(EngineGlobals.iResources), getCardLockHeight(EngineGlobals.iResources), true);
		textureUvsBuffer = GLTools.buildFloatBuffer(textureUvs);
	}

	public static float getCardLockPosX(Resources pResources)
	{
		// Each getter resolves one resource and reads its raw float, so the value must be stored
		// as a float type; an unknown id makes getValue throw Resources.NotFoundException.
		TypedValue resourceAt = new TypedValue();
		pResources.getValue(R.dimen.card_lock_icon_pos_x, resourceAt, true);
		return resourceAt.getFloat();
	}

	public static float getCardLockPosY( Resources pResources )
	{
		TypedValue resourceAt = new TypedValue();
		pResources.getValue(R.dimen.card_lock_icon_pos_y, resourceAt, true);
		return resourceAt.getFloat();
	}

	public static float getCardLockWidth (Resources pResources )
	{
		TypedValue resourceAt = new TypedValue();
		pResources.getValue(R.dimen.card_lock_icon_width, resourceAt, true);
		return resourceAt.getFloat();
	}

	public static float getCardLockHeight(Resources pResources )
	{
		TypedValue resourceAt = new TypedValue();
		pResources.getValue(R.dimen.card_lock_icon_height, resourceAt, true);
		return resourceAt.getFloat();
	}
}
