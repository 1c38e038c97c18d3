/*
 * Registers the app with OneSignal push notifications and tags the device with the customer and
 * environment, so pushes can be aimed at them. initOneSignal passes the project number and app id
 * from resources. The opened-notification callback shows the message and logs it. Once OneSignal
 * reports its ids, the two tags are sent. deleteOneSignalTag removes those same two keys.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.onesignal.OneSignal.NotificationOpenedHandler;
import com.onesignal.OneSignal;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.OneSignalBroadcastReceiver;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Customer;

import org.json.JSONObject;

public class OneSignalHelper
{
    private static final String TAG = OneSignalHelper.class.getSimpleName();

    /**
     * Tag keys shared by the send and delete calls, so both touch the same tags.
     */
    public static final String ONE_SIGNAL_TAG_KEY = "ocid";
    public static final String ONE_SIGNAL_ENV_TAG_KEY = "env";

    public static void initOneSignal(final MainActivity mainActivity)
    {
        OneSignal.init(mainActivity, EngineGlobals.iResources.getString(R.string.google_project_nr), EngineGlobals.iResources.getString(R.string.one_signal_app_id), new NotificationOpenedHandler()
        {
            @Override
            public void notificationOpened(String message, JSONObject additionalData, boolean isActive)
            {
                // Shows the incoming message to the user
                OneSignalBroadcastReceiver.showPushMessageNotification(mainActivity.getApplicationContext(), message);
                // The payload is logged as text.
                VTLog.d(TAG, "Notification received " + message + " Json " + String.valueOf(additionalData));
            }
        });

        // Tags are sent only after OneSignal reports the player id, so they go out after
        // registration. The customer tag value is a resource prefix followed by the customer's
        // display id, read when the callback runs.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler()
        {
            @Override
            public void idsAvailable(String playerId, String registrationId)
            {
                VTLog.d(TAG, "one signal push id   " + playerId);

                OneSignal.sendTag(ONE_SIGNAL_TAG_KEY, EngineGlobals.iResources.getString(R.string.one_signal_customer_obf_id_prefix) + Customer.getInstance().getIdDisplay());
                OneSignal.sendTag(ONE_SIGNAL_ENV_TAG_KEY, EngineGlobals.iResources.getString(R.string.one_signal_env_tag));
            }
        });
    }

    public static void deleteOneSignalTag()
    {
        OneSignal.deleteTag(ONE_SIGNAL_TAG_KEY);
        OneSignal.deleteTag(ONE_SIGNAL_ENV_TAG_KEY);
    }
}
