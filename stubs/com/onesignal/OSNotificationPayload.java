// Stand-in for OneSignal's push payload (com.onesignal.OSNotificationPayload).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String body;
    public JSONObject additionalData;
}
