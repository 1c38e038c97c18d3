/*
 * Parses a global statistics XML string and stores each statistic's key and numeric value in the
 * app-wide statistics held by VtApp, which the card parameter helper divides by to produce perc_
 * values.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.VtApp;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobalStatisticsXMLParser {

    public static final String TAG = "GetGlobalStatistics";

    public static void parseStatisticsXmlAndCreateMap (String inputXML) {
        String statKey, statVal;
        VTLog.d("XMLstring ", inputXML);

        // Any exception ends parsing silently, leaving statistics stored before it in VtApp.
        try {
            // setup pull parser factory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // pass in the character stream to parse
            parser.setInput(new StringReader(inputXML));
            // Events other than start tags are skipped, and only start tags named statistic are
            // acted on.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) {
                    eventType = parser.next();
                    continue;
                }

                String name = parser.getName();
                switch (name) {
                    case "statistic":

                        // key
                        parser.next();
                        // Key and value are read as the text a fixed number of pull events past
                        // the statistic start tag, so the result depends on the exact layout of
                        // its child elements and whitespace.
                        parser.next();
                        statKey = parser.getText();

                        //value
                        parser.next();
                        parser.next();
                        parser.next();
                        statVal = parser.getText();

                        double statValFloat;
                        // A value that is not a number is stored as 0.
                        try {
                            statValFloat = Double.valueOf(statVal);
                        } catch (NumberFormatException e) {
                            statValFloat = 0;
                        }
                        VtApp.putGlobalStatistics(statKey, statValFloat);
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception ignored) {

        }
    }

}
