/*
 * Describes one visual layer of a scene: its resource, type and subtype, position and size, text
 * styling, dial values, opacity, flips and edge insets. A layer is built either by copying every
 * property from a TemplateLayer or by reading attributes from a Layer XML element, and afterwards
 * it is read through getters; textAlign is the only property with a setter. The XML path fills
 * fewer fields, so values it never reads, such as shadow text size, shadow colour, text colour,
 * dial colours and the download URL, keep their defaults.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.template.EEdgeInset;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtappengine.utils.MiscUtils;

public class Layer {
    private TemplateLayer iTemplateLayer;
    private float iX;
    private float iY;
    private float iWidth;
    private float iHeight;
    private Paint.Align textAlign;
    private String iTextSize;
    private String iShadowTextSize;
    private String iColour;
    private String iShadowColour;
    private int textColour = 0;
    private String iFont;
    private String iResourceName;
    private String percentageHandle;
    private String colourHandle;
    private float percentage;
    private int dialColour;
    private int opaqueDialColour;
    /**
     * Fully opaque unless the source says otherwise; the XML path also falls back to 1.0 when the
     * attribute is absent.
     */
    private float opacity = 1.0f;
    private EngineEnums.ELayerType iType = EngineEnums.ELayerType.ENone;
    private boolean flipHorizontally;
	private boolean flipVertically;
    private EngineEnums.ELayerSubtype iSubtype = EngineEnums.ELayerSubtype.ENone;
    /**
     * Both constructors assign this, so the default remains only if the template copy fails before
     * reaching it.
     */
    private EngineEnums.EDimensionType iDimensionType = EngineEnums.EDimensionType.EMatchParent;
    private EEdgeInset iEdgeInset;
    private String url;
		private String layerName;
    
    /**
     * Copies each property from the template in turn and keeps the template itself, which dump
     * prints. Any exception is printed and swallowed, so the layer is still created, with every
     * field after the failing getter left at its default.
     */
    public Layer(TemplateLayer aTemplateLayer) {
        try {
            iTemplateLayer = aTemplateLayer;
            iResourceName = aTemplateLayer.getResourceName();
            iType = aTemplateLayer.getLayerType();
            iSubtype = aTemplateLayer.getLayerSubtype();
            iX = aTemplateLayer.getX();
            iY = aTemplateLayer.getY();
            iWidth = aTemplateLayer.getWidth();
            iHeight = aTemplateLayer.getHeight();
            iDimensionType = aTemplateLayer.getDimensionType();
            iTextSize = aTemplateLayer.getTextSize();
            iShadowTextSize = aTemplateLayer.getShadowTextSize();
            iColour = aTemplateLayer.getColour();
            iShadowColour = aTemplateLayer.getShadowColour();
            iFont = aTemplateLayer.getFont();
            iEdgeInset = aTemplateLayer.getiEdgeInset();
            url = aTemplateLayer.getDownloadUrl();
            textAlign = aTemplateLayer.getTextAlign();
            percentageHandle = aTemplateLayer.getPercentageHandle();
            percentage = aTemplateLayer.getPercentage();
            dialColour = aTemplateLayer.getDialColour();
            opaqueDialColour = aTemplateLayer.getOpaqueDialColour();
            colourHandle = aTemplateLayer.getColourHandle();
            textColour = aTemplateLayer.getTextColour();
						opacity = aTemplateLayer.getOpacity();
            flipHorizontally = aTemplateLayer.isFlipHorizontally();
						flipVertically = aTemplateLayer.isFlipVertically();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads attributes from the parser's current event, so the parser is expected to sit on the
     * Layer start tag. Defaults are null for strings, 0 for position and size, an empty string for
     * the two handles and 1.0 for opacity; afterwards the parser is advanced past the element's
     * content.
     */
    public Layer(XmlResourceParser aParser) {
        iResourceName = MiscUtils.getAttributeAsString(aParser, "name", null);
        iType = MiscUtils.getLayerType(MiscUtils.getAttributeAsString(aParser, "type", null));
        iSubtype = MiscUtils.getLayerSubtype(MiscUtils.getAttributeAsString(aParser, "subtype", null));
        iDimensionType = EngineEnums.EDimensionType.getType(MiscUtils.getAttributeAsString(aParser, "dimension_type", null));
        iX = MiscUtils.getAttributeAsFloat(aParser, "x", 0);
        iY = MiscUtils.getAttributeAsFloat(aParser, "y", 0);
        iWidth = MiscUtils.getAttributeAsFloat(aParser, "width", 0);
        iHeight = MiscUtils.getAttributeAsFloat(aParser, "height", 0);
        iTextSize = MiscUtils.getAttributeAsString(aParser, "text_size", null);
        iColour = MiscUtils.getAttributeAsString(aParser, "colour", null);
        iFont = MiscUtils.getAttributeAsString(aParser, "font", null);
        percentageHandle = MiscUtils.getAttributeAsString(aParser, "percentage_handle", "");
        colourHandle = MiscUtils.getAttributeAsString(aParser, "colour_handle", "");
        opacity = MiscUtils.getAttributeAsFloat(aParser, "opacity", 1.0f);

				// The flip attribute defaults to "none"; each recognised flip type sets exactly
				// one of the two booleans, and any other value clears both.
				EngineEnums.EFlip flipType = MiscUtils.getFlipType(MiscUtils.getAttributeAsString(aParser, "flip", "none"));

	      if(flipType.equals(EngineEnums.EFlip.EFlipHorizontally)) {
					flipHorizontally = true;
					flipVertically = false;
				} else if (flipType.equals(EngineEnums.EFlip.EFlipVertically)) {
					flipHorizontally = false;
					flipVertically = true;
				} else {
					flipHorizontally = false;
					flipVertically = false;
				}

        // Edge insets are parsed only for layers extended from a resource; for every other type
        // iEdgeInset stays null.
        if(iType == EngineEnums.ELayerType.EResourceToExtend) {
            iEdgeInset = new EEdgeInset();
            iEdgeInset.parseEdgeInsets(aParser);
        }

        // Stops on the first closing Layer tag, leaving the parser on that END_TAG so the caller's
        // loop resumes after this element; anything inside the element is skipped unread. Parser
        // errors are only logged, so the layer keeps the attributes already read.
        try {
            // Skip ahead to the closing Layer tag or the end of the document
            for (int eventType = aParser.next(); eventType != XmlResourceParser.END_DOCUMENT; eventType = aParser.next()) {
                switch (eventType) {
                    default:
                        break;
                    case XmlResourceParser.END_TAG:
                        // The tag name is compared ignoring case.
                        if (aParser.getName().equalsIgnoreCase("Layer")) {
                            return;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("Layer", "EXCEPTION PARSING XML FOR LAYER: " + e.toString());
        }
    }

    public EngineEnums.ELayerType getLayerType() {
        return iType;
    }

    public EngineEnums.ELayerSubtype getLayerSubtype() {
        return iSubtype;
    }

    public String getTextSize() {
        return iTextSize;
    }

    public String getShadowTextSize() {
        return iShadowTextSize;
    }

    public EngineEnums.EDimensionType getDimensionType() {
        return iDimensionType;
    }

    public String getResourceName() {
        return iResourceName;
    }

    public String getFont() {
        return iFont;
    }

    public float getWidth() {
        return iWidth;
    }

    public float getHeight() {
        return iHeight;
    }

    public float getX() {
        return iX;
    }

    public float getY() {
        return iY;
    }

    public String getColour() {
        return iColour;
    }

    public String getShadowColour() {
        return iShadowColour;
    }

    public EEdgeInset getiEdgeInset() {
        return iEdgeInset;
    }

    public Paint.Align getTextAlign() {
        return this.textAlign;
    }

    public int getTextColour() {
        return textColour;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public String getPercentageHandle() {
        return percentageHandle;
    }

    public float getPercentage() {
        return percentage;
    }

    public int getDialColour() {
        return dialColour;
    }

    public int getOpaqueDialColour() {
        return opaqueDialColour;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getColourHandle() {
        return colourHandle;
    }

		public float getOpacity() {
			return opacity;
		}

	public boolean isFlipHorizontally() {
		return flipHorizontally;
	}

	public boolean isFlipVertically() {
		return flipVertically;
	}

	/**
	 * Prints the layer's main fields to standard output, followed by the template layer's own
	 * dump.
	 */
	public void dump() {
        System.out.println("ALEX:    ------ LAYER ------");
        System.out.println("ALEX:    TYPE=" + iType);
        System.out.println("ALEX:    SUBTYPE=" + iSubtype);
        System.out.println("ALEX:    RESOURCE NAME=" + iResourceName);
        System.out.println("ALEX:    X/Y=" + iX + "/" + iY);
        System.out.println("ALEX:    WIDTH/HEIGHT=" + iWidth + "/" + iHeight);
        System.out.println("ALEX:    DIM TYPE=" + iDimensionType);
        System.out.println("ALEX:    TEXT SIZE=" + iTextSize);
        System.out.println("ALEX:    COLOUR=" + iColour);
        System.out.println("ALEX:    FONT=" + iFont);
        iTemplateLayer.dump();
        System.out.println("ALEX:    -------------------");
    }
    
    /**
     * Set only by the TemplateLayer constructor; a layer read from XML returns null.
     */
    public String getUrl() {
        return url;
    }
}
