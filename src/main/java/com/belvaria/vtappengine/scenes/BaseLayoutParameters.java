package com.belvaria.vtappengine.scenes;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.template.TemplateLevel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class BaseLayoutParameters.
 */
public class BaseLayoutParameters
{
	/** The i fade direction. */
	public EngineEnums.EFadeDirection iFadeDirection = EngineEnums.EFadeDirection.ENone;

	/** The i dimension type. */
	public EngineEnums.EDimensionType iDimensionType;

	/** The i fade speed. */
	public long iFadeSpeed;

	/** The i scroll direction. */
	public EngineEnums.EScrollDirection iScrollDirection = EngineEnums.EScrollDirection.ENone;

	/** The i scroll speed. */
	public float iScrollSpeed;

	/** The i off screen x. */
	public float iOffScreenX;

	/** The i off screen y. */
	public float iOffScreenY;

	/** The i on screen x. */
	public float iOnScreenX;

	/** The i on screen y. */
	public float iOnScreenY;

	/** The i on screen z. */
	public float iOnScreenZ;

	/** The i index. */
	public int iIndex;

	/** The i width. */
	public float iWidth;

	/** The i height. */
	public float iHeight;

	/** The i half width. */
	public float iHalfWidth;

	/** The i half height. */
	public float iHalfHeight;

	/** The i aspect. */
	public float iAspect;

	/** The args. */
	public HashMap<String, String> iArgs;

	/** The i class name. */
	public String iClassName;

	/** The i touchable. */
	public boolean iTouchable = false;

	/** The i randomize scroll. */
	public boolean iRandomizeScroll;

	/** The i touch zones. */
	public ArrayList<TouchZone> iTouchZones;

	/** The i use generic object package. */
	public boolean iUseGenericObjectPackage;

	/** The i title type. */
	public EngineEnums.ELayerType iTitleType;

	/** The i title subtype. */
	public EngineEnums.ELayerSubtype iTitleSubtype;

	/** The i title resource name. */
	public String iTitleResourceName;

	/** The i front texture id. */
	public int iFrontTextureId;

	/** The i front. */
	public CardFace iFront;

	/** The i native. */
	public CardFace iNative;

	/** The i sector. */
	public int iSector;

	/** The i object name. */
	public String iObjectName;

	/** The i grid x. */
	public int iGridX;

	/** The i margin top. */
	public float iMarginTop;

	/** The i margin bottom. */
	public float iMarginBottom;

	/** The i margin left. */
	public float iMarginLeft;

	/** The i margin right. */
	public float iMarginRight;

	/** The i grid dimension type. */
	public EngineEnums.EDimensionType iGridDimensionType;

	/** The i scroll dimension type. */
	public EngineEnums.EDimensionType iScrollDimensionType;

	/** The i gap x. */
	public float iGapX;

	/** The i gap y. */
	public float iGapY;

	/** The i minimum y. */
	public float iMinimumY;

	/** The i maximum y. */
	public float iMaximumY;

	/** The i zoom to centre. */
	public boolean iZoomToCentre;

	/** The i id. */
	public int iId;

	/** The i card id. */
	public int iCardId;

	/** The i secondary width. */
	public float iSecondaryWidth;

	/** The i secondary height. */
	public float iSecondaryHeight;

	/** The i secondary dockable on screen x. */
	public float iSecondaryOnScreenX;

	/** The i secondary dockable on screen y. */
	public float iSecondaryOnScreenY;

	/** The i secondary dockable on screen z. */
	public float iSecondaryOnScreenZ;

	/**
	 * Copied by clone but left out of toString.
	 */
	public int cardModelId;

	/** The i back history texture id. */
	public int iBackHistoryTextureId;

	/** The i back stats texture id. */
	public int iBackStatsTextureId;

	/** The i back trades texture id. */
	public int iBackTradesTextureId;

	/** The i align. */
	public EngineEnums.EAlign iAlign;

	/** total **/
	public int iTotal;

	/** The i card subtype. */
	public int iCardSubtype;

	/** The i cache key. */
	public String iCacheKey;

