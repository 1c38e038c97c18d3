/*
 * Bundles the layout settings of one object as public mutable fields that callers read and write
 * directly; nothing here validates them or derives one from another. toString flattens most of
 * them into a single space-separated KEY=value line for logging, joining related numbers with "/".
 * clone builds a copy for reuse in which scalars and enums are copied, while the argument map,
 * touch-zone list and secondary texture arrays become new containers. CardFace and TouchZone
 * objects stay shared between original and copy. The nested TouchZone type pairs a screen-region
 * position, looked up case-insensitively by its lowercase name, with an enabled flag.
 */
package com.belvaria.vtappengine.template;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.scenes.CardFace;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateLayoutParameters {
	public EngineEnums.EDimensionType iDimensionType, iScrollDimensionType, iGridDimensionType;
	/**
	 * Fade, scroll and alignment start at explicit defaults; the other enum and String fields
	 * start null, which toString prints as the text "null".
	 */
	public EngineEnums.EFadeDirection iFadeDirection = EngineEnums.EFadeDirection.ENone;
	public EngineEnums.EScrollDirection iScrollDirection = EngineEnums.EScrollDirection.ENone;
    public EngineEnums.ELayerType iTitleType;
    public EngineEnums.ELayerSubtype iTitleSubtype;
    public EngineEnums.EAlign iAlign = EngineEnums.EAlign.ECentre;
	/**
	 * Half sizes and aspect are stored, not computed, so whoever sets iWidth or iHeight must also
	 * keep iHalfWidth, iHalfHeight and iAspect in step; for example width 4.0 and height 2.0 need
	 * halves 2.0 and 1.0 set by hand.
	 */
	public float iOffScreenX, iOffScreenY, iOnScreenX, iOnScreenY, iOnScreenZ, iWidth, iHeight, iHalfWidth, iHalfHeight, iAspect, iFadeSpeed, iScrollSpeed, iGapX, iGapY, iMinimumY, iMaximumY;
    public float iSecondaryOnScreenX, iSecondaryOnScreenY, iSecondaryOnScreenZ, iSecondaryWidth, iSecondaryHeight;
    public float iMarginTop, iMarginBottom, iMarginLeft, iMarginRight;
	public boolean iTouchable = false, iRandomizeScroll = false, iUseGenericObjectPackage;
    public boolean iSingleFlipOnTap;
    public boolean iDoubleFlipOnTap;
    public boolean iIsLandscape = false;
	/**
	 * Free-form extra arguments; clone gives the copy its own map holding the same entries.
	 */
	public HashMap<String, String> iArgs = new HashMap<String, String>();
	public String iObjectName, iClassName, iTitleResourceName;
	public int iIndex, iSector, iGridX, iId;
    public int iFrontTextureId, iBackTextureId;
    /**
     * May stay null; clone keeps null as null and otherwise copies the elements into a new array.
     */
    public int[] iSecondaryFrontTextureIds, iSecondaryBackTextureIds;
    public boolean iZoomToCentre;
	/**
	 * Shared by reference with any clone, so changes made to these CardFace objects are seen
	 * through both instances.
	 */
	public CardFace iFront, iBack;
	/**
	 * The copy made by clone gets a new list holding the same TouchZone objects.
	 */
	public ArrayList<TouchZone> iTouchZones = new ArrayList<TouchZone>();
	public int iTotal;
	public int iCardSubtype;
	
	/**
	 * Some fields are left out (iArgs, iTouchZones, iGridX, iFront, iBack and the secondary
	 * texture arrays), so two instances can print identically yet differ; floats print in Java
	 * form, e.g. offscreen -1 and 0.5 give "OFFSCREEN=-1.0/0.5".
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OBJ-NAME=").append(iObjectName);
		builder.append(" DIMENSION-TYPE=").append(iDimensionType);
		builder.append(" CLASSNAME=").append(iClassName);
		builder.append(" INDEX=").append(iIndex);
		builder.append(" FADE-DIRECTION=").append(iFadeDirection).append("/").append(iFadeSpeed);
		builder.append(" SCROLL-DIRECTION=").append(iScrollDirection).append("/").append(iScrollSpeed);
		builder.append(" OFFSCREEN=").append(iOffScreenX).append("/").append(iOffScreenY);
		builder.append(" ONSCREEN=").append(iOnScreenX).append("/").append(iOnScreenY).append("/").append(iOnScreenZ);
		builder.append(" WIDTH-HEIGHT=").append(iWidth).append("/").append(iHeight);
		builder.append(" HALF-WIDTH-HEIGHT=").append(iHalfWidth).append("/").append(iHalfHeight);
		builder.append(" ASPECT-RATIO=").append(iAspect);
		builder.append(" TOUCHABLE=").append(iTouchable);
		builder.append(" RANDOMIZE-SCROLL=").append(iRandomizeScroll);
		builder.append(" USE-GENERIC-OBJECT-PACKAGE=").append(iUseGenericObjectPackage);
		builder.append(" TITLE-TYPE=").append(iTitleType);
        builder.append(" TITLE-SUBTYPE=").append(iTitleSubtype);
		builder.append(" TITLE_RESOURCE-NAME=").append(iTitleResourceName);
		builder.append(" SECTOR=").append(iSector);
		builder.append(" MARGIN-TOP=").append(iMarginTop);
		builder.append(" MARGIN-BOTTOM=").append(iMarginBottom);
		builder.append(" MARGIN-LEFT=").append(iMarginLeft);
		builder.append(" MARGIN-RIGHT=").append(iMarginRight);
		builder.append(" GRID-DIMENSION-TYPE=").append(iGridDimensionType);
		builder.append(" SCROLL-DIMENSION-TYPE=").append(iScrollDimensionType);
		builder.append(" GAP-X=").append(iGapX);
		builder.append(" GAP-Y=").append(iGapY);
		builder.append(" MINIMUM-Y=").append(iMinimumY);
		builder.append(" MAXIMUM-Y=").append(iMaximumY);
        builder.append(" ZOOM-TO-CENTRE=").append(iZoomToCentre);
        builder.append(" SINGLE-FLIP-ON-TAP=").append(iSingleFlipOnTap);
        builder.append(" DOUBLE-FLIP-ON-TAP=").append(iDoubleFlipOnTap);
        builder.append(" IS-LANDSCAPE=").append(iIsLandscape);
        builder.append(" ID=").append(iId);
        builder.append(" SECONDARY-WIDTH=").append(iSecondaryWidth);
        builder.append(" SECONDARY-HEIGHT=").append(iSecondaryHeight);
        // All three secondary coordinates go under this one label as X/Y/Z.
        builder.append(" SECONDARY-ONSCREEN_X=").append(iSecondaryOnScreenX).append("/").append(iSecondaryOnScreenY).append("/").append(iSecondaryOnScreenZ);
        builder.append(" FRONT-TEXTURE-ID=").append(iFrontTextureId);
        builder.append(" BACK-TEXTURE-ID=").append(iBackTextureId);
        builder.append(" ALIGN=").append(iAlign);
        builder.append(" TOTAL=").append(iTotal);
        builder.append(" CARD-SUBTYPE=").append(iCardSubtype);

		return builder.toString();
	}
	
	/**
	 * Builds the copy field by field instead of through Object.clone, so the class needs no
	 * Cloneable, and any new field must be copied here too or the copy keeps its default value.
	 */
	protected TemplateLayoutParameters clone() {
		TemplateLayoutParameters params = new TemplateLayoutParameters();
		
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
		// HashMap.clone makes a new map with the same key and value references; since they are
		// Strings, putting or removing entries in the copy leaves the original map unchanged.
		params.iArgs = (HashMap<String, String>) this.iArgs.clone();
		params.iTitleResourceName = this.iTitleResourceName;
		params.iUseGenericObjectPackage = this.iUseGenericObjectPackage;
		params.iTitleType = this.iTitleType;
        params.iTitleSubtype = this.iTitleSubtype;
		params.iSector = this.iSector;
		params.iObjectName = this.iObjectName;
		params.iFront = this.iFront;
		params.iBack = this.iBack;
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
        params.iSingleFlipOnTap = this.iSingleFlipOnTap;
        params.iDoubleFlipOnTap = this.iDoubleFlipOnTap;
        params.iIsLandscape = this.iIsLandscape;
        params.iId = this.iId;
        params.iSecondaryWidth = this.iSecondaryWidth;
        params.iSecondaryHeight = this.iSecondaryHeight;
        // The copy's list starts empty from its initializer and receives the same TouchZone
        // objects, so adding or removing zones stays separate, but flipping iEnabled on a zone
        // affects both instances.
        params.iTouchZones.addAll(this.iTouchZones);
        params.iFrontTextureId = this.iFrontTextureId;
        params.iBackTextureId = this.iBackTextureId;
        params.iAlign = this.iAlign;
        params.iTotal = this.iTotal;
        params.iCardSubtype = this.iCardSubtype;

        // A null array stays null in the copy; otherwise e.g. {3, 7} becomes a new {3, 7}, so
        // writing to one array does not touch the other.
        if(this.iSecondaryFrontTextureIds != null) {
            params.iSecondaryFrontTextureIds = new int[this.iSecondaryFrontTextureIds.length];
            for (int i = 0; i < this.iSecondaryFrontTextureIds.length; i++) {
                params.iSecondaryFrontTextureIds[i] = this.iSecondaryFrontTextureIds[i];
            }
        }

        if(this.iSecondaryBackTextureIds != null){
            params.iSecondaryBackTextureIds = new int[this.iSecondaryBackTextureIds.length];
            for (int i = 0; i < this.iSecondaryBackTextureIds.length; i++) {
                params.iSecondaryBackTextureIds[i] = this.iSecondaryBackTextureIds[i];
            }
        }

		return params;
	}

    public static class TouchZone {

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
            ENoHit("no_hit");

            private String iName;

            private ETouchZonePosition(String aName) {
                iName = aName;
            }

            /**
             * Matches the lowercase names given to the constructor, not the constant names:
             * "TOP_LEFT" gives ETopLeft, "ETopLeft" gives null. Null input also returns null,
             * because equalsIgnoreCase(null) is false; ENoHit is an ordinary value, distinct from
             * this not-found null.
             */
            static public ETouchZonePosition getByName(String aName) {
                for (ETouchZonePosition _e : ETouchZonePosition.values()) {
                    if (_e.iName.equalsIgnoreCase(aName)) {
                        return _e;
                    }
                }
                return null;
            }

        }

        public ETouchZonePosition iPosition;
        /**
         * New zones start enabled.
         */
        public boolean iEnabled = true;

        public TouchZone(ETouchZonePosition aPos) {
            iPosition = aPos;
        }
    }

}
