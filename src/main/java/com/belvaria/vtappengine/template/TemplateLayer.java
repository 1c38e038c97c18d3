/*
 * Holds the settings of one template layer, read from the attributes of a Layer element in XML and
 * later filled in with user input values. The XML constructor reads the attributes from the
 * parser's current tag and parses edge insets for extendable resources. It then advances the
 * shared parser past this layer's end tag, so the caller can read the next layer, and fingerprints
 * the parsed settings into a hash. resolveTemplate is called afterwards with name/value input
 * pairs to swap in resource names, percentages, colours and a thumbnail URL matched by this
 * layer's handles. getClone builds a copy through the no-argument constructor and the setters.
 */
package com.belvaria.vtappengine.template;

import android.graphics.Paint;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A template may have one or more layers. This class represents
 * a single layer in a template.
 *
 */
public class TemplateLayer {
	// Parameters that belong to this layer
	private EngineEnums.ELayerType iType;							/** The type of layer */
	private EngineEnums.ELayerSubtype iSubtype;					/** The subtype of the layer */
	private int iOrdinal;										/** Ordinal for this layer */
	private String iResourceName;								/** Resource name as a string */
	private String iHandle;										/** The "handle" attribute from the xml */
	private String percentageHandle;                            /** The handle used to reference this instance of percentage from the text input */
	private String layerName;                                  /** The name of the layer */

	private String colourHandle;                               /** The handle used to reference this instance of colour from the text input */

	private EEdgeInset iEdgeInset;		/** If needed, optional edge inset data */

	private EngineEnums.EDimensionType iDimensionType;			/** Dimension type for this layer */
	private float iWidth, iHeight, iX, iY;						/** Size and position of this layer */
	private Paint.Align textAlign;							    /** The paint text align, if available */

	private String iTextSize;									/** Text size for this layer */
	private String iShadowTextSize;									/** Text size for the Shadow for this layer */
	private String iColour;										/** Text colour for this layer */
	private String iShadowColour;								/** Shadow Text colour for this layer */
	private String iFont;										/** Font name to load */
    private String downloadUrl;      /** The internet URL for this bitmap's thumbnail */
	/**
	 * Fingerprint of the parsed settings, computed once in the XML constructor.
	 */
	private int layerHashCode;
	/**
	 * Input pair name whose value resolveTemplate stores as the download URL, whatever this
	 * layer's handles are.
	 */
	public static final String TEMPLATE_LAYER_THUMBNAIL_URL = "thumb_url";


	private int textColour = 0;                                   /** The actual resolved text colour for this layer */
    private float percentage;                                /** Percentage for this layer */


    /**
     * Alpha applied when resolveTemplate builds the opaque dial colour.
     */
    private final int dialColourAlpha = 153;
    /**
     * Both dial colours keep these initial values until resolveTemplate matches the colour handle.
     */
    private int dialColour = 222;
    private int opaqueDialColour = 222;

    /**
     * Colour from app resources, set in the XML constructor and passed as the fallback when
     * resolveTemplate converts a colour string.
     */
    private int defaultColour = 0;

    /**
     * The XML constructor sets at most one of these flags; the setters can set both.
     */
    private boolean flipHorizontally;
    private boolean flipVertically;

    private float opacity;

	/** The default constructor */
	public TemplateLayer() {
		// Only these three enums are set here; strings stay null, numbers and opacity stay 0 and
		// the edge inset stays null until setters fill them, as getClone does.
		super();

        // Initialise variables here
        iType = EngineEnums.ELayerType.ENone;
        iSubtype = EngineEnums.ELayerSubtype.ENone;
        iDimensionType = EngineEnums.EDimensionType.EMatchParent;

	}

