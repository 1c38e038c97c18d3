package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.util.Log;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.template.EEdgeInset;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtappengine.template.TemplateLevel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The Class CardFace.
 */
public class CardFace
{
	/** The i face. */
	private TemplateFace.ETemplateFace iFace;

	/** The i parent width. */
	private float iParentWidth;

	/** The i parent height. */
	private float iParentHeight;

	/** The i layers. */
	private ArrayList<Layer> iLayers;

	/** The i is loaded. */
	private boolean iIsLoaded;

	/** The should construct */
	private boolean iShouldConstruct;

	/** Indicates whether this is the back of the card. */
	private boolean cardBack;

	/**
	 * Defaults to true; only the six-argument constructor can set it false.
	 */
	private boolean hasAlpha;

	private String url;

	/**
	 * Instantiates a new card face.
	 * 
	 * @param templateLevel
	 *            the template level
	 * @param face
	 *            the face
	 * @param parentWidth
	 *            the parent width
	 * @param parentHeight
	 *            the parent height
	 */
	public CardFace(TemplateLevel templateLevel, TemplateFace.ETemplateFace face, float parentWidth, float parentHeight)
	{
		// These defaults are what remain when init finds no face or throws: not loaded,
		// constructible, not a back, iFace null, parent size zero, and an empty, non-null layer
		// list.
		this.iLayers = new ArrayList<Layer>();
		this.iIsLoaded = false;
		this.iShouldConstruct = true;
		this.cardBack = false;
		this.hasAlpha = true;

		// Initialise the face from the template level
		this.init(templateLevel, face, parentWidth, parentHeight, false);
	}

	/**
	 * Instantiates a new card face. Used to indicate whether this card face is the back of the card.
	 * 
	 * @param templateLevel
	 *            the template level
	 * @param face
	 *            the face
	 * @param parentWidth
	 *            the parent width
	 * @param parentHeight
	 *            the parent height
	 * @param isBack
	 *            Indicates whether this card face is a card back.
	 * @param hasAlpha
	 *            indicates whether the image has an alpha channel
	 */
	public CardFace(TemplateLevel templateLevel, TemplateFace.ETemplateFace face, float parentWidth, float parentHeight, boolean isBack, boolean hasAlpha)
	{
		this.iLayers = new ArrayList<Layer>();
		this.iIsLoaded = false;
		this.iShouldConstruct = true;
		// Reset here and set from isBack in init only when the template has the face; otherwise
		// the face is never marked as a back.
		this.cardBack = false;
		this.hasAlpha = true;

		// Indicates if the card face has an alpha channel
		this.hasAlpha = hasAlpha;

		// Initialise the face from the template level
		this.init(templateLevel, face, parentWidth, parentHeight, isBack);
	}

