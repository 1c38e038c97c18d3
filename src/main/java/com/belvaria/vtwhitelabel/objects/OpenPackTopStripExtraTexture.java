/*
 * Extra texture layer whose UVs cover the whole front-top band of the texture, rather than one
 * strip's slice.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.objects.ExtraTexture;
import com.belvaria.vtappengine.opengl.GLTools;

public class OpenPackTopStripExtraTexture extends ExtraTexture {

	public OpenPackTopStripExtraTexture(int newTextureIndex,
			float iZValueTexture,
			int frontTextureId)
	{
		super(newTextureIndex, iZValueTexture, frontTextureId);
	}
	
	@Override
	protected void initUvs(float half) {
		// Count 1, index 0 and scale 1 give a horizontal start of 0 and a width of 1; the half
		// argument is not used.
		textureUvs = OpenPackStripObject.getOpenPackStripTextureUVs(1, 0, 1);
		textureUvsBuffer = GLTools.buildFloatBuffer(textureUvs);
	}
}