	/** The standard constructor */
	public TemplateLayer(int aLayerIndex, XmlPullParser parser) {
		super();

		// Initialise variables here
        iType = EngineEnums.ELayerType.ENone;
        iSubtype = EngineEnums.ELayerSubtype.ENone;
        iDimensionType = EngineEnums.EDimensionType.EMatchParent;

		// Set parameters
		iOrdinal = aLayerIndex;

		// Parse values out of xml
		iResourceName = MiscUtils.getAttributeAsString(parser,"name", null);
		// With a null handle, resolveTemplate makes no substitutions at all for this layer.
		iHandle = MiscUtils.getAttributeAsString(parser,"handle", null);
		// These two handles default to empty, so they can only match an input pair whose name is
		// empty.
		percentageHandle = MiscUtils.getAttributeAsString(parser,"percentage_handle", "");
		colourHandle = MiscUtils.getAttributeAsString(parser,"colour_handle", "");

        String lType = MiscUtils.getAttributeAsString(parser,"type", null);
        iType = MiscUtils.getLayerType(lType);

        String lSubtype = MiscUtils.getAttributeAsString(parser,"subtype", null);
        iSubtype = MiscUtils.getLayerSubtype(lSubtype);

        String lDimType = MiscUtils.getAttributeAsString(parser,"dimension_type", null);
        iDimensionType = EngineEnums.EDimensionType.getType(lDimType);

        // A missing position defaults to 0 and a missing size to 1.
        iX = MiscUtils.getAttributeAsFloat(parser,"x", 0f);
        iY = MiscUtils.getAttributeAsFloat(parser,"y", 0f);

        iWidth = MiscUtils.getAttributeAsFloat(parser,"width", 1f);
        iHeight = MiscUtils.getAttributeAsFloat(parser,"height", 1f);

		iTextSize = MiscUtils.getAttributeAsString(parser,"text_size", null);
		iShadowTextSize = MiscUtils.getAttributeAsString(parser,"shadow_text_size", null);
		iColour = MiscUtils.getAttributeAsString(parser,"colour", null);
		iShadowColour = MiscUtils.getAttributeAsString(parser,"shadow_colour", null);
		iFont = MiscUtils.getAttributeAsString(parser,"font", null);
        // Alignment falls back to centre when the attribute is absent.
        textAlign = MiscUtils.getAttributeAsPaintAlign(parser,"text_align", Paint.Align.CENTER);
        layerName = MiscUtils.getAttributeAsString(parser,"layerName", "");

        // A missing opacity defaults to 1.
        opacity = MiscUtils.getAttributeAsFloat(parser,"opacity", 1f);

        // Get the flip type
        String flipString = MiscUtils.getAttributeAsString(parser,"flip","none");
        EngineEnums.EFlip flipType = MiscUtils.getFlipType(flipString);

        // The flip attribute sets at most one flag; "none" or any other flip type clears both.
        if (flipType.equals(EngineEnums.EFlip.EFlipHorizontally)){
            flipHorizontally = true;
            flipVertically = false;
        } else if (flipType.equals(EngineEnums.EFlip.EFlipVertically)){
            flipHorizontally = false;
            flipVertically = true;
        } else {
            flipHorizontally = false;
            flipVertically = false;
        }


        try {
			// The inset object is created for every layer type because the hash below reads its
			// four fields; only EResourceToExtend layers fill them from the XML.
			iEdgeInset = new EEdgeInset();
			
			// If this is a resourceToExtend type then check for edge inset data
			if (iType == EngineEnums.ELayerType.EResourceToExtend) {
				iEdgeInset.parseEdgeInsets(parser);
			}
		
			// Move to the next Layer tag so we can parse the next Layer
			// If there are no more tags, this stops at the end of the document
			moveToNextLayer(parser);
		} 
		catch (Exception ex) {
			// Parse failures are logged and swallowed, so the layer is still built from whatever
			// attributes were already read.
			ex.printStackTrace();
			Log.d("TemplateLayer","EXCEPTION PARSING XML FOR LAYOUT: " + ex.toString());
		}


		// Compute a hash code for equality
		StringBuilder sb = new StringBuilder();
		// The settings are appended in a fixed order, with null strings written as "null". The
		// hash of the resulting string becomes the fingerprint; for example, ordinal 2 and name
		// "bg" start the string as "2bg". Layers built from identical attributes at the same
		// ordinal get equal values. Opacity, flips and values set later by resolveTemplate are not
		// part of it.
		sb.append(iOrdinal);
		sb.append(iResourceName);
		sb.append(iHandle);
		sb.append(percentageHandle);
		sb.append(colourHandle);
		sb.append(iType);
		sb.append(iSubtype);
		sb.append(iDimensionType);
		sb.append(iX);
		sb.append(iY);
		sb.append(iWidth);
		sb.append(iHeight);
		sb.append(iTextSize);
		sb.append(iShadowColour);
		sb.append(iShadowTextSize);
		sb.append(iColour);
		sb.append(iFont);
		sb.append(textAlign);
		sb.append(layerName);
		sb.append(iEdgeInset.EEdgeInset_EBottom);
		sb.append(iEdgeInset.EEdgeInset_ELeft);
		sb.append(iEdgeInset.EEdgeInset_ERight);
		sb.append(iEdgeInset.EEdgeInset_ETop);

		// Set the layer hash
		layerHashCode = sb.toString().hashCode();

        // Kept as the fallback for colour strings that resolveTemplate converts when the colour
        // handle matches.
        defaultColour = EngineGlobals.iResources.getColor(R.color.button_material_dark);
        // The colour attribute is stored without a leading '#', so one is added here. With no
        // colour attribute the helper receives "#null", and 0 is the fallback passed to it.
        textColour = MiscUtils.getColourFromHexCode("#"+getColour(),0);

		// Check for valid values
		if (iType == null) {
			// The hash above was built before this check, so it records the type as it was at that
			// point.
			iType = EngineEnums.ELayerType.ENone;
		}
	}

