/*
 * Holds one named state-machine transition read from an XML resource. The constructor takes a
 * parser sitting on a Transition start tag and keeps its next_state attribute. It then consumes
 * events up to the closing Transition tag, so the caller resumes right after this element.
 */
package com.belvaria.vtappengine.fsm;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class Transition {

	private String iName;
	private String iNextState;
	
	//------------------------------ public functions ------------------------------------------------
	
	public Transition(String fromState, String name, XmlResourceParser xml) {
		iName = name;
		// This must be read while the parser is still on the start tag, because XmlPullParser only
		// exposes attributes on START_TAG. The value is null when the attribute is absent.
		iNextState = xml.getAttributeValue(null, "next_state");
		
		try {
			int eventType = xml.next();
			 while (eventType != XmlPullParser.END_DOCUMENT) {
				 switch (eventType) {
				 case XmlPullParser.START_DOCUMENT:
					 break;
				 case XmlPullParser.END_TAG:
					 // Child tags are skipped. Matching is case-insensitive, and returning here
					 // leaves the parser on the closing tag for the caller to continue from.
					 if (xml.getName().equalsIgnoreCase("Transition")) {
						 return;
					 }
					 break;
				 }
				 eventType = xml.next();
			 }
		 } catch (Exception e) {
			 System.out.println("ALEX: EXCEPTION PARSING XML FOR TRANSITION: " + toString());
		 }
	}
	
	public final String getName() {
		return iName;
	}
	
	public void dump() {
		System.out.println("ALEX: TRANSITION: "+ iName + " NEXT=" + iNextState + "==>");
		System.out.println("ALEX: <== TRANSITION");
	}
	
	public final String getNextState() { 
		return iNextState; 
	}

}
