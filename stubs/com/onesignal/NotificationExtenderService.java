// Stand-in for OneSignal's notification extender service (com.onesignal.NotificationExtenderService).
// A push reaches it as an intent whose extras carry the message ("body") and the push's additional
// data as a JSON string ("additionalData"); the app's subclass gets it in onNotificationProcessing,
// with whether an activity of the app is in the foreground.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.body = intent.getStringExtra("body");
        String additionalData = intent.getStringExtra("additionalData");
        try {
            payload.additionalData = additionalData == null ? null : new JSONObject(additionalData);
        } catch (JSONException e) {
            payload.additionalData = null;
        }
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = payload;
        result.isAppInFocus = OneSignal.resumedActivities > 0;
        onNotificationProcessing(result);
    }
}