	/**
	 * Inits the.
	 * 
	 * @param templateLevel
	 *            the template level
	 * @param face
	 *            the face
	 * @param parentWidth
	 *            the parent width
	 * @param parentHeight
	 *            the parent height
	 * @param isBack
	 *            if is back
	 */
	private void init(TemplateLevel templateLevel, TemplateFace.ETemplateFace face, float parentWidth, float parentHeight, boolean isBack)
	{
		// Any exception is logged and swallowed, leaving the object in whatever state it had
		// reached.
		try
		{
			// Check to ensure that there is a face associated with the template to avoid a NullPointerException
			if (templateLevel.getFace(face) != null)
			{
				// Check whether the card should be constructed
				this.iShouldConstruct = templateLevel.getFace(face).shouldConstruct();
				// iFace must be assigned before createLayers, which looks the face up again by
				// iFace.
				this.iFace = face;
				this.iParentWidth = parentWidth;
				this.iParentHeight = parentHeight;
				this.cardBack = isBack;

				// Creates the card face's list containing the template layers
				this.createLayers(templateLevel);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("CardFace", "Exception " + e.getMessage());
		}
	}

	/**
	 * Instantiates a new card face.
	 * 
	 * @param parser
	 *            the parser
	 * @param front
	 *            the front
	 * @param parentWidth
	 *            the parent width
	 * @param parentHeight
	 *            the parent height
	 */
	public CardFace(XmlResourceParser parser, boolean front, float parentWidth, float parentHeight)
	{
		this.iLayers = new ArrayList<Layer>();
		this.iIsLoaded = false;
		this.iShouldConstruct = true;
		this.cardBack = false;
		this.hasAlpha = true;
		this.iFace = front ? TemplateFace.ETemplateFace.EFront : TemplateFace.ETemplateFace.ENative;
		this.iParentWidth = parentWidth;
		this.iParentHeight = parentHeight;

		try
		{
			// Expects the parser to sit on a Front or Native start tag. Layer tags are collected
			// until the matching end tag; all other tags are skipped.
			int eventType = parser.next();

			while (true)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					// Tag names are compared ignoring case.
					if (parser.getName().equalsIgnoreCase("Layer"))
						this.iLayers.add(new Layer(parser));
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					// Parsing stops at the first closing Front or Native tag whichever face was
					// requested, so such a tag nested inside would end the face early.
					if (parser.getName().equalsIgnoreCase("Front") || parser.getName().equalsIgnoreCase("Native"))
					{
						// Only reaching the closing tag marks the face loaded. Hitting end of
						// document or an exception leaves it unloaded but keeps the layers parsed
						// so far.
						this.iIsLoaded = true;
						break;
					}
				}
				else if (eventType == XmlPullParser.END_DOCUMENT)
					break;

				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("CardFace", "EXCEPTION PARSING XML FOR LAYOUT: " + e.toString());
		}
	}

