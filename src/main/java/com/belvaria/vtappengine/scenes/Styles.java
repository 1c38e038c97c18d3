/*
 * Holds named style definitions in three maps, one per style kind, filled by parsing a styles XML
 * section with the parser chosen by the caller. Each Style element becomes a LayoutStyle,
 * LayerStyle or GridStyle keyed by its layoutName attribute. Lookups search layout, then layer,
 * then grid styles, so a name present in several maps resolves to the layout style. Attribute
 * queries go through that lookup and return false or null for blank or unknown names.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class Styles {
	
	public enum EStyleType {ELayoutStyle, ELayerStyle, EGridStyle };
		
	private HashMap<String, LayoutStyle> iLayoutStyles = new HashMap<String, LayoutStyle>();
	private HashMap<String, LayerStyle> iLayerStyles = new HashMap<String, LayerStyle>();
	private HashMap<String, GridStyle> iGridStyles = new HashMap<String, GridStyle>();
	
	public Styles() {
		
	}
	
	/**
	 * Starts from the parser's current event rather than advancing first, so the caller positions
	 * the parser at or before the section.
	 */
	public void addStyles(EStyleType aStyleType, XmlResourceParser aXpp) {
		try {
			int lEventType = aXpp.getEventType();
			boolean done = false;
			while (!done) {
				switch (lEventType) {
				
					case XmlPullParser.END_DOCUMENT:
						done = true;
						break;
				
					case XmlPullParser.START_TAG:							
						String lName = null;
						
						String lStyleName = "Style";
						if (aXpp.getName().equalsIgnoreCase(lStyleName)) {
							// A missing layoutName yields a null key, which HashMap accepts; a
							// repeated name overwrites the earlier style of that kind.
							lName = MiscUtils.getAttributeAsString(aXpp, "layoutName", null);			
							switch (aStyleType) {
							
								case ELayoutStyle:
									iLayoutStyles.put(lName, new LayoutStyle(lName, aXpp));
									break;
							
								case ELayerStyle:
									iLayerStyles.put(lName, new LayerStyle(lName, aXpp));
									break;
							
								case EGridStyle:
									iGridStyles.put(lName, new GridStyle(lName, aXpp));
									break;
							}
						}
						break;
						
					case XmlPullParser.END_TAG: {
						String lSectionName = aStyleType == EStyleType.ELayoutStyle ? "LayoutStyles"
								: aStyleType == EStyleType.ELayerStyle ? "LayerStyles" : "GridStyles";
						if (aXpp.getName().equalsIgnoreCase(lSectionName)) {
							// Leaves the parser open here; close is reached only when END_DOCUMENT
							// ends the loop.
							return;
						}
						break;
					}
				}
				
				lEventType = aXpp.next();
			}
			aXpp.close();
		} catch (Exception e) {
			System.out.println("SAM: SCENE LAYOUT MANAGER EXCEPTION PARSING STYLES.XML: " + e.toString());
			e.printStackTrace();
		}
	}

	public boolean hasStyle(String aStyleName) {
		return (MiscUtils.checkString(aStyleName)) && (iLayoutStyles.containsKey(aStyleName) || iLayerStyles.containsKey(aStyleName) || iGridStyles.containsKey(aStyleName));
	}
		
	public BaseStyle getStyle(String aStyleName) {
		BaseStyle lStyle = null;
		if (MiscUtils.checkString(aStyleName)) {
			// Because hasStyle repeats the blank check and the map searches, this branch only
			// skips work for unknown names.
			if(hasStyle(aStyleName)) {
				if (iLayoutStyles.containsKey(aStyleName)) {
					lStyle = iLayoutStyles.get(aStyleName);
				} else 
				if (iLayerStyles.containsKey(aStyleName)) {
					lStyle = iLayerStyles.get(aStyleName);
				} else 
				if (iGridStyles.containsKey(aStyleName)) {
					lStyle = iGridStyles.get(aStyleName);
				} 
			}
		}
		return lStyle;
	}
	
	public boolean hasAttribute(String aStyleName, String aAttributeName) {
		boolean lHas = false;
		if (MiscUtils.checkString(aStyleName) && MiscUtils.checkString(aAttributeName)) {
			if (hasStyle(aStyleName)) {
				BaseStyle lStyle = getStyle(aStyleName);
				if (lStyle != null) {
					lHas =  lStyle.hasAttribute(aAttributeName);
				}
			}
		}
		return lHas;
	}
	
	/**
	 * Returns null when either name is blank, the style is unknown or the style lacks the
	 * attribute.
	 */
	public String getAttribute(String aStyleName, String aAttributeName) {
		String lAttribute = null;
		if (MiscUtils.checkString(aStyleName) && MiscUtils.checkString(aAttributeName)) {
			if (hasAttribute(aStyleName, aAttributeName)) {
				BaseStyle lStyle = getStyle(aStyleName);
				if (lStyle != null) {
					lAttribute = lStyle.getAttributeAsString(aAttributeName);
				}
			}
		}
		return lAttribute;
	}
}