	/** The i template level. */
	public TemplateLevel iTemplateLevel;

	/** The i font. */
	public String iFont;

	/** The i text colour. */
	public int iTextColour;

	public int iTextSize;

	public boolean iShouldUseRenderer;

	/** The i placeholder texture id. */
	public int iPlaceholderTextureId;

	public int iLayer;

	public float iCropX;

	/**
	 * Copied by clone but left out of toString.
	 */
	public String pressedDrawable;

	/**
	 * Instantiates a new base layout parameters.
	 */
	public BaseLayoutParameters()
	{
		// Both collections start empty and non-null because clone reads iArgs and appends to
		// iTouchZones without null checks; setting either to null makes clone throw.
		this.iArgs = new HashMap<String, String>();
		this.iTouchZones = new ArrayList<TouchZone>();
		// Alignment defaults to centre; every other enum field except fade and scroll direction
		// starts null.
		this.iAlign = EngineEnums.EAlign.ECentre;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Builds a one-line dump of most fields; iFront, iNative, iGridX, the back texture ids,
		// iTemplateLevel, cardModelId and pressedDrawable are not printed.
		final StringBuilder builder = new StringBuilder();

		builder.append("OBJ-NAME=").append(this.iObjectName);
		builder.append(" DIMENSION-TYPE=").append(this.iDimensionType);
		builder.append(" CLASSNAME=").append(this.iClassName);
		builder.append(" INDEX=").append(this.iIndex);
		builder.append(" FADE-DIRECTION=").append(this.iFadeDirection).append("/").append(this.iFadeSpeed);
		builder.append(" SCROLL-DIRECTION=").append(this.iScrollDirection).append("/").append(this.iScrollSpeed);
		builder.append(" OFFSCREEN=").append(this.iOffScreenX).append("/").append(this.iOffScreenY);
		builder.append(" ONSCREEN=").append(this.iOnScreenX).append("/").append(this.iOnScreenY).append("/").append(this.iOnScreenZ);
		builder.append(" WIDTH-HEIGHT=").append(this.iWidth).append("/").append(this.iHeight);
		builder.append(" HALF-WIDTH-HEIGHT=").append(this.iHalfWidth).append("/").append(this.iHalfHeight);
		builder.append(" ASPECT-RATIO=").append(this.iAspect);
		builder.append(" TOUCHABLE=").append(this.iTouchable);
		builder.append(" RANDOMIZE-SCROLL=").append(this.iRandomizeScroll);
		builder.append(" USE-GENERIC-OBJECT-PACKAGE=").append(this.iUseGenericObjectPackage);
		builder.append(" TITLE-TYPE=").append(this.iTitleType);
		builder.append(" TITLE-SUBTYPE=").append(this.iTitleSubtype);
		builder.append(" TITLE_RESOURCE-NAME=").append(this.iTitleResourceName);
		builder.append(" SECTOR=").append(this.iSector);
		builder.append(" MARGIN-TOP=").append(this.iMarginTop);
		builder.append(" MARGIN-BOTTOM=").append(this.iMarginBottom);
		builder.append(" MARGIN-LEFT=").append(this.iMarginLeft);
		builder.append(" MARGIN-RIGHT=").append(this.iMarginRight);
		builder.append(" GRID-DIMENSION-TYPE=").append(this.iGridDimensionType);
		builder.append(" SCROLL-DIMENSION-TYPE=").append(this.iScrollDimensionType);
		builder.append(" GAP-X=").append(this.iGapX);
		builder.append(" GAP-Y=").append(this.iGapY);
		builder.append(" MINIMUM-Y=").append(this.iMinimumY);
		builder.append(" MAXIMUM-Y=").append(this.iMaximumY);
		builder.append(" ZOOM-TO-CENTRE=").append(this.iZoomToCentre);
		builder.append(" ID=").append(this.iId);
		builder.append(" CARD-ID=").append(this.iCardId);
		builder.append(" SECONDARY-WIDTH=").append(this.iSecondaryWidth);
		builder.append(" SECONDARY-HEIGHT=").append(this.iSecondaryHeight);
		builder.append(" SECONDARY-ONSCREEN_X=").append(this.iSecondaryOnScreenX).append("/").append(this.iSecondaryOnScreenY).append("/").append(this.iSecondaryOnScreenZ);
		builder.append(" FRONT-TEXTURE-ID=").append(this.iFrontTextureId);
		builder.append(" ALIGN=").append(this.iAlign);
		builder.append(" TOTAL=").append(this.iTotal);
		builder.append(" CARD-SUBTYPE=").append(this.iCardSubtype);
		builder.append(" CACHE-KEY=").append(this.iCacheKey);
		builder.append(" FONT=").append(this.iFont);
		builder.append(" TEXT-COLOUR=").append(this.iTextColour);
		builder.append(" TEXT-SIZE=").append(this.iTextSize);
		builder.append(" USE-RENDERER=").append(this.iShouldUseRenderer);
		builder.append(" PLACEHOLDER-TID=").append(this.iPlaceholderTextureId);
		builder.append(" LAYER==").append(this.iLayer);
		builder.append(" CROP-X==").append(this.iCropX);

		return builder.toString();
	}

