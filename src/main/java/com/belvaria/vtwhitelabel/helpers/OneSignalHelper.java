package com.belvaria.vtwhitelabel.helpers;

import com.c.a_2;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.onesignal.g;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.OneSignalBroadcastReceiver;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Customer;

import org.json.JSONObject;

/**
 * Registers for push notifications and tags the device with a customer id and an environment.
 */
public class OneSignalHelper
{
    private static final String TAG = OneSignalHelper.class.getSimpleName();

    /**
     * Shared by the set and delete calls, so both always use the same keys.
     */
    public static final String ONE_SIGNAL_TAG_KEY = "ocid";
    public static final String ONE_SIGNAL_ENV_TAG_KEY = "env";

    public static void initOneSignal(final MainActivity mainActivity)
    {
        com.onesignal.g.a(mainActivity, EngineGlobals.iResources.getString(R.string.google_project_nr), EngineGlobals.iResources.getString(R.string.one_signal_app_id), new a_2()
        {
            @Override
            public void notificationOpened(String message, JSONObject additionalData, boolean isActive)
            {
                // Shows the incoming message to the user
                OneSignalBroadcastReceiver.showPushMessageNotification(mainActivity.getApplicationContext(), message);
                // JSONObject payloads are printed through the instrumentation helper; other values
                // go through toString.
                VTLog.d(TAG, "Notification received " + message + " Json " + (!(additionalData instanceof JSONObject) ? additionalData.toString() : JSONObjectInstrumentation.toString((JSONObject) additionalData)));
            }
        });

        com.onesignal.g.a(new g.a_2()
        {
            @Override
            public void idsAvailable(String playerId, String registrationId)
            {
                VTLog.d(TAG, "one signal push id   " + playerId);

                // Tags are set only once ids are available. The prefix and the customer display id
                // are joined with no separator.
                com.onesignal.g.a(ONE_SIGNAL_TAG_KEY, EngineGlobals.iResources.getString(R.string.one_signal_customer_obf_id_prefix) + Customer.getInstance().getIdDisplay());
                com.onesignal.g.a(ONE_SIGNAL_ENV_TAG_KEY, EngineGlobals.iResources.getString(R.string.one_signal_env_tag));
            }
        });
    }

    /**
     * Removes both tags set in idsAvailable.
     */
    public static void deleteOneSignalTag()
    {
        com.onesignal.g.a(ONE_SIGNAL_TAG_KEY);
        com.onesignal.g.a(ONE_SIGNAL_ENV_TAG_KEY);
    }
}
