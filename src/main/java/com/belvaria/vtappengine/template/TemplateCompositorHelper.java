/*
 * Builds the bitmaps and drawings for single card layers. Image layers come from the download
 * cache or from app drawables, text layers are rendered into a small bitmap and stretched,
 * stretchable layers become nine-patch drawables, and dials are drawn as two arcs straight onto
 * the canvas. Each lookup reads the layer's settings from the CardFace at the given layer
 * position. Bitmaps that were decoded are kept in the shared EngineGlobals.imageLoader memory
 * cache. On most failure paths the result is null, because getFailedBitmap supplies no image.
 */
package com.belvaria.vtappengine.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.scenes.CardFace;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtappengine.utils.NinePatchBitmapFactory;

public class TemplateCompositorHelper
{
	public static final String FAILED_BITMAP_ID = "failed_bitmap";
	private static final long THREAD_RETRY_SLEEP_DURATION = 100;
	private static final String DRAWABLES_FOLDER = "drawable/";
	/**
	 * Fraction of the template width used as the dial's ring thickness.
	 */
	public static final float DIAL_CIRCLE_WIDTH = 0.2f;
	public static final String TAG = TemplateCompositorHelper.class.getSimpleName();
	
	
	
	// =========================================================================
	// LOAD BITMAP FROM CACHE
	// =========================================================================
	
	// ------
	// load image from cache
	// ------
	public static Bitmap loadBitmapFromCache( CardFace iCardFace,
									          int iLayerPos, 
									          int iTemplateWidth,
									          int iTemplateHeight,
									          String iCacheKey,
									          String iUuid,
									          boolean iUseCachedImage )
	{
		// Stays null when the resource has no name or when loading throws, so callers must handle
		// a null result.
		Bitmap lBitmap = null;
		String lResourceName = iCardFace.getResourceName( iLayerPos );
		if( lResourceName == null )
		{
			Log.d( TAG, "Resource " + lResourceName + " does not exist " + iUuid );
			lBitmap = getFailedBitmap();
		}
		else
		{
			// The layer's resource name is stored without a file extension, so one is added before
			// the cache or download lookup.
			final String filename = MiscUtils.addImageFileExtension( lResourceName );
			
			try
			{
				lBitmap = MiscUtils.getBitmapFromCacheOrDownload( filename, 
						                                          iTemplateWidth, 
						                                          iTemplateHeight, 
						                                          iCacheKey, 
						                                          true, 
						                                          iUseCachedImage );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				Log.d( TAG, "Failed loading " + filename + " from cache " + iUuid );
			}
			catch( Throwable t )
			{
				t.printStackTrace();
				Log.d( TAG, "Failed loading " + filename + " from cache " + iUuid );
			}
		}
		return lBitmap;
	}
	
	
	// =========================================================================
	// DRAW LOADED LAYER
	// =========================================================================
	