	public int getOrdinal() {
		return iOrdinal;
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

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    /**
     * Set from the colour attribute in the constructor, then replaced by the dial colour when
     * resolveTemplate matches the colour handle.
     */
    public int getTextColour() {
        return textColour;
    }

    public void setTextColour(int textColour) {
        this.textColour = textColour;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Applies input pairs to this layer. Each pair name is compared case-insensitively against the
     * handle, the percentage handle, the colour handle and the thumbnail key, and every pair is
     * tested against all four. A later pair with a matching name overrides an earlier one. Nothing
     * is matched when the handle is null, even if the percentage or colour handle is set.
     */
    public void resolveTemplate(ArrayList<NameValuePair> textInputValues) {

        if (iHandle != null) {
			for (NameValuePair nameValuePair : textInputValues) {
                if (nameValuePair.getName().equalsIgnoreCase(iHandle)){
                    // The input value replaces the resource name read from the XML.
                    iResourceName = nameValuePair.getValue();
                }

                if (nameValuePair.getName().equalsIgnoreCase(percentageHandle)) {
                    try {
                        percentage = Float.parseFloat(nameValuePair.getValue());
                    } catch (NumberFormatException e) {
                        // A value that is not a number, such as "N/A" for a missing stat, leaves
                        // the percentage as it was.
                    }
                }

                if (nameValuePair.getName().equalsIgnoreCase(colourHandle)) {
                    String colourString = nameValuePair.getValue();
                    // Both colours are derived from the same string, the opaque one with the fixed
                    // alpha. The text colour then follows the dial colour, overriding the value
                    // set in the constructor.
                    dialColour = MiscUtils.getColourFromString(colourString,defaultColour);
                    opaqueDialColour = MiscUtils.getColourFromString(dialColourAlpha,colourString,defaultColour);
                    textColour = dialColour;
                }


                // The key is fixed rather than per layer, so every layer with a handle takes the
                // same URL from a given input list.
                if (nameValuePair.getName().equalsIgnoreCase(TEMPLATE_LAYER_THUMBNAIL_URL)) {
                    downloadUrl = nameValuePair.getValue();
                }
            }
		}

        // A layer with a handle but no name and no matching input uses the handle itself as its
        // resource name.
        if (iResourceName == null && iHandle != null){
            iResourceName = iHandle;
        }
        
		// Stripping runs after the fallback, so a handle used as the name is reduced as well.
		if (getLayerType() == EngineEnums.ELayerType.EResource ||
				getLayerType() == EngineEnums.ELayerType.EResourceToExtend) {
			iResourceName = removeSubFolders(iResourceName);
		}
	}

	/**
	 * Keeps only the text after the last '/'; for example, "icons/small/star" becomes "star". A
	 * name ending in '/' becomes empty, and a name with no slash is returned unchanged.
	 */
	private String removeSubFolders(String aRawName) {
		if (aRawName == null) {
			return null;
		}
		else {
			// Get the last instance of a '/' symbol. If none, then resource name is correct
			int lSlash = aRawName.lastIndexOf("/");
			if (lSlash != -1) {
				aRawName = aRawName.substring(lSlash + 1, aRawName.length());
			}
		}
		
		return aRawName;
	}

	public void setiOrdinal(int iOrdinal) {
		this.iOrdinal = iOrdinal;
	}

	public EEdgeInset getiEdgeInset() {
		return iEdgeInset;
	}
	
	/**
	 * Prints the main parsed fields to standard output for debugging; percentage, resolved
	 * colours, opacity and flips are not printed.
	 */
	public void dump() {
		System.out.println("ALEX:        ------ TEMPLATE LAYER ------");
		System.out.println("ALEX:        ORDINAL=" + iOrdinal);
		System.out.println("ALEX:        RESOURCE NAME=" + iResourceName);
		System.out.println("ALEX:        TYPE=" + iType);
		System.out.println("ALEX:        SUBTYPE=" + iSubtype);
		System.out.println("ALEX:        X/Y=" + iX + "/" + iY);
		System.out.println("ALEX:        WIDTH/HEIGHT=" + iWidth + "/" + iHeight);
		System.out.println("ALEX:        DIM TYPE=" + iDimensionType);
		System.out.println("ALEX:        TEXT SIZE=" + iTextSize);
		System.out.println("ALEX:        SHADOW TEXT SIZE=" + iShadowTextSize);
		System.out.println("ALEX:        COLOUR=" + iColour);
		System.out.println("ALEX:        SHADOW COLOUR=" + iShadowColour);
		System.out.println("ALEX:        FONT=" + iFont);
		System.out.println("ALEX:        HANDLE=" + iHandle);
		System.out.println("ALEX:        ----------------------------");
	}

	public void setiResourceName(String iResourceName) {
		this.iResourceName = iResourceName;
	}

	public void setiType(EngineEnums.ELayerType iType) {
		this.iType = iType;
	}

	public void setiSubtype(EngineEnums.ELayerSubtype iSubtype) {
		this.iSubtype = iSubtype;
	}

	public void setiX(float iX) {
		this.iX = iX;
	}

	public void setiY(float iY) {
		this.iY = iY;
	}

	public void setiWidth(float iWidth) {
		this.iWidth = iWidth;
	}

	public void setiHeight(float iHeight) {
		this.iHeight = iHeight;
	}

	public void setiDimensionType(EngineEnums.EDimensionType iDimensionType) {
		this.iDimensionType = iDimensionType;
	}

	public void setiTextSize(String iTextSize) {
		this.iTextSize = iTextSize;
	}

	public void setiColour(String iColour) {
		this.iColour = iColour;
	}

	public void setiFont(String iFont) {
		this.iFont = iFont;
	}

	public void setiHandle(String iHandle) {
		this.iHandle = iHandle;
	}

	public void setiShadowTextSize(String iShadowTextSize) {
		this.iShadowTextSize = iShadowTextSize;
	}

	public void setiShadowColour(String iShadowColour) {
		this.iShadowColour = iShadowColour;
	}

	public void setiEdgeInset(EEdgeInset iEdgeInset) {
		this.iEdgeInset = iEdgeInset;
	}

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getPercentageHandle() {
        return percentageHandle;
    }

    public void setPercentageHandle(String percentageHandle) {
        this.percentageHandle = percentageHandle;
    }

    public int getDialColour() {
        return dialColour;
    }

    public void setDialColour(int dialColour) {
        this.dialColour = dialColour;
    }

    public void setColourHandle(String colourHandle) {
        this.colourHandle = colourHandle;
    }

    public int getOpaqueDialColour() {
        return opaqueDialColour;
    }

    public void setOpaqueDialColour(int opaqueDialColour) {
        this.opaqueDialColour = opaqueDialColour;
    }

    public String getColourHandle() {
        return colourHandle;
    }

	public int getLayerHashCode() {
		return layerHashCode;
	}

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isFlipVertically() {
        return flipVertically;
    }

    public void setFlipVertically(boolean flipVertically) {
        this.flipVertically = flipVertically;
    }

    public boolean isFlipHorizontally() {
        return flipHorizontally;
    }

    public void setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
    }

    /**
     * Copies each field through its setter onto a layer made by the no-argument constructor. The
     * edge inset object is shared rather than copied, so changing it affects both layers. The hash
     * code, download URL and default colour are not carried over, so the clone reports a hash of 0
     * and a null URL.
     */
    public TemplateLayer getClone() {
        TemplateLayer templateLayer = new TemplateLayer();

        templateLayer.setiEdgeInset(iEdgeInset);
        templateLayer.setiResourceName(iResourceName);
        templateLayer.setiHandle(iHandle);
        templateLayer.setiOrdinal(iOrdinal);
        templateLayer.setiColour(iColour);
        templateLayer.setiDimensionType(iDimensionType);
        templateLayer.setiFont(iFont);
        templateLayer.setiHeight(iHeight);
        templateLayer.setiShadowColour(iShadowColour);
        templateLayer.setiShadowTextSize(iShadowTextSize);
        templateLayer.setiSubtype(iSubtype);
        templateLayer.setiType(iType);
        templateLayer.setiWidth(iWidth);
        templateLayer.setiTextSize(iTextSize);
        templateLayer.setiX(iX);
        templateLayer.setiY(iY);
        templateLayer.setTextAlign(textAlign);
        templateLayer.setPercentage(percentage);
        templateLayer.setPercentageHandle(percentageHandle);
        templateLayer.setColourHandle(colourHandle);
        templateLayer.setDialColour(dialColour);
        templateLayer.setOpaqueDialColour(opaqueDialColour);
        templateLayer.setLayerName(getLayerName());
        templateLayer.setTextColour(textColour);
        templateLayer.setOpacity(opacity);
        templateLayer.setFlipHorizontally(isFlipHorizontally());
        templateLayer.setFlipVertically(isFlipVertically());

        return templateLayer;

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getiHandle() {
        return iHandle;
    }

    /**
     * Reads parser events until it reaches the end tag of a Layer element, matched
     * case-insensitively, or the end of the document. The constructor calls it so the caller's
     * parser stops on this layer's closing tag, ready for the next layer. Parser errors are
     * printed and swallowed, leaving the parser wherever it stopped.
     */
    public static void moveToNextLayer(XmlPullParser xmlPullParser) {
        try {
            int event = xmlPullParser.next();
            while (event != XmlPullParser.END_DOCUMENT){
                switch (event) {
                    case XmlPullParser.END_TAG:
                        // Only end tags are checked, so the end tags of nested elements are
                        // skipped and the first Layer end tag reached ends the walk.
                        if (xmlPullParser.getName().equalsIgnoreCase("Layer")) {
                            return;
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
