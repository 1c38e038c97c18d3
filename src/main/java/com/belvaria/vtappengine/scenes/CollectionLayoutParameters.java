/*
 * Holds the layout and display settings for one item of a collection as a plain mutable record
 * whose fields are all public and read or written directly by callers; no method here computes or
 * validates any of them. toString flattens most of the fields into one space-separated KEY=value
 * line for logging. clone builds a new instance field by field, so one set of settings can be
 * reused and adjusted without touching the source. The nested TouchZone type names a hit region of
 * the item and can be looked up by its lowercase name.
 */
package com.belvaria.vtappengine.scenes;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.template.TemplateLevel;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionLayoutParameters {
	public int iTextColour;
	public float iCropX;
	public String iFont;
    public int iTextSize;
	/**
	 * Starts empty and is never null; clone gives the copy its own list but fills it with the same
	 * TouchZone objects.
	 */
	public ArrayList<TouchZone> iTouchZones = new ArrayList<TouchZone>();
	public String iCacheKey;
	public int iLayer;
	public int iIndex;
	public int iTotal;
    public int iCardId;
    public int iFrontTextureId;
    public int iId;
    public int iSector;
    public int iGridX;
    public int iCardSubtype;
    public int iPlaceholderTextureId;
    public float iMarginTop;
    public float iMarginBottom;
    public float iMarginLeft;
    public float iMarginRight;
    public float iGapX;
    public float iGapY;
    public float iMinimumY;
    public float iMaximumY;
    public float iOffScreenX;
    public float iOffScreenY;
    public float iOnScreenX;
    public float iOnScreenY;
    public float iOnScreenZ;
    public float iFadeSpeed;
    public float iSecondaryWidth;
    public float iSecondaryHeight;
    public float iSecondaryOnScreenX;
    public float iSecondaryOnScreenY;
    public float iSecondaryOnScreenZ;
    public float iGridOnScreenX;
    public float iGridOnScreenY;
    public float iGridOnScreenZ;
	public float iScrollSpeed;      // The speed at which to scroll
	public float iWidth;            // The width of the collection
	public float iHeight;           // The height of the collection
	/**
	 * These are stored rather than derived: nothing in this class recomputes iHalfWidth,
	 * iHalfHeight or iAspect when iWidth or iHeight change, so whoever sets one group keeps the
	 * other in step.
	 */
	public float iHalfWidth;        // Half of the width
	public float iHalfHeight;       // Half of the height
	public float iAspect;           // The aspect ratio for the above
	public boolean iRandomizeScroll;
    public boolean iZoomToCentre;
    public boolean iUseGenericObjectPackage;
    public boolean iShouldUseRenderer;
	/**
	 * Starts as an empty map; clone copies the map itself, so entries added to or removed from the
	 * copy do not appear in the source.
	 */
	public HashMap<String, String> iArgs = new HashMap<String, String>();  // Any args received
	public EngineEnums.EDimensionType iDimensionType;
	public String iClassName;
	/**
	 * iFadeDirection and iScrollDirection default to ENone and iAlign to ECentre; the other enum
	 * fields start null until a caller sets them.
	 */
	public EngineEnums.EFadeDirection iFadeDirection = EngineEnums.EFadeDirection.ENone;
	public EngineEnums.EScrollDirection iScrollDirection = EngineEnums.EScrollDirection.ENone;
	public String iTitleResourceName;
	public EngineEnums.ELayerType iTitleType;
	public EngineEnums.ELayerSubtype iTitleSubtype;
	public EngineEnums.EAlign iAlign = EngineEnums.EAlign.ECentre;
    public EngineEnums.EDimensionType iGridDimensionType;
    public EngineEnums.EDimensionType iScrollDimensionType;
	public String iObjectName;
    public CardFace iFront;
    public CardFace iNative;
    public TemplateLevel iTemplateLevel;

    public boolean iTouchable = false;
    
	
	/**
	 * Builds one log line by appending each KEY=value pair with a leading space; numbers and
	 * booleans print in Java's default form and unset references print as null. Related values
	 * share one key joined by slashes, e.g. ONSCREEN=10.0/20.0/0.0 for X, Y and Z. iArgs,
	 * iTouchZones, iGridX, the grid on-screen position, the card faces and iTemplateLevel are not
	 * included.
	 */
	public String toString() {
		StringBuilder lB = new StringBuilder();
		lB.append("OBJ-NAME=" + iObjectName);
        lB.append(" DIMENSION-TYPE=" + iDimensionType);
		lB.append(" CLASSNAME=" + iClassName);
        lB.append(" INDEX=" + iIndex);
        lB.append(" FADE-DIRECTION=" + iFadeDirection + "/" + iFadeSpeed);
        lB.append(" SCROLL-DIRECTION=" + iScrollDirection + "/" + iScrollSpeed);
        lB.append(" OFFSCREEN=" + iOffScreenX + "/" + iOffScreenY);
        lB.append(" ONSCREEN=" + iOnScreenX + "/" + iOnScreenY + "/" + iOnScreenZ);
        lB.append(" WIDTH-HEIGHT=" + iWidth + "/" + iHeight);
        lB.append(" HALF-WIDTH-HEIGHT=" + iHalfWidth + "/" + iHalfHeight);
        lB.append(" ASPECT-RATIO=" + iAspect);
        lB.append(" TOUCHABLE=" + iTouchable);
        lB.append(" RANDOMIZE-SCROLL=" + iRandomizeScroll);
		lB.append(" USE-GENERIC-OBJECT-PACKAGE=" + iUseGenericObjectPackage);
		lB.append(" TITLE-TYPE=" + iTitleType);
        lB.append(" TITLE-SUBTYPE=" + iTitleSubtype);
        lB.append(" TITLE_RESOURCE-NAME=" + iTitleResourceName);
        lB.append(" SECTOR=" + iSector);
        lB.append(" MARGIN-TOP=" + iMarginTop);
        lB.append(" MARGIN-BOTTOM=" + iMarginBottom);
        lB.append(" MARGIN-LEFT=" + iMarginLeft);
        lB.append(" MARGIN-RIGHT=" + iMarginRight);
        lB.append(" GRID-DIMENSION-TYPE=" + iGridDimensionType);
        lB.append(" SCROLL-DIMENSION-TYPE=" + iScrollDimensionType);
        lB.append(" GAP-X=" + iGapX);
        lB.append(" GAP-Y=" + iGapY);
        lB.append(" MINIMUM-Y=" + iMinimumY);
        lB.append(" MAXIMUM-Y=" + iMaximumY);
        lB.append(" ZOOM-TO-CENTRE=" + iZoomToCentre);
        lB.append(" ID=" + iId);
        lB.append(" CARD-ID=" + iCardId);
        lB.append(" SECONDARY-WIDTH=" + iSecondaryWidth);
        lB.append(" SECONDARY-HEIGHT=" + iSecondaryHeight);
        lB.append(" SECONDARY-ONSCREEN_X=" + iSecondaryOnScreenX + "/" + iSecondaryOnScreenY + "/" + iSecondaryOnScreenZ);
        lB.append(" FRONT-TEXTURE-ID=" + iFrontTextureId);
        lB.append(" ALIGN=" + iAlign);
        lB.append(" TOTAL=" + iTotal);
        lB.append(" CARD-SUBTYPE=" + iCardSubtype);
        lB.append(" CACHE-KEY=" + iCacheKey);
		lB.append(" FONT=" + iFont);
		lB.append(" TEXT-COLOUR=" + iTextColour);
		lB.append(" TEXT-SIZE=" + iTextSize);
		lB.append(" USE-RENDERER=" + iShouldUseRenderer);
		lB.append(" PLACEHOLDER-TID=" + iPlaceholderTextureId);
		lB.append(" LAYER==" + iLayer);
		lB.append(" CROP-X==" + iCropX);
		return(lB.toString());
	}


	/**
	 * Copies every field into a fresh instance without calling Object.clone, so Cloneable is not
	 * needed and no CloneNotSupportedException can arise. Primitive, enum and String fields are
	 * independent afterwards; iFront, iNative and iTemplateLevel are shared references, so changes
	 * made through them show in both objects.
	 */
	protected CollectionLayoutParameters clone() {
		CollectionLayoutParameters lCollectionLayoutParameters = new CollectionLayoutParameters();
		lCollectionLayoutParameters.iDimensionType = iDimensionType;
		lCollectionLayoutParameters.iClassName = iClassName;
		lCollectionLayoutParameters.iIndex = iIndex;
		lCollectionLayoutParameters.iFadeDirection = iFadeDirection;
		lCollectionLayoutParameters.iFadeSpeed = iFadeSpeed;
		lCollectionLayoutParameters.iScrollDirection = iScrollDirection;
		lCollectionLayoutParameters.iScrollSpeed = iScrollSpeed;
		lCollectionLayoutParameters.iOffScreenX = iOffScreenX;
		lCollectionLayoutParameters.iOffScreenY = iOffScreenY;
		lCollectionLayoutParameters.iOnScreenX = iOnScreenX;
		lCollectionLayoutParameters.iOnScreenY = iOnScreenY;
		lCollectionLayoutParameters.iOnScreenZ = iOnScreenZ;
        lCollectionLayoutParameters.iSecondaryOnScreenX = iSecondaryOnScreenX;
        lCollectionLayoutParameters.iSecondaryOnScreenY = iSecondaryOnScreenY;
        lCollectionLayoutParameters.iSecondaryOnScreenZ = iSecondaryOnScreenZ;
		lCollectionLayoutParameters.iWidth = iWidth;
		lCollectionLayoutParameters.iHeight = iHeight;
		lCollectionLayoutParameters.iHalfWidth = iHalfWidth;
		lCollectionLayoutParameters.iHalfHeight = iHalfHeight;
		lCollectionLayoutParameters.iAspect = iAspect;
		lCollectionLayoutParameters.iTouchable = iTouchable;
		lCollectionLayoutParameters.iRandomizeScroll = iRandomizeScroll;
		// HashMap.clone gives a new map holding the same key and value strings, so later puts or
		// removes on either map stay separate.
		lCollectionLayoutParameters.iArgs = (HashMap<String, String>)iArgs.clone();
		lCollectionLayoutParameters.iTitleResourceName = iTitleResourceName;
		lCollectionLayoutParameters.iUseGenericObjectPackage = iUseGenericObjectPackage;
		lCollectionLayoutParameters.iTitleType = iTitleType;
		lCollectionLayoutParameters.iTitleSubtype = iTitleSubtype;
        lCollectionLayoutParameters.iSector = iSector;
        lCollectionLayoutParameters.iObjectName = iObjectName;
        lCollectionLayoutParameters.iFront = iFront;
        lCollectionLayoutParameters.iNative = iNative;
        lCollectionLayoutParameters.iGridX = iGridX;
        lCollectionLayoutParameters.iMarginTop = iMarginTop;
        lCollectionLayoutParameters.iMarginBottom = iMarginBottom;
        lCollectionLayoutParameters.iMarginLeft = iMarginLeft;
        lCollectionLayoutParameters.iMarginRight = iMarginRight;
        lCollectionLayoutParameters.iGridDimensionType = iGridDimensionType;
        lCollectionLayoutParameters.iScrollDimensionType = iScrollDimensionType;
        lCollectionLayoutParameters.iGapX = iGapX;
        lCollectionLayoutParameters.iGapY = iGapY;
        lCollectionLayoutParameters.iMinimumY = iMinimumY;
        lCollectionLayoutParameters.iMaximumY = iMaximumY;
        lCollectionLayoutParameters.iZoomToCentre = iZoomToCentre;
        lCollectionLayoutParameters.iId = iId;
        lCollectionLayoutParameters.iCardId = iCardId;
        lCollectionLayoutParameters.iSecondaryWidth = iSecondaryWidth;
        lCollectionLayoutParameters.iSecondaryHeight = iSecondaryHeight;
        lCollectionLayoutParameters.iGridOnScreenX = iGridOnScreenX;
        lCollectionLayoutParameters.iGridOnScreenY = iGridOnScreenY;
        lCollectionLayoutParameters.iGridOnScreenZ = iGridOnScreenZ;
        // The copy's list was already created by its field initializer and addAll fills it in the
        // same order; the TouchZone objects are shared, so disabling a zone through the copy also
        // disables it in the source.
        lCollectionLayoutParameters.iTouchZones.addAll(iTouchZones);
        lCollectionLayoutParameters.iFrontTextureId = iFrontTextureId;
        lCollectionLayoutParameters.iAlign = iAlign;
        lCollectionLayoutParameters.iTotal = iTotal;
        lCollectionLayoutParameters.iCardSubtype = iCardSubtype;
        lCollectionLayoutParameters.iCacheKey = iCacheKey;
        lCollectionLayoutParameters.iTemplateLevel = iTemplateLevel;
		lCollectionLayoutParameters.iFont = iFont;
		lCollectionLayoutParameters.iTextColour = iTextColour;
		lCollectionLayoutParameters.iTextSize = iTextSize;
		lCollectionLayoutParameters.iShouldUseRenderer = iShouldUseRenderer;
		lCollectionLayoutParameters.iPlaceholderTextureId = iPlaceholderTextureId;
		lCollectionLayoutParameters.iLayer = iLayer;
		lCollectionLayoutParameters.iCropX = iCropX;
		return(lCollectionLayoutParameters);
	}
	
	
    /**
     * One touchable region of a collection item: a position plus an enabled flag that starts true.
     */
    public static class TouchZone {
    	public ETouchZonePosition iPosition;
    	public boolean iEnabled = true;

        public TouchZone(ETouchZonePosition aPosition) {
            iPosition = aPosition;
        }

        /**
         * Each constant carries the lowercase name used to look it up from text, e.g. "top_left"
         * for ETopLeft.
         */
        public enum ETouchZonePosition {
            ETopLeft("top_left"),
            ETopCentre("top_centre"),
            ETopRight("top_right"),
            ELeft("left"),
            ECentre("centre"),
            ERight("right"),
            EBottomLeft("bottom_left"),
            EBottomCentre("bottom_centre"),
            EBottomRight("bottom_right"),
            EEntirety("entirety"),
            ENoHit("no_hit")
            ;
            
            private ETouchZonePosition(String aName) {
            	iName = aName;
            }
            
            /**
             * Scans the constants in declaration order and returns the first whose name matches
             * ignoring case, so "Bottom_Right" gives EBottomRight. Any other text, including null,
             * matches nothing and returns null, so callers must check the result.
             */
            public static ETouchZonePosition getByName(String aName) {
            	for (ETouchZonePosition lEnum : ETouchZonePosition.values()) {
            		if (lEnum.iName.equalsIgnoreCase(aName)) {
            			return(lEnum);
            		}
            	}
            	return(null);
            }
            
            private String iName;
        };
    }
}
