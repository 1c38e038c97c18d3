/*
 * Holds the settings for one card composition request: card type, template ids, cache key,
 * name-value pairs, listener and rendering flags. Most fields are public and set directly. A few
 * have accessors, and the template size is only set through setTemplateSize, which corrects it
 * with the global aspect ratio and this request's iAspect. iAspect must therefore be assigned
 * before setTemplateSize is called.
 */
package com.belvaria.vtappengine.template;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.belvaria.vtappengine.EngineGlobals;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class TemplateCompositorParameters
{
	public ECardType iType;
	public int iTotal;
	public int iIndex;
	public String iCacheKey;
	public ArrayList<NameValuePair> iNVP;
	public int iId;
	public String iUuid;
	public TemplateLevel iTemplateLevel;
	public int iPlaceholderTid;
	/**
	 * Starts as an empty list, so callers can add ids without a null check.
	 */
	public ArrayList<Integer> iNativeLayoutResId = new ArrayList<Integer>();
	public int iFrontTid;
	public int iBackTid;
	public int iCardSubtype;
	public TemplateCompositor.TemplateCompositorListener iListener;
	public boolean iShouldUseRenderer;
	public boolean isCardBack = false;
	private float templateWidth = 0;
	private float templateHeight = 0;
	public String percentage;
	private int placeholderDrawableId = 0;
	private boolean hasAlpha = true;
	private boolean reduceImageSize = false;
	private String glObjectName = "";
	/**
	 * Per-request aspect factor applied in setTemplateSize. The default of 1.0 leaves the size
	 * unchanged.
	 */
	public float iAspect = 1.0f;
	
	@Override
	public String toString()
	{
		// Logs only a subset of the fields. The size, the back flags, percentage and the private
		// settings are left out.
		StringBuilder lBuilder = new StringBuilder();
		lBuilder.append( "CACHE KEY=" ).append( iCacheKey );
		lBuilder.append( " INDEX=" ).append( iIndex );
		lBuilder.append( " ID=" ).append( iId );
		lBuilder.append( " UUID=" ).append( iUuid );
		lBuilder.append( " LISTENER=" ).append( iListener );
		lBuilder.append( " TOTAL=" ).append( iTotal );
		lBuilder.append( " NVP=" ).append( iNVP );
		lBuilder.append( " CARD-TYPE=" ).append( iType );
		lBuilder.append( " CARD-SUBTYPE=" ).append( iCardSubtype );
		lBuilder.append( " FRONT-TID=" ).append( iFrontTid );
		lBuilder.append( " PLACEHOLDER-TID=" ).append( iPlaceholderTid );
		lBuilder.append( " USER-RENDERER=" ).append( iShouldUseRenderer );
		return lBuilder.toString();
	}
	
	public void setTemplateSize( float templateWidth, float templateHeight )
	{
		// The global ratio stretches the width when it is above 1 and otherwise scales the height.
		// iAspect then stretches the height when it is above 1 and otherwise scales the width. For
		// example, 100x200 with a global ratio of 0.8 and iAspect 1.25 gives a height of 200 * 0.8
		// = 160, then 160 * 1.25 = 200, and a width of 100.
		float aspectRatio = EngineGlobals.aspectRatio;
		this.templateWidth = templateWidth;
		this.templateHeight = templateHeight;
		if( aspectRatio > 1.0f )
		{
			this.templateWidth *= aspectRatio;
		}
		else
		{
			this.templateHeight *= aspectRatio;
		}
		if( iAspect > 1.0f )
		{
			this.templateHeight *= iAspect;
		}
		else
		{
			this.templateWidth *= iAspect;
		}
	}

	public float getTemplateWidth()
	{
		return templateWidth;
	}

	
	public float getTemplateHeight()
	{
		return templateHeight;
	}

	public void setPlaceholderDrawableId( int placeholderDrawableId )
	{
		this.placeholderDrawableId = placeholderDrawableId;
	}

	public int getPlaceholderDrawableId()
	{
		return placeholderDrawableId;
	}


	public boolean isHasAlpha()
	{
		return hasAlpha;
	}


	public void setHasAlpha( boolean hasAlpha )
	{
		this.hasAlpha = hasAlpha;
	}


	public boolean isReduceImageSize()
	{
		return reduceImageSize;
	}


	public void setReduceImageSize( boolean reduceImageSize )
	{
		this.reduceImageSize = reduceImageSize;
	}


	public String getGlObjectName()
	{
		return glObjectName;
	}


	public void setGlObjectName( String glObjectName )
	{
		this.glObjectName = glObjectName;
	}
	
	
	// ---------
	// inner classes
	// ---------
	
	public static class FontData
	{
		public Paint.Align iAlign;
		/**
		 * Text defaults to a serif typeface drawn with a fill style until these fields are set.
		 */
		public Typeface iTypeFace = Typeface.SERIF;
		public int iSize;
		public int iColour;
		public Paint.Style iStyle = Paint.Style.FILL;
	}
	
	public enum ECardType
	{
		EAlbumCard,
		ECollectionCard,
		ECollectionCardBack,
		EMySwapsLeftCard,
		EMySwapsLeftCardBack,
		EMySwapsRightCard
	}
	
}
