// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent), with the calls the older
// program makes (the served Flurry AARs, 12.1.0 to 13.1.0, no longer have init(Context, String)).
// Nothing is sent: the agent keeps its API key, its log switch and the events logged.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {

    private static String apiKey;
    private static boolean logEnabled;
    private static final List<String> events = new ArrayList<>();

    public static void setLogEnabled(boolean isEnabled) {
        logEnabled = isEnabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventId) {
        events.add(eventId);
    }
}
