/*
 * Reads the shop_descriptions.xml template file into a map from product id to description text.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.util.SparseArray;

import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExternalFilesHelper {

    public static SparseArray<String> getShopProductsDescriptionMap() {
        SparseArray<String> productIdsMap = new SparseArray<String>();

        // Because the return sits in finally, any exception from loading or parsing, including an
        // IOException not caught above, is discarded and the map comes back empty or holding the
        // products read so far.
        try {
            XmlPullParser shopDescriptionsXML = TemplateManager.loadXmlFile("shop_descriptions.xml");
            parseShopProductDescriptions(shopDescriptionsXML, productIdsMap);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            return productIdsMap;
        }
    }

    /**
     * Each Product start tag stores productid to description, defaulting to 0 and an empty string
     * when an attribute is absent; a repeated id replaces the earlier description. Parsing stops
     * at the end of the document or at the closing Products tag.
     */
    private static void parseShopProductDescriptions(XmlPullParser parser, SparseArray<String> outMap) throws IOException, XmlPullParserException {
        boolean done = false;
        int eventType = parser.next();
        String name;

        while (!done){

            switch (eventType){
                case XmlPullParser.END_DOCUMENT:
                    done = true;
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("Product")){
                        outMap.put(MiscUtils.getAttributeAsInt(parser, "productid", 0), MiscUtils.getAttributeAsString(parser, "description", ""));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(parser.getName().equalsIgnoreCase("Products")){
                        done = true;
                    }
                    break;
            } //END switch
            // The parser is advanced only while not done, so it stays on the event that ended
            // parsing.
            if (!done) {
                eventType = parser.next();
            }
        } //END while
    }

}
