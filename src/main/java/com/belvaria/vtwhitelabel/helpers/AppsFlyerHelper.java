/*
 * Sends analytics events through the AppsFlyer SDK and logs each result. The purchase method puts
 * amount, content type, content id and currency into a map and sends it as an af_purchase event,
 * using the application context from EngineGlobals. trackEvent passes a name and a type along with
 * the caller's own context. Both methods catch any exception, print it and log it, so a tracking
 * failure never reaches the caller.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    /**
     * Content type value for coin purchases, meant to be passed as purchaseType.
     */
    public static final String COINS_PURCHASE_TYPE = "Coins";

    public static final String TAG = AppsFlyerHelper.class.getSimpleName();

    /**
     * Sends an "af_purchase" event
     */
    public static void sendSuccessfulPurchaseTrackingEvent(String currencyCode, float purchaseAmount,
                                                      String purchaseType, String contentId) {
        try {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            // The float is autoboxed to Float, so the revenue goes into the map as a number rather
            // than as text.
            eventValues.put("af_revenue", purchaseAmount);
            eventValues.put("af_content_type", purchaseType);
            eventValues.put("af_content_id", contentId);
            eventValues.put("af_currency", currencyCode);

            AppsFlyerLib.trackEvent(EngineGlobals.iApplicationContext, "af_purchase", eventValues);
            VTLog.d(TAG, "Sent purchase event for type\t" + purchaseType + ", Currency Code\t" +  currencyCode + ", Price\t" +
            purchaseAmount + ", Content ID\t" + contentId);
        } catch(Exception ex) {
            ex.printStackTrace();
            VTLog.d(TAG, "Error in sending apps flyer purchase tracking event\t" + ex.getMessage());
        }
    }

    public static void trackEvent(String eventName, String eventType, Context context) {
        try {
            AppsFlyerLib.sendTrackingWithEvent(context, eventName, eventType);
            VTLog.d(TAG, "Sent apps flyer tracking event of type:\t" +  eventName);
        } catch(Exception ex) {
            ex.printStackTrace();
            VTLog.d(TAG, "Error in sending apps flyer tracking event\t" + ex.getMessage());
        }

    }
}