	/**
	 * Clone.
	 * 
	 * @return the base layout parameters
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected BaseLayoutParameters clone()
	{
		// Starts from the no-arg constructor, so iArgs and iTouchZones are fresh containers and
		// iAlign is reset before being overwritten below. A field added to the class must also be
		// copied here, or clones silently keep its default value.
		final BaseLayoutParameters params = new BaseLayoutParameters();
		params.iDimensionType = this.iDimensionType;
		params.iClassName = this.iClassName;
		params.iIndex = this.iIndex;
		params.iFadeDirection = this.iFadeDirection;
		params.iFadeSpeed = this.iFadeSpeed;
		params.iScrollDirection = this.iScrollDirection;
		params.iScrollSpeed = this.iScrollSpeed;
		params.iOffScreenX = this.iOffScreenX;
		params.iOffScreenY = this.iOffScreenY;
		params.iOnScreenX = this.iOnScreenX;
		params.iOnScreenY = this.iOnScreenY;
		params.iOnScreenZ = this.iOnScreenZ;
		params.iSecondaryOnScreenX = this.iSecondaryOnScreenX;
		params.iSecondaryOnScreenY = this.iSecondaryOnScreenY;
		params.iSecondaryOnScreenZ = this.iSecondaryOnScreenZ;
		params.iWidth = this.iWidth;
		params.iHeight = this.iHeight;
		params.iHalfWidth = this.iHalfWidth;
		params.iHalfHeight = this.iHalfHeight;
		params.iAspect = this.iAspect;
		params.iTouchable = this.iTouchable;
		params.iRandomizeScroll = this.iRandomizeScroll;
		// HashMap.clone returns Object, hence the unchecked cast and the annotation. The map
		// itself is new, so adding or removing keys on the clone leaves the original alone, but
		// the String keys and values are shared.
		params.iArgs = (HashMap<String, String>) this.iArgs.clone();
		params.iTitleResourceName = this.iTitleResourceName;
		params.iUseGenericObjectPackage = this.iUseGenericObjectPackage;
		params.iTitleType = this.iTitleType;
		params.iTitleSubtype = this.iTitleSubtype;
		params.iSector = this.iSector;
		params.iObjectName = this.iObjectName;
		// The CardFace objects are shared, not copied; changes to a face through the clone show in
		// the original.
		params.iFront = this.iFront;
		params.iNative = this.iNative;
		params.iGridX = this.iGridX;
		params.iMarginTop = this.iMarginTop;
		params.iMarginBottom = this.iMarginBottom;
		params.iMarginLeft = this.iMarginLeft;
		params.iMarginRight = this.iMarginRight;
		params.iGridDimensionType = this.iGridDimensionType;
		params.iScrollDimensionType = this.iScrollDimensionType;
		params.iGapX = this.iGapX;
		params.iGapY = this.iGapY;
		params.iMinimumY = this.iMinimumY;
		params.iMaximumY = this.iMaximumY;
		params.iZoomToCentre = this.iZoomToCentre;
		params.iId = this.iId;
		params.iCardId = this.iCardId;
		params.iSecondaryWidth = this.iSecondaryWidth;
		params.iSecondaryHeight = this.iSecondaryHeight;
		// A new list holding the same TouchZone instances, so toggling iEnabled on a zone in the
		// clone also changes it in the original.
		params.iTouchZones.addAll(this.iTouchZones);
		params.iFrontTextureId = this.iFrontTextureId;
		params.iBackHistoryTextureId = this.iBackHistoryTextureId;
		params.iBackStatsTextureId = this.iBackStatsTextureId;
		params.iBackTradesTextureId = this.iBackTradesTextureId;
		params.iAlign = this.iAlign;
		params.iTotal = this.iTotal;
		params.iCardSubtype = this.iCardSubtype;
		params.iCacheKey = this.iCacheKey;
		// The template level is shared by reference.
		params.iTemplateLevel = this.iTemplateLevel;
		params.iFont = this.iFont;
		params.iTextColour = this.iTextColour;
		params.iTextSize = this.iTextSize;
		params.iShouldUseRenderer = this.iShouldUseRenderer;
		params.iPlaceholderTextureId = this.iPlaceholderTextureId;
		params.iLayer = this.iLayer;
		params.iCropX = this.iCropX;
		params.cardModelId = this.cardModelId;
		params.pressedDrawable = this.pressedDrawable;

		return params;
	}

	/**
	 * Gets the clone.
	 * 
	 * @return the clone
	 */
	public BaseLayoutParameters getClone()
	{
		// Public entry to the protected clone. This class never calls Object.clone, so no
		// CloneNotSupportedException can arise.
		return this.clone();
	}

