// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal, 3.x API). No push server is
// reached: init gives this device a player id and a push token of its own, which idsAvailable hands
// back; tags and the user's subscription setting are kept in memory. Pushes reach the app's
// NotificationExtenderService as intents (see there).
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneSignal {

    static Context appContext;
    static volatile int resumedActivities;
    private static String userId;
    private static String pushToken;
    private static boolean subscription = true;
    private static final Map<String, String> tags = new HashMap<>();
    /** The 2.x handler given to init, which the SDK calls with a push that the user opens. */
    static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    static void init(Builder builder) {
        appContext = builder.context.getApplicationContext();
        userId = UUID.randomUUID().toString();
        pushToken = UUID.randomUUID().toString();
        // Whether the app is in focus when a push arrives.
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The 2.x start call (the older program's): like startInit(...).init(); the Google project
     * number and app id name the sender, which no push server needs here.
     */
    public static void init(Activity activity, String googleProjectNumber, String oneSignalAppId,
                            NotificationOpenedHandler handler) {
        openedHandler = handler;
        startInit(activity).init();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, pushToken);
            }
        });
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }

    public static void setSubscription(boolean enable) {
        subscription = enable;
    }

    /** The stand-in never puts a notification in the shade, so there is none to clear. */
    public static void clearOneSignalNotifications() {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return new OSPermissionSubscriptionState(new OSPermissionState(manager.areNotificationsEnabled()),
                new OSSubscriptionState(subscription));
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    /** 2.x handler of an opened notification: its message and additional data. */
    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {

        final Context context;
        OSInFocusDisplayOption inFocusDisplayOption;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }
}
