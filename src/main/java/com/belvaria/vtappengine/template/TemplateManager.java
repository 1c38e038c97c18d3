/*
 * Keeps the process-wide registry of parsed templates by name and fills it from two sources. setUp
 * records XML resource ids; load clears the registry, parses each resource through
 * EngineGlobals.iResources, then each file named by MiscUtils.getListOfXmlFiles through
 * loadSpecificXml. Because files come second, a file template replaces a resource template of the
 * same name. parseTemplate turns each named Template element into a Template, replacing any
 * earlier entry and collecting names whose hash code changed, which loadSpecificXml wraps in a
 * TemplateParsingResult. getTemplate and getLevel read the registry, and resetOnFinish swaps in an
 * empty instance.
 */
package com.belvaria.vtappengine.template;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TemplateManager {
    public static final String TAG = TemplateManager.class.getSimpleName();

    /**
     * Accumulates across setUp calls and is not cleared by load, so every recorded id is parsed on
     * every load.
     */
    private ArrayList<Integer> templateResIds = new ArrayList<Integer>();
    private HashMap<String, Template> iTemplates = new HashMap<String, Template>();
    /**
     * Created eagerly; resetOnFinish replaces it, so references obtained earlier keep pointing at
     * the old registry.
     */
    private static TemplateManager iInstance = new TemplateManager();

    private TemplateManager() {
        
    }

    public static void resetOnFinish() {
    	iInstance = new TemplateManager();
    }
    
    public static TemplateManager getInstance() {
    	return iInstance;
    }
    
    public void addTemplate(Template aTemplate) {
    	// Null and names already present are ignored, so here the first template wins, unlike
    	// parseTemplate where a later parse replaces an earlier one.
    	if ((aTemplate != null) && (!iTemplates.containsKey(aTemplate.getName()))) {
    		iTemplates.put(aTemplate.getName(), aTemplate);
        }
    }
    
    public Template getTemplate(String aTemplateName) {
    	if ( (!MiscUtils.checkString(aTemplateName) || (!iTemplates.containsKey(aTemplateName))) ) {
    		return null;
        }
		return iTemplates.get(aTemplateName);
	}

    public void setUp(int[] resIds) {

        for (int i = 0; i < resIds.length; i++) {
            templateResIds.add(resIds[i]);
        }

    }

    // reset the list of templates
    private void reset() {
        iTemplates.clear();
    }

    public boolean load() {
        // Every load starts from an empty registry, so templates registered before are dropped
        // unless some source defines them again.
        reset();

        int templateResCount = templateResIds.size();
        for(int i = 0; i < templateResCount; i++) {
            XmlResourceParser parser = null;
            try {
                parser = EngineGlobals.iResources.getXml(templateResIds.get(i));
                // Each resource is parsed on its own; a failure is logged and the loop moves to
                // the next id, while finally still closes the parser.
                parseTemplate(parser);
            }
            catch(Exception e) {
                Log.e(TAG, "SCENE LAYOUT MANAGER EXCEPTION PARSING TEMPLATES XML: " + e.toString());
                e.printStackTrace();
            }
            finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }

        // then load in the xml's on the sd card
        for(String xmlName : MiscUtils.getListOfXmlFiles()) {
            Log.d(TAG, "Loading " + xmlName + " from SD");
            loadSpecificXml(xmlName);
        }

        // Returns true even when every resource and file failed.
        return true;
    }

    /**
     * Any failure returns false with a null list; templates registered before the failure remain.
     * The Throwable catch also covers runtime exceptions and errors, which are not logged.
     */
    public TemplateParsingResult loadSpecificXml(String xmlName) {
        ArrayList<String> nameOfTemplatesThatWereUpdated = null;

        try {
            XmlPullParser parser = loadXmlFile(xmlName);
            nameOfTemplatesThatWereUpdated = parseTemplate(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return new TemplateParsingResult(false, null);
        } catch (FileNotFoundException e) {
            // Not an error at this point
            Log.d(TAG, "XML file named: " + xmlName + ", does not exist");
            return new TemplateParsingResult(false, null);
        } catch (IOException e) {
            e.printStackTrace();
            return new TemplateParsingResult(false, null);
        } catch (Throwable e) {
            return new TemplateParsingResult(false, null);
        }

        return new TemplateParsingResult(true, nameOfTemplatesThatWereUpdated);
    }

    /**
     * The whole file is read into memory first, so the stream is closed before parsing starts. A
     * missing file throws FileNotFoundException from the FileInputStream constructor before any
     * reading, and read errors are rethrown as XmlPullParserException. Bytes are decoded with the
     * platform default charset.
     */
    public static XmlPullParser loadXmlFile(String xmlName) throws XmlPullParserException, FileNotFoundException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        String finalPath = MiscUtils.getImageDirPath(true) + File.separator + xmlName;
        FileInputStream fis = new FileInputStream(new File(finalPath));
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader reader = new InputStreamReader(fis);
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new XmlPullParserException(e.toString(), null, e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // ignore
            }
        }
        xpp.setInput(new StringReader(sb.toString()));

        return xpp;
    }

    private  ArrayList<String> parseTemplate(XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean _exit = false;
        Template _template;
        ArrayList<String> nameOfTemplatesThatWereUpdated = new ArrayList<String>();

        // Starts from getEventType rather than next, so the event the parser is already on is
        // examined too, and the loop runs until END_DOCUMENT.
        for (int event = parser.getEventType(); !_exit; event = parser.next()) {
            switch (event) {
                case XmlPullParser.END_DOCUMENT:
                    _exit = true;
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("Template")) {
                        String _templateName = MiscUtils.getAttributeAsString(parser, "name", null);

                        // A Template with no usable name attribute is skipped.
                        if (MiscUtils.checkString(_templateName)) {
                            _template = new Template(_templateName, parser);

                            // For example, if "menu" is registered with hash 42 and the new parse
                            // also hashes to 42, it is not reported but still replaces the old
                            // object.
                            if(iTemplates.containsKey(_templateName)) {

                                boolean templateChanged = templateChanged(iTemplates.get(_templateName), _template);
                                if(templateChanged) {
                                    nameOfTemplatesThatWereUpdated.add(_templateName);
                                }

                                Log.d(TAG, "Template\t" + _templateName + ", changed " + templateChanged);
                                iTemplates.remove(_templateName);
                            }

                            // After the remove above the name is always absent, so the new
                            // template is always stored and a later Template with the same name in
                            // one document replaces an earlier one.
                            if ((_template != null) && (!iTemplates.containsKey(_templateName))) {
                                iTemplates.put(_templateName, _template);
                            }
                        }
                    }
                    break;
            }
        }

        return nameOfTemplatesThatWereUpdated;
    }

    public TemplateLevel getLevel(String aTemplateName, int aLevel) {
        // Unknown or invalid names are logged and give null; otherwise Template.getLevel decides
        // the result for the given number.
        if ((!MiscUtils.checkString(aTemplateName)) || (!iTemplates.containsKey(aTemplateName))) {
            Log.d(TAG, "TEMPLATE NOT FOUND " + aTemplateName);
            return null;
        }

        Template _template = iTemplates.get(aTemplateName);
        return _template.getLevel(aLevel);
    }

    /**
     * Equal hash codes count as unchanged; both templates must be non-null.
     */
    public boolean templateChanged(Template originalTemplate, Template updatedTemplate) {
        return originalTemplate.getTemplateHashcode() != updatedTemplate.getTemplateHashcode();
    }
}
