// Stand-in for the AppsFlyer SDK's tracker (com.appsflyer.AppsFlyerLib, its static API). Nothing is
// sent anywhere: the developer key, the launches tracked and the in-app events (name and value) are
// kept in memory.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static String appsFlyerKey;
    private static int launchesTracked;
    private static final List<Event> events = new ArrayList<>();

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    /** Tracks a launch of the app. */
    public static void sendTracking(Context context) {
        launchesTracked++;
    }

    /** Tracks an in-app event with one value. */
    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        events.add(new Event(eventName, eventValue));
    }

    /** Tracks an in-app event with its values by name. */
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }

    private static class Event {

        final String name;
        final Object value;

        Event(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
