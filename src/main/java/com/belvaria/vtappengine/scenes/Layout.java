package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateLevel;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Represents a single layout.<br>
 * <br>
 * Example of layout XML:<br>
 * <br>
 * {@code <Layout class="Fixed" dimension_type="percentage" width="1.0" height="0.42857">
 *     <Fade direction="in" speed="5" />
 * </Layout> }<br>
 * <br>
 * Parsing stops at the first {@code </Layout>} end tag, so nested layouts are not supported.<br>
 * <br>
 * Instantiate the layout by calling: {@code new Layout(XmlResourceParser parser);}
 */
public class Layout {

    private BaseLayoutParameters iParameters = new BaseLayoutParameters();
    private CardFace[] iCardFaces = new CardFace[2]; //** Front and native faces; replaced by one per template face when a template is resolved
    private String iTemplateName;
    private int iTemplateLevel;
    private ArrayList<NameValuePair> iNVP;

    /*** Beg Constructor - Layout *******************************************
    ** 
    ** Defines the layout in which a particular type of card object is shown on screen
    **
    /**************************************************************************/
    public Layout(XmlResourceParser aXml) { //** <Layout class="Scrolling" dimension_type="percentage" on_screen_x="0.0" on_screen_y="200.0" width="1.0" height="0.25">

        // The switch below relies on this dimension type, so it must be read before the size
        // overrides.
        iParameters.iDimensionType = EngineEnums.EDimensionType.getType(MiscUtils.getAttributeAsString(aXml, "dimension_type", null)); //** DIMENSION TYPE
        iParameters.iCropX = MiscUtils.getAttributeAsFloat(aXml, "crop_x", 0); //** PERCENT CROPPED FROM X
        iParameters.iClassName = MiscUtils.getAttributeAsString(aXml, "class", null); //** CLASSNAME
        // The position is read before on_screen_x and on_screen_y, but a "centre" value is applied
        // after them and always wins.
        String iPosition = MiscUtils.getAttributeAsString(aXml, "position", null); //** POSITION - CENTRE?
        iParameters.iOnScreenX = MiscUtils.getAttributeAsFloat(aXml, "on_screen_x", 0);
        iParameters.iOnScreenY = MiscUtils.getAttributeAsFloat(aXml, "on_screen_y", 0);
        if (iPosition != null && iPosition.equalsIgnoreCase("centre")) { //** Centre this layout
            iParameters.iOnScreenX = 0;
            iParameters.iOnScreenY = 0;
        }
        iParameters.iWidth = MiscUtils.getAttributeAsFloat(aXml, "width", 0);
        iParameters.iHeight = MiscUtils.getAttributeAsFloat(aXml, "height", 0);
        iParameters.iAspect = MiscUtils.getAttributeAsFloat(aXml, "aspect", 0);
        iParameters.iCacheKey = MiscUtils.getAttributeAsString(aXml, "cache_key", null);

        // This must run before the switch, so that full-screen or algorithm sizes replace any size
        // derived from the aspect.
        fixAspect(); //** Sort out the risk of this layout not having enough dimensions
        switch (iParameters.iDimensionType) {
            case EFullScreen:
                // Full screen means 1.0 of the width and height, whatever the XML or the aspect
                // gave.
                iParameters.iWidth = 1.0f; //** Override anything set above
                iParameters.iHeight = 1.0f; //**
                break;
            case EAlgorithm:
                String iClassName = EngineGlobals.iLayoutsPackage + iParameters.iClassName;
                try {
                    // The class is looked up by the layout package plus the "class" attribute and
                    // needs a constructor taking BaseLayoutParameters. On any failure the width
                    // and height set above are kept.
                    BaseLayout iLayout = (BaseLayout) Class.forName(iClassName).getDeclaredConstructor(BaseLayoutParameters.class).newInstance(iParameters);
                    iParameters.iWidth = iLayout.getPercentageWidth(); //** Allows the layout class to specify width and height
                    iParameters.iHeight = iLayout.getPercentageHeight(); //** 
                } catch (Exception e) {
                    System.out.println("ALEX: UNABLE TO INSTANTIATE LAYOUT IN SET TYPE (LAYOUT): " + e.toString());
                    e.printStackTrace();
                }
                break;
        }

        try {

            // Skips the event the parser is on, so the parser is expected to sit on the <Layout>
            // start tag.
            int eventType = aXml.next();
            while (true) { //** Tags have attributes, we use switch to read each level

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        // Reaching the end of the document returns without resolving the template.
                        return;

                    case XmlPullParser.START_TAG: // <startTag>
                        if (aXml.getName().equalsIgnoreCase("Fade")) {
                            String iDirection = MiscUtils.getAttributeAsString(aXml, "direction", ""); //** FADE
                            // Matching is case-insensitive, and any direction other than "in" or
                            // "out" becomes ENone.
                            iParameters.iFadeDirection = iDirection.equalsIgnoreCase("in") ? EngineEnums.EFadeDirection.EIn : (iDirection.equalsIgnoreCase("out") ? EngineEnums.EFadeDirection.EOut : EngineEnums.EFadeDirection.ENone); //**
                            iParameters.iFadeSpeed = MiscUtils.getAttributeAsInt(aXml, "speed", 0);

                        } else if (aXml.getName().equalsIgnoreCase("Scroll")) { //** Scroll
                            String iScrollDirection = MiscUtils.getAttributeAsString(aXml, "direction", null); //** SCROLL
                            iParameters.iScrollDimensionType = EngineEnums.EDimensionType.getType(MiscUtils.getAttributeAsString(aXml, "dimension_type", null)); //** DIMENSION TYPE TO USE FOR OFFSCREEN AND SPEED Y VALUES
                            iParameters.iScrollDirection = getScrollDirection(iScrollDirection);
                            iParameters.iScrollSpeed = MiscUtils.getAttributeAsFloat(aXml, "speed", 0);
                            iParameters.iOffScreenY = MiscUtils.getAttributeAsFloat(aXml, "off_screen_y", 0);
                            // Percentage values become pixels using the screen height. For
                            // example, off_screen_y 0.5 on a 1920 pixel screen gives 960.
                            if (iParameters.iScrollDimensionType == EngineEnums.EDimensionType.EPercentage) { //** Percentage values are scaled by the screen height
                                iParameters.iOffScreenY = getOffScreenY(iParameters.iOffScreenY, true); //** Y FIRST
                                iParameters.iScrollSpeed = getScrollSpeed(iParameters.iScrollSpeed, true); //** Y FIRST!!!!
                            }
                            iParameters.iRandomizeScroll = MiscUtils.getAttributeAsBoolean(aXml, "randomize", false); //** RANDOMIZE

                        } else if (aXml.getName().equalsIgnoreCase("Touchable")) { //** Touchable
                            iParameters.iTouchable = true;
                            boolean iSecondaryPosition = MiscUtils.getAttributeAsBoolean(aXml, "secondary_position", false); //** SECONDARY POSITION
                            if (iSecondaryPosition) { //** If there was such an attribute, the touchable will be positioned independent of parent object
                                iParameters.iSecondaryWidth = MiscUtils.getAttributeAsFloat(aXml, "width", 0);
                                iParameters.iSecondaryHeight = MiscUtils.getAttributeAsFloat(aXml, "height", 0);
                                // The height is derived first. For example, width 0.2 with aspect
                                // 2 gives height 0.1.
                                if (iParameters.iSecondaryHeight == 0) { //** IN CASE ASPECT USED
                                    iParameters.iSecondaryHeight = iParameters.iSecondaryWidth / iParameters.iAspect;
                                }
                                if (iParameters.iSecondaryWidth == 0) { //** IN CASE ASPECT USED
                                    iParameters.iSecondaryWidth = iParameters.iSecondaryHeight * iParameters.iAspect;
                                }
                            } else { //** Touchable portion of the parent object
                                // A zone is added only when the position names a known
                                // ETouchZonePosition, and unknown names are dropped without
                                // notice. Several Touchable tags can add several zones.
                                boolean iHasZone = MiscUtils.getAttributeAsBoolean(aXml, "zone", false); //** ZONE
                                if (iHasZone) {
                                    String iZonePosition = MiscUtils.getAttributeAsString(aXml, "position", null); //** ZONE POSITION
                                    if (iZonePosition != null) {
                                        BaseLayoutParameters.TouchZone.ETouchZonePosition iTouchZonePosition = BaseLayoutParameters.TouchZone.ETouchZonePosition.getByName(iZonePosition);
                                        if (iTouchZonePosition != null) {
                                            BaseLayoutParameters.TouchZone iTouchZone = new BaseLayoutParameters.TouchZone(iTouchZonePosition);
                                            iParameters.iTouchZones.add(iTouchZone);
                                        }
                                    }
                                }
                            }
                        } else if (aXml.getName().equalsIgnoreCase("Secondary")) { //** Secondary object
                            String iSecondaryPosition = MiscUtils.getAttributeAsString(aXml, "position", null); //** POSITION - CENTRE?
                            if (iSecondaryPosition != null) {
                                // "centre" and "adjust" set the position. Any other value leaves
                                // the earlier secondary position unchanged.
                                if (iSecondaryPosition.equalsIgnoreCase("centre")) { //** Centre this layout
                                    iParameters.iSecondaryOnScreenX = 0;
                                    iParameters.iSecondaryOnScreenY = 0;
                                }
                                if (iSecondaryPosition.equalsIgnoreCase("adjust")) {
                                    int iXAdjust = MiscUtils.getAttributeAsInt(aXml, "x_adjust", 0);
                                    int iYAdjust = MiscUtils.getAttributeAsInt(aXml, "y_adjust", 0);
                                    iParameters.iSecondaryOnScreenX = iXAdjust;
                                    iParameters.iSecondaryOnScreenY = iYAdjust;
                                }
                            }
                            // The z value defaults to -60 and is read whatever the position is.
                            iParameters.iSecondaryOnScreenZ = MiscUtils.getAttributeAsInt(aXml, "z", -60);

                        } else if (aXml.getName().equalsIgnoreCase("Template")) { //** Template
                            // These are only stored here. The level is resolved at </Layout>, so
                            // the Template tag may come before or after the Handle tags.
                            iTemplateName = MiscUtils.getAttributeAsString(aXml, "name", null);
                            iTemplateLevel = MiscUtils.getAttributeAsInt(aXml, "level", 0);
                        } else if (aXml.getName().equalsIgnoreCase("Handle")) { //** Handle
                            String iAttributeName = MiscUtils.getAttributeAsString(aXml, "name", null);
                            String iAttributeValue = MiscUtils.getAttributeAsString(aXml, "value", null);
                            // The list is created only when a Handle tag is seen, so
                            // resolveTemplate can skip resolution when there are none. Duplicate
                            // names are all kept, in document order.
                            if (iNVP == null) {
                                iNVP = new ArrayList<NameValuePair>();
                            }
                            NameValuePair iNameValuePair = new BasicNameValuePair(iAttributeName, iAttributeValue);
                            iNVP.add(iNameValuePair);
                        } else if (aXml.getName().equalsIgnoreCase("Front")) { //** Front
                            // The face takes the width and height as they are now, after the
                            // aspect and dimension type are applied. A resolved template later
                            // replaces this face.
                            iCardFaces[0] = new CardFace(aXml, true, iParameters.iWidth, iParameters.iHeight);
                            iParameters.iFront = iCardFaces[0];
                        } else if (aXml.getName().equalsIgnoreCase("Native")) { //** Native
                            iCardFaces[1] = new CardFace(aXml, false, iParameters.iWidth, iParameters.iHeight);
                            iParameters.iNative = iCardFaces[1];
                        } else if (aXml.getName().equalsIgnoreCase("Title")) { //** Title
                            String iAttributeResourceName = MiscUtils.getAttributeAsString(aXml, "name", null);
                            iParameters.iTitleResourceName = iAttributeResourceName;
                            // The title name also serves as the object name.
                            iParameters.iObjectName = iAttributeResourceName; //** This layout can belong to the object
                            iParameters.iUseGenericObjectPackage = MiscUtils.getAttributeAsBoolean(aXml, "generic", false); //** USE GENERIC OBJECT PACKAGE
                            String iAttributeType = MiscUtils.getAttributeAsString(aXml, "type", null); //** TYPE
                            iParameters.iTitleType = MiscUtils.getLayerType(iAttributeType);
                            String iAttributeSubtype = MiscUtils.getAttributeAsString(aXml, "subtype", null); //** OPTIONAL SUB-TYPE
                            iParameters.iTitleSubtype = MiscUtils.getLayerSubtype(iAttributeSubtype);
                            iParameters.iFont = MiscUtils.getAttributeAsString(aXml, "font", null); //** FONT
                            // The default is opaque white in ARGB.
                            iParameters.iTextColour = MiscUtils.getAttributeAsInt(aXml, "text_colour", 0xFFFFFFFF); //** COLOUR
                            iParameters.iTextSize = MiscUtils.getAttributeAsInt(aXml, "text_size", 17); //** TEXT SIZE

                        } else if (aXml.getName().equalsIgnoreCase("Grid")) { //** Grid
                            iParameters.iGridX = MiscUtils.getAttributeAsInt(aXml, "x", 1); //** X
                            iParameters.iMarginTop = MiscUtils.getAttributeAsFloat(aXml, "margin_top", 0); //** MARGIN TOP
                            iParameters.iMarginBottom = MiscUtils.getAttributeAsFloat(aXml, "margin_bottom", 0); //** MARGIN BOTTOM
                            iParameters.iMarginLeft = MiscUtils.getAttributeAsFloat(aXml, "margin_left", 0); //** MARGIN LEFT
                            iParameters.iMarginRight = MiscUtils.getAttributeAsFloat(aXml, "margin_right", 0); //** MARGIN RIGHT
                            iParameters.iGapX = MiscUtils.getAttributeAsFloat(aXml, "gap_x", 0); //** GAP X
                            iParameters.iGapY = MiscUtils.getAttributeAsFloat(aXml, "gap_y", 0); //** GAP Y
                            iParameters.iMinimumY = MiscUtils.getAttributeAsFloat(aXml, "minimum_y", 0); //** MINIMUM Y
                            iParameters.iMaximumY = MiscUtils.getAttributeAsFloat(aXml, "maximum_y", 0); //** MAXIMUM Y
                            String iAlign = MiscUtils.getAttributeAsString(aXml, "align", null); //** ALIGN
                            // The align starts as centre, so a missing or unknown value stays
                            // centred.
                            iParameters.iAlign = EngineEnums.EAlign.ECentre; //** DEFAULT CENTRE
                            if (iAlign != null) {
                                if (iAlign.equalsIgnoreCase("left")) {
                                    iParameters.iAlign = EngineEnums.EAlign.ELeft;
                                }
                                if (iAlign.equalsIgnoreCase("right")) {
                                    iParameters.iAlign = EngineEnums.EAlign.ERight;
                                }
                                if (iAlign.equalsIgnoreCase("centre")) {
                                    iParameters.iAlign = EngineEnums.EAlign.ECentre;
                                }
                            }

                        } else if (aXml.getName().equalsIgnoreCase("Pressed")) {
                            iParameters.pressedDrawable = MiscUtils.getAttributeAsString(aXml, "name", null);
                        }
                        break;

                    case XmlPullParser.END_TAG: // </endTag>
                        // Only the </Layout> end tag stops parsing. End tags of child elements
                        // fall through to the next event.
                        if (aXml.getName().equalsIgnoreCase("Layout")) { //** End of this layout
                            // Runs after every child tag is read, so the Template and Handle
                            // values are complete.
                            resolveTemplate();
                            // The parser is left on </Layout> for the caller to continue from.
                            return; //** Leave without reading another event
                        }
                        break;
                }  //** End Switch

                eventType = aXml.next();

            } //** End While

        } catch (Exception e) {
            // A parse error stops reading. The fields set so far are kept and no template is
            // resolved.
            e.printStackTrace();
            System.out.println("ALEX: EXCEPTION PARSING XML FOR LAYOUT: " + e.toString());
        }

    } //** End Constructor****************************************************

    /*** Beg Constructor - Layout *******************************************
    ** 
    ** Passes in properties directly
    **
    /**************************************************************************/
    public Layout(BaseLayoutParameters aParameters) {
        // No aspect fixing or XML parsing happens here. The card faces stay as the empty two-slot
        // array.
        iParameters = aParameters;
    } //** End Constructor****************************************************

    /*** Beg Method - getOffScreenY ***********************************************************
    **
    ** Converts a fraction of the screen to pixels
    **
    /**************************************************************************/
    private float getOffScreenY(float aOffScreen, boolean aVertical) { //** Y IS TRUE X IS FALSE
        // For example, 0.25 of a 1920 pixel height gives 480 pixels.
        float iOffScreen = (aVertical ? EngineGlobals.iScreenHeight * aOffScreen : EngineGlobals.iScreenWidth * aOffScreen);
        return iOffScreen;
    }//*** End Method - getOffScreenY **************************************************************

    /*** Beg Method - getScrollSpeed ***********************************************************
    **
    ** Converts a fraction of the screen to pixels
    **
    /**************************************************************************/
    private float getScrollSpeed(float aSpeed, boolean aVertical) { //** Y IS TRUE X IS FALSE
        float iScrollSpeed = (aVertical ? EngineGlobals.iScreenHeight * aSpeed : EngineGlobals.iScreenWidth * aSpeed);
        return iScrollSpeed;
    }//*** End Method - getScrollSpeed **************************************************************

    /*** Beg Method - fixAspect ***********************************************************
    ** 
    ** Works out a missing width or height from the aspect
    **
    /**************************************************************************/
    private void fixAspect() {
        // For example, height 0.5 with aspect 2 gives width 1. If both sizes are 0 they stay 0.
        if (iParameters.iAspect != 0 && (iParameters.iWidth == 0 || iParameters.iHeight == 0)) { //** If have aspect but not width or height
            if (iParameters.iWidth == 0) { //** If only one is 0 then work out the other using the aspect
                iParameters.iWidth = iParameters.iHeight * iParameters.iAspect;
            } else {
                iParameters.iHeight = iParameters.iWidth / iParameters.iAspect;

            }
        }
    }//*** End Method - fixAspect **************************************************************

    /*** Beg Method - getParameters ***********************************************************
    ** 
    ** Returns the layout parameters
    **
    /**************************************************************************/
    public BaseLayoutParameters getParameters() {
        return iParameters;
    }//*** End Method - getParameters **************************************************************

    /*** Beg Method - getScrollDirection *****************************************************************
    ** 
    ** Maps the direction attribute to a scroll direction
    **
    /**************************************************************************/
    private EngineEnums.EScrollDirection getScrollDirection(String aScrollDirection) {
        // Matching is case-insensitive, and any value other than the two names maps to ENone.
        return aScrollDirection.equalsIgnoreCase("on_from_top") ? EngineEnums.EScrollDirection.EOnFromTop : aScrollDirection.equalsIgnoreCase("on_from_bottom") ? EngineEnums.EScrollDirection.EOnFromBottom : EngineEnums.EScrollDirection.ENone;
    } //*** End Method - getScrollDirection *********************************************************************


    private void resolveTemplate() {
        if (iTemplateName != null) {
            //** Pick out the level
            TemplateLevel iTemplateLevel = TemplateManager.getInstance().getLevel(iTemplateName, this.iTemplateLevel);
            if (iTemplateLevel == null) { //** Log if not found
                Log.d("Layout", "LEVEL NOT FOUND: " + iTemplateName + " " + this.iTemplateLevel);
            } else {
                if (iNVP != null) { //** Does this layout have any properties we need to resolve?
                    // The handles must be applied to the level before the faces are built, so that
                    // the faces see the resolved values.
                    iTemplateLevel.resolveTemplate(iNVP);
                }
                createCardFacesFromLevel(iTemplateLevel);
            }
        }
    }


    private void createCardFacesFromLevel(TemplateLevel aLevel) { //** All faces
        // The array is sized by the face enum and indexed by ordinal. It replaces any faces built
        // from Front or Native tags.
        iCardFaces = new CardFace[TemplateFace.ETemplateFace.values().length];

        iCardFaces[TemplateFace.ETemplateFace.EPlaceholder.ordinal()] = new CardFace(aLevel, TemplateFace.ETemplateFace.EPlaceholder, iParameters.iWidth, iParameters.iHeight);
        iCardFaces[TemplateFace.ETemplateFace.EFront.ordinal()] = new CardFace(aLevel, TemplateFace.ETemplateFace.EFront, iParameters.iWidth, iParameters.iHeight);
        iCardFaces[TemplateFace.ETemplateFace.ENative.ordinal()] = new CardFace(aLevel, TemplateFace.ETemplateFace.ENative, iParameters.iWidth, iParameters.iHeight);
        // The front and native parameters are re-pointed to the template faces, overriding those
        // from the tags.
        iParameters.iFront = iCardFaces[TemplateFace.ETemplateFace.EFront.ordinal()];
        iParameters.iNative = iCardFaces[TemplateFace.ETemplateFace.ENative.ordinal()];
    }


} //** End class - Layout
