// Stand-in for OneSignal's received-push result (com.onesignal.OSNotificationReceivedResult).
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
