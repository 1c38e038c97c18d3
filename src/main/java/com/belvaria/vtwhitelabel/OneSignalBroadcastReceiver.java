package com.belvaria.vtwhitelabel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows the text of an opened push message to the user. The message reaches it as a broadcast of
 * this app (declared in the manifest), so it is shown whichever screen is in front.
 */
public class OneSignalBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW_PUSH_MESSAGE = "com.belvaria.vtwhitelabel.SHOW_PUSH_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    public static void showPushMessageNotification(Context context, String message) {
        Intent intent = new Intent(ACTION_SHOW_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
