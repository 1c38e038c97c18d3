/*
 * Sends a card-upgrade PUT and turns its outcome into a success or failure callback for an
 * optional UpgradeCardResponse listener. The inner listener parses the server reply into a
 * SimpleServerResponse. It then calls upgradeSuccessful or upgradeFailed on the activity's UI
 * thread, and each of these notifies the listener if one is set and then logs.
 */
package com.belvaria.vtwhitelabel.http;

import android.app.Activity;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;

import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeCardRequest {


    public static final String TAG = UpgradeCardRequest.class.getSimpleName();

    /**
     * These are the values meant for the currencyId argument of sendUpgradeCardRequest.
     */
    public static final int COINS_CURRENCY_ID = 0;
    public static final int REWARDS_CURRENCY_ID = 1;

    /**
     * This is held only to post callbacks onto its UI thread.
     */
    private Activity activity;
    private UpgradeCardRequestHttpPutterListener putterListener;
    /**
     * This may be null. It is read when a reply arrives, so setting it after sending still takes
     * effect.
     */
    private UpgradeCardResponse upgradeCardResponseListener;

    public UpgradeCardRequest(Activity activity) {
        this.activity = activity;
        this.putterListener = new UpgradeCardRequestHttpPutterListener();
    }

    public void sendUpgradeCardRequest(long cardId, int currencyId) {
        // A null uuid is passed, and the listener below ignores the uuid it receives, so replies
        // are not matched to individual calls.
        PutUpgradeCard.getInstance(cardId, currencyId, null, this.putterListener).start();
    }

    private void upgradeSuccessful() {
        if (upgradeCardResponseListener != null)
            upgradeCardResponseListener.upgradeSuccessful();

        VTLog.d(TAG, "Card Upgrade Success!");
    }

    private void upgradeFailed() {
        if (upgradeCardResponseListener != null)
            upgradeCardResponseListener.upgradeFailed();

        VTLog.d(TAG, "Card Upgrade Failed");
    }

    public void setUpgradeCardResponseListener(UpgradeCardResponse upgradeCardResponseListener) {
        this.upgradeCardResponseListener = upgradeCardResponseListener;
    }

    public interface UpgradeCardResponse {
        public void upgradeSuccessful();

        public void upgradeFailed();
    }

    /**
     * This class is used as the listener on the connection request.
     */
    private class UpgradeCardRequestHttpPutterListener implements VtHttp.VtHttpListener {
        @Override
        public void notifySuccess(String uuid, String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);

                // The reply counts as a success only when SimpleServerResponse reports service
                // success, so a delivered reply with any other status still ends in upgradeFailed.
                final SimpleServerResponse upgradeCardSuccessResponse = new SimpleServerResponse(jsonObject, UpgradeCardRequest.class.getSimpleName());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (upgradeCardSuccessResponse.isServiceResponseSuccess()) {
                            upgradeSuccessful();
                        } else {
                            upgradeFailed();
                        }
                    }
                });

            } catch (JSONException e) {
                // If the body is not valid JSON, this logs and reports the upgrade as failed.
                VTLog.d(TAG, "Upgrade Card exception " + e);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upgradeFailed();
                    }
                });
            }
        }

        @Override
        public void notifyFailure(String uuid, int iStatusCode, String message, InputStreamReader reader) {
            // This calls upgradeFailed directly rather than through runOnUiThread, so the response
            // listener runs on the thread that delivered the failure.
            upgradeFailed();
            VTLog.d(TAG, "Notify failure" + message);
        }
    }
}
