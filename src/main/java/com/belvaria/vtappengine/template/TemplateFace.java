/*
 * Parses one face of a card template from XML into layers stored in a SparseArray by ordinal. The
 * constructor reads the face's attributes and then its Layer elements up to the face's closing
 * tag. extendsWith appends more layers after the existing ones, including clones of another
 * template's front layers. Once parsed, a face can be resolved with name-value pairs, searched by
 * handle, name or type, cloned, and reduced to a hash that combines its layers' hashes.
 */
package com.belvaria.vtappengine.template;

import android.util.Log;
import android.util.SparseArray;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

// =============================================================================
// TEMPLATE FACE
// =============================================================================

public class TemplateFace implements Cloneable
{
	public static final String TAG = TemplateFace.class.getSimpleName();
	private ETemplateFace iFace;
	private boolean iCacheable;
	private boolean iConstruct;
	/**
	 * Keys are layer ordinals and iteration follows ascending key order, which is also drawing and
	 * hashing order.
	 */
	private SparseArray<TemplateLayer> iLayers = new SparseArray<TemplateLayer>();

	// ---------
	// template face enums
	// ---------
	public enum ETemplateFace
	{
		EFront,
		EBack,
		ENative,
		EPlaceholder,
		
		ETemplateFace_ESecondaryFront0,
		ETemplateFace_ESecondaryFront1,
		ETemplateFace_ESecondaryFront2,
		ETemplateFace_ESecondaryFront3,
		ETemplateFace_ESecondaryFront4,
		ETemplateFace_ESecondaryFrontSentinel,
		
		ETemplateFace_ESecondaryBack0,
		ETemplateFace_ESecondaryBack1,
		ETemplateFace_ESecondaryBack2,
		ETemplateFace_ESecondaryBack3,
		ETemplateFace_ESecondaryBack4,
		ETemplateFace_ESecondaryBackSentinel
	}
	
	
	// ---------
	// template face
	// ---------
	public TemplateFace()
	{
	}

