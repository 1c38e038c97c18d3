/*
 * Collects, for one numbered level of a named template, the faces and native layout entries read
 * from an XML pull parser. The constructor, and later extendsWith, walk parser events up to the
 * closing Level tag. Placeholder and Front elements become TemplateFace objects keyed by kind,
 * while Native elements map a name attribute to a layout attribute. Insertion-ordered maps keep
 * XML order for resolveTemplate, the two cursor-style getters and the combined hash code.
 * resetFaceIterator or resetNativeLayoutIterator must run before the matching getNext method, and
 * getClone copies faces through their own getClone under a new template name.
 */
package com.belvaria.vtappengine.template;

import android.util.Log;

import com.belvaria.vtappengine.template.TemplateFace.ETemplateFace;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class TemplateLevel {
    public static final String TAG = TemplateLevel.class.getSimpleName();

    /**
     * Only non-null faces are stored, and iteration follows the order in which kinds were first
     * met in the XML.
     */
    private LinkedHashMap<ETemplateFace, TemplateFace> iTemplateFaces = new LinkedHashMap<ETemplateFace, TemplateFace>();
    /**
     * Name to layout; a repeated name overwrites the layout but keeps its first position in
     * iteration order.
     */
    private LinkedHashMap<String, String> iNativeLayouts = new LinkedHashMap<String, String>();
    /**
     * Both cursors are null until their reset method runs, so a getNext call before that throws
     * NullPointerException; changing a map after a reset makes the next call to next() throw
     * ConcurrentModificationException.
     */
    private Iterator<TemplateFace> iFaceIterator;
    private Iterator<String> iNativeLayoutIterator;
    private int iOrdinal;
    private String templateName;

    /**
     * Empty level used by getClone; ordinal stays 0 and name null until set.
     */
    public TemplateLevel() {

    }

    /**
     * Begins with parser.next(), so the event the parser is on (normally the Level start tag) is
     * skipped. Reading stops at the matching end tag, or at document end if none comes. An
     * exception is only logged, leaving the level with whatever it had read before the failure.
     */
    public TemplateLevel(int aOrdinal, String aTemplateName, XmlPullParser parser) {
        iOrdinal = aOrdinal;
        templateName = aTemplateName;
        try {
            TemplateFace _templateFace;

            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("Level")) {
                            return;
                        }
                        // end tags other than the level's own fall through to the tag handling below
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("Placeholder")) {
                            _templateFace = new TemplateFace(ETemplateFace.EPlaceholder, parser);
                            // A later Placeholder still gets a TemplateFace built from the parser
                            // but is dropped, so the first one wins; Front below follows the same
                            // rule.
                            if ((_templateFace != null) && (!iTemplateFaces.containsKey(ETemplateFace.EPlaceholder))) {
                                iTemplateFaces.put(ETemplateFace.EPlaceholder, _templateFace);
                            }

                        } else if (parser.getName().equalsIgnoreCase("Front")) {
                            _templateFace = new TemplateFace(ETemplateFace.EFront, parser);
                            if ((_templateFace != null) && (!iTemplateFaces.containsKey(ETemplateFace.EFront))) {
                                iTemplateFaces.put(ETemplateFace.EFront, _templateFace);
                            }

                        } else if (parser.getName().equalsIgnoreCase("Native")) {
                            String _layoutName = MiscUtils.getAttributeAsString(parser, "name", null);

                            // Both attributes must pass MiscUtils.checkString, otherwise the
                            // Native element is ignored.
                            if (MiscUtils.checkString(_layoutName)) {
                                String _nativeLayout = MiscUtils.getAttributeAsString(parser, "layout", null);
                                if (MiscUtils.checkString(_nativeLayout)) {
                                    iNativeLayouts.put(_layoutName, _nativeLayout);
                                }
                            }
                        }
                        break;
                }
            }
        }
        catch(Exception e) {
            Log.d("TemplateLevel", "KIM: EXCEPTION PARSING XML FOR SCENE: " + e.toString());
        }
    }
	
	/**
	 * Null means the level has no face of that kind.
	 */
	public TemplateFace getFace(ETemplateFace aTemplateFaceKey) {
		if (!iTemplateFaces.containsKey(aTemplateFaceKey)) {
			return null;
        }
		return iTemplateFaces.get(aTemplateFaceKey);
	}
	
	public int getOrdinal() {
		return iOrdinal;
	}

    /**
     * Hands the same arguments to every face in insertion order; native layouts are not touched.
     */
    public void resolveTemplate(ArrayList<NameValuePair> args) {
        for (TemplateFace templateFace : iTemplateFaces.values()) {
            templateFace.resolveTemplate(args);
        }
    }

    private void printTemplateFaces() {
        Iterator it = iTemplateFaces.keySet().iterator();
        while(it.hasNext()) {
            ETemplateFace face = (ETemplateFace)it.next();
            Log.d("TemplateLevel", "Key: " + face.name() + " Template " + iTemplateFaces.get(face).getFace().name());
        }
    }

    /**
     * Reads a further Level block into this existing level with the same event loop. A Placeholder
     * is added only if none exists, and Native entries are added or overwritten as in the
     * constructor.
     */
    public void extendsWith(XmlPullParser parser) {
        try {
            TemplateFace _templateFace;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("Level")) {
                            return;
                        }
                        // end tags other than the level's own fall through to the tag handling below
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("Placeholder")) {
                            _templateFace = new TemplateFace(ETemplateFace.EPlaceholder, parser);
                            if ((_templateFace != null) && (!iTemplateFaces.containsKey(ETemplateFace.EPlaceholder))) {
                                iTemplateFaces.put(ETemplateFace.EPlaceholder, _templateFace);
                            }
                        } else if (parser.getName().equalsIgnoreCase("Front")) {
                            // With a Front already present, that face is cloned and the clone
                            // reads the new element; otherwise a new Front is built from the
                            // parser.
                            if(iTemplateFaces.get(ETemplateFace.EFront) != null) {
                                _templateFace = (TemplateFace) iTemplateFaces.get(ETemplateFace.EFront).clone();
                                _templateFace.extendsWith(parser);
                            }
                            else {
                                _templateFace = new TemplateFace(ETemplateFace.EFront, parser);
                            }

                            // The map is written only when the level had no Front, so a level that
                            // already has one keeps its stored instance.
                            if ((_templateFace != null) && (iTemplateFaces.get(ETemplateFace.EFront) == null)) {
                                iTemplateFaces.put(ETemplateFace.EFront, _templateFace);
                            }
                        } else if (parser.getName().equalsIgnoreCase("Native")) {
                            String _layoutName = MiscUtils.getAttributeAsString(parser, "name", null);

                            if (MiscUtils.checkString(_layoutName)) {
                                String _nativeLayout = MiscUtils.getAttributeAsString(parser, "layout", null);
                                if (MiscUtils.checkString(_nativeLayout)) {
                                    iNativeLayouts.put(_layoutName, _nativeLayout);
                                }
                            }
                        }
                        break;
                }
            }

        } catch(Exception e) {
            Log.d(TAG, "Failed to execute ExtendsWith " + e.toString());
        }
    }

    public boolean hasFront() {
        return iTemplateFaces.containsKey(ETemplateFace.EFront);
    }

    /**
     * True once at least one Native element had both attributes accepted.
     */
    public boolean hasNative() {
        return !iNativeLayouts.isEmpty();
    }

    public int getFaceCount() {
        return iTemplateFaces.size();
    }

    public int getNativeLayoutCount() {
        return iNativeLayouts.size();
    }

	public void resetFaceIterator() {
		// Must be called again after any change to the faces before reading with getNextFace.
		iFaceIterator = iTemplateFaces.values().iterator();
	}

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

	public void resetNativeLayoutIterator() {
		iNativeLayoutIterator = iNativeLayouts.values().iterator();
	}
	
	/**
	 * Returns null once the faces are exhausted; synchronized guards only this method, not the
	 * reset or getNextNativeLayout.
	 */
	synchronized public TemplateFace getNextFace() {
		return iFaceIterator.hasNext() ? iFaceIterator.next() : null;
	}
	
	/**
	 * Yields layout values, not names, in insertion order, and null at the end.
	 */
	public String getNextNativeLayout() {
		return iNativeLayoutIterator.hasNext() ? iNativeLayoutIterator.next() : null;
	}
	
	public void dump() {
		Log.d(TAG, "--- TEMPLATE LEVEL: FACE COUNT=" + iTemplateFaces.size());
	}

    /**
     * Faces are duplicated through TemplateFace.getClone and native layouts through a shallow map
     * copy of their Strings; iterators are not carried over, so the clone needs a reset before
     * either getNext call.
     */
    public TemplateLevel getClone(String newTemplateName) {
        TemplateLevel templateLevelClone = new TemplateLevel();
        templateLevelClone.iTemplateFaces = new LinkedHashMap<ETemplateFace, TemplateFace>();
        for (ETemplateFace templateFaceKey : iTemplateFaces.keySet()) {
            TemplateFace templateFace = iTemplateFaces.get(templateFaceKey);
            templateLevelClone.iTemplateFaces.put(templateFaceKey, templateFace.getClone());
        }

        templateLevelClone.iNativeLayouts = (LinkedHashMap<String, String>) iNativeLayouts.clone();
        templateLevelClone.setTemplateName(newTemplateName);

        return templateLevelClone;
    }

    /**
     * Concatenates each face's hash code as text in insertion order and hashes the resulting
     * String; for example faces returning 12 and -5 give "12-5".hashCode(). The same faces in a
     * different order therefore give a different value.
     */
    public int getTemplateLevelHashCode() {

        String levelHashCode = "";
        for(ETemplateFace templateFaceKey : iTemplateFaces.keySet()){

            levelHashCode = levelHashCode + iTemplateFaces.get(templateFaceKey).getTemplateFaceHashCode();
        }

        return levelHashCode.hashCode();
    }
}