	// ------
	// get string bitmap
	// ------
	public static Bitmap getNVPBitmap( EngineEnums.ELayerSubtype iLayerSubtype,
									   CardFace iCardFace,
									   int iLayerPos,
									   int iTemplateWidth,
									   int iTemplateHeight,
									   Canvas iCanvas )
	{
		Bitmap lBitmap = null;
		// Only the text subtype is rendered; every other subtype falls through to the failure
		// branch below.
		if( iLayerSubtype == EngineEnums.ELayerSubtype.EString )
		{
			// Text is always laid out in a fixed 200x50 bitmap and then stretched to the template
			// size. A 400x100 template scales both axes by 2, while a 300x50 template scales only
			// the width by 1.5, which distorts the glyphs.
			int lTempBitmapWidth = 200;
            int lTempBitmapHeight = 50;
            String lText = iCardFace.getResourceName( iLayerPos );
            String lColour = iCardFace.getColour( iLayerPos );
            String lDimen = iCardFace.getTextSize( iLayerPos );
            String lFont = iCardFace.getFont( iLayerPos );
			int lColourValue = MiscUtils.getColourResourceByName( lColour, Color.BLACK );
			int lTextSize = MiscUtils.getDimenResourceByName( lDimen, 10 );
			Bitmap lTempBitmap = Bitmap.createBitmap( lTempBitmapWidth, lTempBitmapHeight, Bitmap.Config.ARGB_8888 );
			TemplateTextCompositionHelper.drawTextOnCanvas( lTempBitmapWidth, 
			                                                lTempBitmapHeight, 
			                                                lText, 
			                                                lColourValue, 
			                                                lTextSize,
			                                                lFont,
			                                                new Canvas( lTempBitmap ),
			                                                new float[] { 0, 0 },
			                                                iCardFace.getTextAlign( iLayerPos ) );
			// Filtering is off, so the enlarged text is scaled by nearest-neighbour sampling.
			lBitmap = Bitmap.createScaledBitmap( lTempBitmap, iTemplateWidth, iTemplateHeight, false );
		}
		if( lBitmap == null )
		{
			Log.d( TAG, "Failed composing NVP Bitmap " + iLayerSubtype.name() );
			lBitmap = getFailedBitmap();
		}
		return lBitmap;
	}
	
	
	// ------
	// draw resource as nine patch
	// ------
	public static NinePatchDrawable drawResourceToExtend( CardFace iCardFace,
			                                              int iLayerPos,
			                                              int iTemplateWidth,
			                                              int iTemplateHeight,
			                                              Canvas iCanvas,
			                                              int iLayerWidth,
			                                              int iLayerHeight,
			                                              Paint iPaint )
	{
		try
		{
			String lResourceName = iCardFace.getResourceName( iLayerPos );
			// Resources.getIdentifier returns 0 when no drawable named "drawable/<name>" exists in
			// the app package, and that 0 is what gets passed on.
			int lDrawableId = EngineGlobals.iResources.getIdentifier( DRAWABLES_FOLDER + lResourceName, null, EngineGlobals.iPackageName );
			
			EEdgeInset lEdgeInset = iCardFace.getiEdgeInset( iLayerPos );
			// Without edge insets no nine-patch is built and the method returns null.
			if( lEdgeInset != null )
			{
				// get the ninepatch drawable matching the edge insets
				NinePatchDrawable lDrawable = NinePatchBitmapFactory.drawResourceAsNinePatchOnCanvas( lDrawableId, 
																									  iCanvas,
						                                                                              (int)lEdgeInset.EEdgeInset_ETop,
						                                                                              (int)lEdgeInset.EEdgeInset_ELeft,
						                                                                              (int)lEdgeInset.EEdgeInset_EBottom, 
						                                                                              (int)lEdgeInset.EEdgeInset_ERight,
						                                                                              iLayerWidth, //CW
						                                                                              iLayerHeight, //CH
						                                                                              iTemplateWidth, // frame width
						                                                                              iTemplateHeight ); // frame height
				return lDrawable;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			Log.d( TAG, "Error in extended resource " + e.toString() );
		}
		return null;
	}
	
	
	// ------
	// get resource bitmap
	// ------
	public static Bitmap getResourceBitmap( CardFace iCardFace,
											int iLayerPos,
											int iTemplateWidth,
			     			                int iTemplateHeight )
	{
		String lResourceName = iCardFace.getResourceName( iLayerPos ); 
		Bitmap lBitmap = null;
		// When the name fails MiscUtils.checkString, a transparent bitmap is used instead of a
		// failure image, so an unnamed layer draws nothing visible.
		if( !MiscUtils.checkString( lResourceName ) )
        {
			Log.d( TAG, "No resource name for " + iCardFace.getColour( iLayerPos ) );
			lBitmap = getTransparentBitmap();
        }
		else
		{
			// try to get from cache
			lBitmap = EngineGlobals.imageLoader.getImageFromMemory( lResourceName + iLayerPos );
			
			// not there, decode
			if( lBitmap == null )
			{
				lBitmap = MiscUtils.decodeResource( EngineGlobals.iResources.getIdentifier( DRAWABLES_FOLDER + lResourceName, null, EngineGlobals.iPackageName ),
                		                            iTemplateWidth,
                		                            iTemplateHeight );
				if( lBitmap == null )
				{
					Log.d( TAG, "Bitmap for resource is null: " + lResourceName + " Layer Pos: " + iLayerPos );
					lBitmap = getFailedBitmap();
				}
				else
				{
					// Only successful decodes are cached, so a failed resource is decoded again on
					// the next call.
					EngineGlobals.imageLoader.cacheInMemory( lResourceName + iLayerPos, lBitmap );
				}
			}
		}
		return lBitmap;
	}
	
	
	// ------
	// draw dial
	// ------
	public static void drawDial( CardFace iCardFace,
			                     int iLayerPos,
					             float iX,
					             float iY,
					             float iTemplateWidth,
					             float iTemplateHeight,
					             Canvas iCanvas )
	{
		// dial percentage
		final float lPercentage = iCardFace.getDialPercentage( iLayerPos );
		
		// get color
		final int lColor = iCardFace.getDialColour( iLayerPos );

		// get opaque color
		final int lOpaqueColor = iCardFace.getOpaqueDialColour( iLayerPos );

		// stroke width
		final int lStrokeWidth = (int) (DIAL_CIRCLE_WIDTH * (float) iTemplateWidth);

		// paint
		final float lStrokeWidthF = (float) lStrokeWidth;
		Paint lPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		lPaint.setStrokeWidth( lStrokeWidth );
		lPaint.setStyle( Paint.Style.STROKE );

		// rect
		RectF lRect = new RectF();
		// The oval is inset by half the stroke so the ring stays inside the layer bounds. With x =
		// 0, width 100 and stroke 20 it spans 10 to 90. A template that is not square produces an
		// ellipse.
		lRect.set( iX + (lStrokeWidthF / 2.0f), iY + (lStrokeWidthF / 2.0f), iX	+ iTemplateWidth - (lStrokeWidthF / 2.0f), iY + iTemplateHeight - (lStrokeWidthF / 2.0f) );

		// paint background
		lPaint.setColor( lOpaqueColor );
		// The full ring in the opaque colour acts as the track behind the progress arc.
		iCanvas.drawArc( lRect, 0, 360, false, lPaint );
		
		// paint foreground
		final float lFullAngle = (360.f);
	    // The percentage is a fraction of a full turn, so 0.25 sweeps 90 degrees.
	    final float lSweepAngle = (lPercentage) * lFullAngle;
		lPaint.setColor( lColor );
		// Android measures angles clockwise from three o'clock, so -90 starts the arc at twelve
		// o'clock.
		iCanvas.drawArc( lRect, -90, lSweepAngle, false, lPaint );
	}
	
	
	// ------
	// no failed bitmap is provided
	// ------
	public static Bitmap getFailedBitmap()
	{
		// Returns null on every call, so each fallback to a failure bitmap ends up with no bitmap.
		Bitmap lBitmap = null;
		return lBitmap;
	}
	
	
	// ------
	// get transparent bitmap
	// ------
	public static Bitmap getTransparentBitmap()
	{
		// The transparent image is stored under FAILED_BITMAP_ID. It is decoded at 50x50 once and
		// served from memory afterwards, for as long as the cache keeps it.
		Bitmap lBitmap = EngineGlobals.imageLoader.getImageFromMemory( FAILED_BITMAP_ID );
		if( lBitmap == null )
		{
			lBitmap = MiscUtils.decodeResource( R.drawable.transparent_background, 50, 50 );
			EngineGlobals.imageLoader.cacheInMemory( FAILED_BITMAP_ID, lBitmap );
		}
		return lBitmap;
	}
	

	// ------
	// scale up only if smaller than the given size in both dimensions
	// ------
	public static Bitmap scaleBitmapIfNecessary( Bitmap iBitmap, int iWidth, int iHeight )
	{
		// Scaling happens only when both sides are smaller than the target. A 50x50 image with a
		// 100x80 target is stretched to exactly 100x80 regardless of aspect, but a 50x120 image
		// with the same target is returned unchanged.
		if( iBitmap.getHeight() < iHeight && iBitmap.getWidth() < iWidth )
		{
			iBitmap = Bitmap.createScaledBitmap( iBitmap, iWidth, iHeight, false );
		}
		return iBitmap;
	}
}