	/**
	 * The Class TouchZone.
	 */
	public static class TouchZone
	{
		/**
		 * The Enum ETouchZonePosition.
		 */
		public enum ETouchZonePosition
		{
			/** The e top left. */
			ETopLeft("top_left"),

			/** The e top centre. */
			ETopCentre("top_centre"),

			/** The e top right. */
			ETopRight("top_right"),

			/** The e left. */
			ELeft("left"),

			/** The e centre. */
			ECentre("centre"),

			/** The e right. */
			ERight("right"),

			/** The e bottom left. */
			EBottomLeft("bottom_left"),

			/** The e bottom centre. */
			EBottomCentre("bottom_centre"),

			/** The e bottom right. */
			EBottomRight("bottom_right"),

			/** The entire area zone. */
			EEntirety("entirety"),

			/** Indicates that there is no hit zone */
			ENoHit("no_hit");

			/** The i name. */
			private String iName;

			/**
			 * Instantiates a new e touch zone position.
			 * 
			 * @param name
			 *            the name
			 */
			private ETouchZonePosition(String name)
			{
				// Lower-case key matched by getByName; two constants must not share a name or the
				// later one is never found.
				this.iName = name;
			}

			/**
			 * Gets the by name.
			 * 
			 * @param name
			 *            the name
			 * @return the by name
			 */
			public static ETouchZonePosition getByName(String name)
			{
				// Matching ignores case, so "TOP_LEFT" and "top_left" both give ETopLeft. An
				// unknown name gives null, and so does a null name, since equalsIgnoreCase(null)
				// is false; callers must handle null.
				ETouchZonePosition retVal = null;

				for (ETouchZonePosition position : ETouchZonePosition.values())
				{
					if (position.iName.equalsIgnoreCase(name))
					{
						retVal = position;
						break;
					}
				}

				return retVal;
			}
		}

		/** The i enabled. */
		public boolean iEnabled = true;

		/** The i position. */
		public ETouchZonePosition iPosition;

		/**
		 * Instantiates a new touch zone.
		 * 
		 * @param position
		 *            the position
		 */
		public TouchZone(ETouchZonePosition position)
		{
			// A zone starts enabled; the position is stored as given and may be null.
			this.iPosition = position;
		}
	}
}
