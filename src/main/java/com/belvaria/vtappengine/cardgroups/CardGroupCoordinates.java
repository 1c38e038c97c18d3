/*
 * Base for card-group coordinate generators: it starts with the screen size and, once the first
 * card with a positive size is measured at the first layer's Z, shrinks the width and height to
 * the range left for placing cards. The base getNextPosition only runs that one-time measurement
 * and returns null.
 */
package com.belvaria.vtappengine.cardgroups;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;

public abstract class CardGroupCoordinates
{
	public final static int X = 0;
	public final static int Y = 1;
	
	protected float screenTopMargin = 0;
	protected float screenBottomMargin = 0;
	protected float firstLayerZ = 0;
	protected boolean initialised = false;
	protected float width;
	protected float height;
	
	public CardGroupCoordinates( float zValueFirstLayer, int top, int bottom )
	{
		width = EngineGlobals.iScreenWidth;
		height = EngineGlobals.iScreenHeight;
		firstLayerZ = zValueFirstLayer;
		screenTopMargin = top;
		screenBottomMargin = bottom;
	}
	
	protected float[] getNextPosition( BaseDrawableObject drawableObject )
	{
		if ( !initialised )
			initCardSizes( drawableObject );
		
		return null;
	}

	protected void initCardSizes( BaseDrawableObject drawableObject )
	{
		int[] dimensions = drawableObject.getWidthAndHeightInPixels( firstLayerZ );
		
		// A zero-sized card leaves initialised false, so the measurement is tried again on the
		// next call.
		if ( dimensions[0] > 0 && dimensions[1] > 0 )
		{
			initialised = true;
			width -= dimensions[0];
			// Example: on a 1920-pixel-high screen with a 400-pixel card and margins of 100 and
			// 50, height becomes 1920 - 550 = 1370.
			height -= dimensions[1] + ( screenBottomMargin + screenTopMargin );
		}
	}
}