	/**
	 * Creates the layers.
	 * 
	 * @param templateLevel
	 *            the template level
	 */
	private void createLayers(TemplateLevel templateLevel)
	{
		// Replaces any earlier layer list. An exception part way keeps the layers built so far and
		// leaves iIsLoaded as it was.
		try
		{
			// Initialise the list
			this.iLayers = new ArrayList<Layer>();

			// Get the face from the template level
			TemplateFace templateFace = templateLevel.getFace(this.iFace);

			// Handle cases where faces may not exist
			if (templateFace != null)
			{
				// Get the number of layers
				int numLayers = templateFace.getLayerCount();

				// Create each layer
				for (int i = 0; i < numLayers; i++)
				{
					// Get the TemplateLayer using the basic layer list
					TemplateLayer templateLayer = templateFace.getLayerFromListPos(i);

					// Null template layers are skipped, so layer indices here are positions in the
					// filtered list and can be fewer than the template count. With 5 template
					// layers and the second null, index 1 here is the third template layer.
					if (templateLayer != null)
					{
						// Create a Layer from the TemplateLayer
						Layer layer = new Layer(templateLayer);
						// Add the new layer to the list
						this.iLayers.add(layer);
					}
				}

				// The face counts as loaded if the template has any layers
				if (numLayers > 0)
				{
					// This holds even when every template layer was null and the list stayed
					// empty.
					this.iIsLoaded = true;
				}
			}
			else
			{
				// No face, so no template to construct so we say that it hasn't been loaded successfully
				this.iIsLoaded = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("CardFace", "Exception " + e.getMessage());
		}
	}

	/**
	 * Gets the layer count.
	 * 
	 * @return the layer count
	 */
	public int getLayerCount()
	{
		return this.iLayers.size();
	}

	/**
	 * Gets the layer type.
	 * 
	 * @param index
	 *            the index
	 * @return the layer type
	 */
	public EngineEnums.ELayerType getLayerType(int index)
	{
		// Every per-layer accessor treats an out-of-range index as a missing layer and returns a
		// neutral value instead of throwing: ENone, null, zero or false.
		EngineEnums.ELayerType retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getLayerType();
		else
			retVal = EngineEnums.ELayerType.ENone;

		return retVal;
	}

	/**
	 * Text size is returned as the raw string, not a number.
	 */
	public String getTextSize(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getTextSize();
		else
			retVal = null;

		return retVal;
	}

	public String getShadowTextSize(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getShadowTextSize();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the layer subtype.
	 * 
	 * @param index
	 *            the index
	 * @return the layer subtype
	 */
	public EngineEnums.ELayerSubtype getLayerSubtype(int index)
	{
		EngineEnums.ELayerSubtype retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getLayerSubtype();
		else
			retVal = EngineEnums.ELayerSubtype.ENone;

		return retVal;
	}

	/**
	 * Gets the resource name.
	 * 
	 * @param index
	 *            the index
	 * @return the resource name
	 */
	public String getResourceName(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getResourceName();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the colour.
	 * 
	 * @param index
	 *            the index
	 * @return the colour
	 */
	public String getColour(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getColour();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the shadow colour.
	 * 
	 * @param index
	 *            the index
	 * @return the shadow colour
	 */
	public String getShadowColour(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getShadowColour();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the font.
	 * 
	 * @param index
	 *            the index
	 * @return the font
	 */
	public String getFont(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getFont();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the width.
	 * 
	 * @param index
	 *            the index
	 * @return the width
	 */
	public float getWidth(int index)
	{
		float retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getWidth();
		else
			retVal = 0.0F;

		return retVal;
	}

	/**
	 * Gets the height.
	 * 
	 * @param index
	 *            the index
	 * @return the height
	 */
	public float getHeight(int index)
	{
		float retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getHeight();
		else
			retVal = 0.0F;

		return retVal;
	}

	/**
	 * Gets the x.
	 * 
	 * @param index
	 *            the index
	 * @return the x
	 */
	public float getX(int index)
	{
		float retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getX();
		else
			retVal = 0.0F;

		return retVal;
	}

	/**
	 * Gets the y.
	 * 
	 * @param index
	 *            the index
	 * @return the y
	 */
	public float getY(int index)
	{
		float retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getY();
		else
			retVal = 0.0F;

		return retVal;
	}

	/**
	 * Gets the url.
	 * 
	 * @param index
	 *            the index
	 * @return the url
	 */
	public String getUrl(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getUrl();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the text align.
	 * 
	 * @param index
	 *            the index
	 * @return the text align
	 */
	public Paint.Align getTextAlign(int index)
	{
		// Null for an out-of-range index; callers passing this to Paint must check first.
		Paint.Align retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getTextAlign();
		else
			retVal = null;

		return retVal;
	}

	/**
	 * Gets the dial percentage.
	 * 
	 * @param index
	 *            the index
	 * @return the dial percentage
	 */
	public float getDialPercentage(int index)
	{
		float retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getPercentage();
		else
			retVal = 0.0F;

		return retVal;
	}

	/**
	 * Gets the dial colour.
	 * 
	 * @param index
	 *            the index
	 * @return the dial colour
	 */
	public int getDialColour(int index)
	{
		int retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getDialColour();
		else
			retVal = 0;

		return retVal;
	}

	/**
	 * Gets the text colour.
	 * 
	 * @param index
	 *            the index
	 * @return the text colour
	 */
	public int getTextColour(int index)
	{
		int retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getTextColour();
		else
			retVal = 0;

		return retVal;
	}

	/**
	 * Gets the opaque dial colour.
	 * 
	 * @param index
	 *            the index
	 * @return the opaque dial colour
	 */
	public int getOpaqueDialColour(int index)
	{
		int retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getOpaqueDialColour();
		else
			retVal = 0;

		return retVal;
	}

	/**
	 * Gets the layer name.
	 * 
	 * @param index
	 *            the index
	 * @return the layer name
	 */
	public String getLayerName(int index)
	{
		String retVal;

		// Unlike the other string accessors, the name and colour handle fall back to an empty
		// string rather than null.
		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getLayerName();
		else
			retVal = "";

		return retVal;
	}

	/**
	 * Returns the colour handle.
	 * 
	 * @param index
	 *            the index
	 * @return the colour handle
	 */
	public String getColourHandle(int index)
	{
		String retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getColourHandle();
		else
			retVal = "";

		return retVal;
	}

	/**
	 * Returns whether the image is flipped horizontally.
	 * 
	 * @param index
	 *            The layer index
	 * @return Indicates whether the layer should be horizontally flipped
	 */
	public boolean isFlipHorizontally(int index)
	{
		boolean retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).isFlipHorizontally();
		else
			retVal = false;

		return retVal;
	}

	/**
	 * Returns whether the image is flipped vertically.
	 * 
	 * @param index
	 *            The layer index
	 * @return Indicates whether the layer should be vertically flipped
	 */
	public boolean isFlipVertically(int index)
	{
		boolean retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).isFlipVertically();
		else
			retVal = false;

		return retVal;
	}

	/**
	 * False for every face other than EFront, and also when the template had no face and iFace
	 * stayed null.
	 */
	public boolean isFront()
	{
		return this.iFace == TemplateFace.ETemplateFace.EFront;
	}

	/**
	 * Gets the parent width.
	 * 
	 * @return the parent width
	 */
	public float getParentWidth()
	{
		return this.iParentWidth;
	}

	/**
	 * Gets the parent height.
	 * 
	 * @return the parent height
	 */
	public float getParentHeight()
	{
		return this.iParentHeight;
	}

	/**
	 * Indicates whether this card face is successfully loaded.
	 * 
	 * @return whether the card face is successfully loaded
	 */
	public boolean isLoaded()
	{
		return this.iIsLoaded;
	}

	/**
	 * Indicates if a card on this level should be constructed
	 * 
	 * @return should construct
	 */
	public boolean shouldConstruct()
	{
		return this.iShouldConstruct;
	}

	/**
	 * Gets the edge inset.
	 * 
	 * @param index
	 *            the index
	 * @return the edge inset
	 */
	public EEdgeInset getiEdgeInset(int index)
	{
		EEdgeInset retVal;

		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getiEdgeInset();
		else
			retVal = new EEdgeInset();

		return retVal;
	}

	/**
	 * Returns whether the card face represents the back of a card.
	 * 
	 * @return Whether the card face is the back of a card.
	 */
	public boolean isCardBack()
	{
		return this.cardBack;
	}

	/**
	 * Indicates whether the card image has an alpha channel.
	 * 
	 * @return Whether the card image has an alpha channel.
	 */
	public boolean isHasAlpha()
	{
		return hasAlpha;
	}

	/**
	 * Gets the opacity.
	 * 
	 * @param index
	 *            the index
	 * @return the opacity
	 */
	public float getOpacity(int index)
	{
		float retVal;

		// An out-of-range layer reads as fully opaque, not invisible.
		if (index >= 0 && index < this.iLayers.size())
			retVal = this.iLayers.get(index).getOpacity();
		else
			retVal = 1.0F;

		return retVal;
	}

	/**
	 * Dump.
	 */
	public void dump()
	{
		// Writes to standard output, then dumps each layer in list order.
		System.out.println("ALEX: ------ CARDFACE ------");
		System.out.println("ALEX: FACE=" + this.iFace);
		System.out.println("ALEX: NUMBER OF LAYERS=" + this.iLayers.size());
		System.out.println("ALEX: PARENT WIDTH/HEIGHT=" + this.iParentWidth + "/" + this.iParentHeight);
		System.out.println("ALEX: IS LOADED? " + this.iIsLoaded);

		for (Layer layer : this.iLayers)
			layer.dump();

		System.out.println("ALEX: ----------------------");
	}
}