	// ---------
	// template face
	// ---------
	public TemplateFace( ETemplateFace iFace, XmlPullParser iParser )
	{
		this.iFace = iFace;
		// Attributes are read from the parser's current tag before the parser advances. cacheable
		// defaults to false and construct to true.
		this.iCacheable = MiscUtils.getAttributeAsBoolean( iParser, "cacheable", false );
		this.iConstruct = MiscUtils.getAttributeAsBoolean( iParser, "construct", true );
		try
		{
			int eventType = iParser.next();
			// Parsing stops at the face's closing tag or at the end of the document, whichever
			// comes first.
			while( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch( eventType )
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_TAG:
						// faces other than placeholder and front end with the native tag
						String lEndTagName = iFace == ETemplateFace.EPlaceholder ? "Placeholder"
								: iFace == ETemplateFace.EFront ? "Front" : "Native";
						if( iParser.getName().equalsIgnoreCase( lEndTagName ) )
						{
							return;
						}
						// other end tags are handled like start tags
					case XmlPullParser.START_TAG:
						if( iParser.getName().equalsIgnoreCase( "Layer" ) )
						{
							int lOrdinal = MiscUtils.getAttributeAsInt( iParser, "ordinal", 0 );
							TemplateLayer lTemplateLayer = new TemplateLayer( lOrdinal, iParser );
							// A repeated ordinal replaces the layer stored earlier under that key.
							iLayers.put( lOrdinal, lTemplateLayer );
						}
						break;
				}
				eventType = iParser.next();
			}
		}
		catch( Exception iException )
		{
			// An exception ends parsing, and the face keeps the layers read before it.
			Log.d( TAG, "EXCEPTION PARSING XML FOR TEMPLATE FACE: " + iException.toString() );
		}
	}
	
	// ---------
	//extends with
	// ---------
	public void extendsWith( XmlPullParser iParser )
	{
		try
		{
			int eventType = iParser.next();
			while( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch( eventType )
				{
					case XmlPullParser.END_TAG:
						if( iParser.getName().equalsIgnoreCase( "Front" ) )
						{
							return;
						}
						// other end tags are handled like start tags
					case XmlPullParser.START_TAG:
						if( iParser.getName().equalsIgnoreCase( "Layer" ) )
						{
							// New layers are numbered from the current count, so a face holding
							// keys 0 to 2 appends at 3, 4 and so on.
							int lOrdinal = iLayers.size();
							String lImportID = MiscUtils.getAttributeAsString( iParser, "import", null );
							if( lImportID != null )
							{
								// append clones of the front layers of the imported template
								Template lTemplate= TemplateManager.getInstance().getTemplate( lImportID );
								if( lTemplate == null )
								{
									Log.e( TAG, "Could not find template " + lImportID );
									// A missing import is skipped by advancing past that Layer
									// element, so the remaining layers still load.
									TemplateLayer.moveToNextLayer( iParser );
									break;
								}
								// Imports always take the front face of the imported template's
								// level 1.
								TemplateFace lTemplateFace = lTemplate.getLevel( 1 ).getFace( ETemplateFace.EFront );
								int lTotalLayers = lTemplateFace.getLayerCount();
								for( int i = 0; i < lTotalLayers; i++ )
								{
									int lKey = lTemplateFace.iLayers.keyAt( i );
									TemplateLayer lLayerClone = lTemplateFace.iLayers.get( lKey ).getClone();
									// Each clone is renumbered to the next free ordinal. Importing
									// two layers into a face of three gives keys 3 and 4.
									lLayerClone.setiOrdinal( lOrdinal );
									iLayers.put( lOrdinal, lLayerClone );
									lOrdinal = iLayers.size();
								}
								TemplateLayer.moveToNextLayer( iParser );
							}
							else
							{
								TemplateLayer lTemplateLayer = new TemplateLayer( lOrdinal, iParser );
								iLayers.put( lOrdinal, lTemplateLayer );
							}
						}
						break;
				}
				eventType = iParser.next();
			}
		}
		catch( Exception iException )
		{
			iException.printStackTrace();
			Log.d( TAG, "Exception in extendsWith: " + iException.toString() );
		}
	}

	public ETemplateFace getFace()
	{
		return iFace;
	}

	public boolean isCacheable()
	{
		return iCacheable;
	}

	public boolean shouldConstruct()
	{
		return iConstruct;
	}

	public void resolveTemplate( ArrayList<NameValuePair> iNVP )
	{
		try
		{
			// resolve template with specified nvp
			TemplateLayer lLayer;
			int lLayerSize = iLayers.size();
			// An exception in one layer exits the loop, leaving the later layers unresolved.
			for( int i = 0; i < lLayerSize; i++ )
			{
				int lKey = iLayers.keyAt( i );
				lLayer = iLayers.get( lKey );
				if( lLayer != null )
				{
					lLayer.resolveTemplate( iNVP );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public int getLayerCount()
	{
		return iLayers == null ? 0 : iLayers.size();
	}

	public TemplateLayer getLayer( int iOrdinal )
	{
		// The bounds check uses the layer count, so the lookup only finds layers while the keys
		// run contiguously from 0. It returns null outside that range.
		return iOrdinal >= 0 && iOrdinal < iLayers.size() ? iLayers.get( iOrdinal ) : null;
	}

	// ---------
	// get layer by handle name
	// ---------
	public TemplateLayer getLayerByHandleName( String iHandle )
	{
		TemplateLayer lLayer = null;
		if( iHandle != null )
		{
			// find matching layer for the handle
			for( int i = 0; i < iLayers.size(); i++ )
			{
				int lKey = iLayers.keyAt( i );
				TemplateLayer lLayerFromList = iLayers.get( lKey );
				if( lLayerFromList.getiHandle() != null )
				{
					if( lLayerFromList.getiHandle().equals( iHandle ) )
					{
						lLayer = lLayerFromList;
						break;
					}
				}
			}
		}
		return lLayer;
	}

	// ---------
	// get layer by layer name
	// ---------
	public TemplateLayer getLayerByLayerName( String iLayerName )
	{
		TemplateLayer lLayer = null;
		if( iLayerName != null )
		{
			for( int i = 0; i < iLayers.size(); i++ )
			{
				int lKey = iLayers.keyAt( i );
				TemplateLayer lLayerFromList = iLayers.get( lKey );
				if( lLayerFromList.getLayerName() != null )
				{
					if( lLayerFromList.getLayerName().equals( iLayerName ) )
					{
						lLayer = lLayerFromList;
						break;
					}
				}
			}
		}
		return lLayer;
	}

	// ---------
	// get layer by type
	// ---------
	public TemplateLayer getLayerByType( EngineEnums.ELayerType iType )
	{
		TemplateLayer lLayer = null;
		if( iType != null )
		{
			for( int i = 0; i < iLayers.size(); i++ )
			{
				int lKey = iLayers.keyAt( i );
				TemplateLayer lLayer2 = iLayers.get( lKey );
				// Layers whose type differs, including a null type, are skipped, and the first
				// match in key order wins.
				if( lLayer2.getLayerType() == iType )
				{
					lLayer = lLayer2;
					break;
				}
			}
		}
		return lLayer;
	}

	// ---------
	// get layer from list pos
	// ---------
	public TemplateLayer getLayerFromListPos( int iNum )
	{
		// Takes a position in the sorted array, not an ordinal, so it works even when the keys
		// have gaps.
		int lKey = iLayers.keyAt( iNum );
		return iLayers.get( lKey );
	}

	// ---------
	// dump
	// ---------
	public void dump()
	{
		Log.d( TAG, " ------ TEMPLATE FACE ------" );
		Log.d( TAG, " FACE=" + iFace );
		Log.d( TAG, " CONSTRUCT=" + iConstruct );
		Log.d( TAG, " CACHEABLE=" + iCacheable );
		for( int i = 0; i < iLayers.size(); i++ )
		{
			int lKey = iLayers.keyAt( i );
			TemplateLayer lLayer = iLayers.get( lKey );
			lLayer.dump();
		}
		Log.d( TAG, " ---------------------------" );
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields shallowly, so this clone shares iLayers with the original.
		// getClone copies the layers instead.
		return super.clone();
	}

	// ---------
	// get clone
	// ---------
	public TemplateFace getClone()
	{
		TemplateFace clone = new TemplateFace();
		clone.iFace = this.getFace();
		clone.iCacheable = this.isCacheable();
		// A new array holding each layer's getClone result keeps the clone's layer set separate
		// from this face's.
		clone.iLayers = new SparseArray<TemplateLayer>();
		for( int i = 0; i < iLayers.size(); i++ )
		{
			int lKey = iLayers.keyAt( i );
			TemplateLayer lLayer = iLayers.get( lKey );
			clone.iLayers.put( lKey, lLayer.getClone() );
		}
		clone.iConstruct = this.iConstruct;
		return clone;
	}

	// -------
	// template face hash code
	// -------
	public int getTemplateFaceHashCode()
	{
		String lConcatenatedString = "";
		for( int i = 0; i < iLayers.size(); i++ )
		{
			int lKey = iLayers.keyAt( i );
			TemplateLayer lLayer = iLayers.get( lKey );
			// Layer hashes are joined as text in key order before hashing. Layer hashes 12 and 345
			// give the string "12345".
			lConcatenatedString += lLayer.getLayerHashCode();
		}
		return lConcatenatedString.hashCode();
	}
}
