// Stand-in for Firebase Remote Config. Values come from the defaults the app sets from an XML
// resource (<defaultsMap><entry><key>K</key><value>V</value></entry>...); no Remote Config
// server is reachable, so a fetch brings no values of its own and the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    /** Namespace to its default values. */
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;
    private boolean fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(int resourceId, String namespace) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser xml = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if (xml.getName().equals("entry") && key != null && value != null) {
                        values.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = xml.getText();
                    } else if ("value".equals(tag)) {
                        value = xml.getText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read the Remote Config defaults " + resourceId, e);
        } finally {
            xml.close();
        }
        defaults.put(namespace, values);
    }

    public synchronized Task<Void> fetch() {
        fetched = true;
        return Tasks.forResult(null);
    }

    /** True when a fetched configuration was waiting to be activated. */
    public synchronized boolean activateFetched() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }

    /** The value as a number, or 0 when it is missing or not a number. */
    public long getLong(String key, String namespace) {
        try {
            return Long.parseLong(value(key, namespace).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True for "true", "1", "yes", "y" or "on" (any case). */
    public boolean getBoolean(String key, String namespace) {
        return value(key, namespace).trim().toLowerCase().matches("true|1|yes|y|on");
    }

    public String getString(String key, String namespace) {
        return value(key, namespace);
    }

    private synchronized String value(String key, String namespace) {
        Map<String, String> values = defaults.get(namespace);
        String value = values != null ? values.get(key) : null;
        return value != null ? value : "";
    }
}
