/*
 * A texture overlay whose UV rectangle is read from four float dimension resources: the x, y,
 * width and height of the trades front image, given as percentages to the UV helper and then
 * wrapped in a float buffer.
 */
package com.belvaria.vtwhitelabel.objects;

import android.util.TypedValue;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.ExtraTexture;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtwhitelabel.R;

public class CardBackTradesExtraTexture extends ExtraTexture
{
	public CardBackTradesExtraTexture(int pTextureId, float pAlpha, int pLayer)
	{
		super(pTextureId, pAlpha, pLayer);
	}

	protected void initUvs(float pAlpha)
	{
		TypedValue resourceAtX = new TypedValue();
		// getValue with resolveRefs true follows resource references to the final value, and
		// getFloat only reads correctly when each resource is stored as a plain float, not a
		// dimension with units.
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_x_pos, resourceAtX, true);
		TypedValue resourceAtY = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_y_pos, resourceAtY, true);
		TypedValue resourceAtWidth = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_width, resourceAtWidth, true);
		TypedValue resourceAtHeight = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_height, resourceAtHeight, true);

		textureUvs = GLESHelper.getTextureUVsFromPercentages(resourceAtX.getFloat(), resourceAtY.getFloat(), resourceAtWidth.getFloat(), resourceAtHeight.getFloat(), false);
		// Built after textureUvs is assigned so that the buffer holds the new coordinates.
		textureUvsBuffer = GLTools.buildFloatBuffer(textureUvs);
	}
}
