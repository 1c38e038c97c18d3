/*
 * Builds a PUT asking the album service to upgrade one card. The card id and currency id are sent
 * as URL-encoded JSON appended to the cardUpgrade path under EngineGlobals.hostUrl, with
 * Common.getHeaders() as headers.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPut;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * This class represents a request for Upgrading a specified card.
 */

public class PutUpgradeCard extends VtHttpPut {

    public static final String KEY_CARD_ID = "cardId";
    public static final String KEY_CURRENCY_ID = "currencyId";
    public static final String KEY_CURRENCY_AMOUNT = "currencyAmount";
    public static final String KEY_UPGRADE_LEVEL = "upgradeLevel";

    public static final String TAG = PutUpgradeCard.class.getSimpleName();

    private PutUpgradeCard(VtHttp.VtHttpListener wlVtHttpListener, String uuid, String url, ArrayList<NameValuePair> headersBody) {
        super(wlVtHttpListener, uuid, url, headersBody);
    }

    /**
     * The uuid comes after cardId and currencyId in this factory's parameters, whereas the other
     * request factories here take it first.
     */
    public static PutUpgradeCard getInstance(long cardId, int currencyId, String uuid, VtHttp.VtHttpListener wlVtHttpListener) {
        // This stays empty if anything in the try block throws, and the request is still created
        // with that empty URL.
        String upgradeCardUrl = "";
        try {
            String baseUrl = EngineGlobals.hostUrl + "services/albumServices/appSecure/cardUpgrade/";

            JSONObject parameters = upgradeCardParameters(cardId, currencyId);

            String json = parameters.toString();
            // For example, cardId 42 and currencyId 1 give JSON such as
            // {"cardId":42,"currencyId":1}, which is encoded to
            // %7B%22cardId%22%3A42%2C%22currencyId%22%3A1%7D after the trailing slash.
            upgradeCardUrl = baseUrl + URLEncoder.encode(json, "UTF-8");

            // Logging only
            VTLog.d(TAG, "Upgrade card URL\t" + parameters.toString());
        } catch (Exception e) {
            e.printStackTrace();
            VTLog.d(TAG, "Failed at encoding the request URL\t" + e.getMessage());
        }
        ArrayList<NameValuePair> headers = Common.getHeaders();
        return new PutUpgradeCard(wlVtHttpListener, uuid, upgradeCardUrl, headers);
    }

    private static JSONObject upgradeCardParameters(long cardId, int currencyId) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(KEY_CARD_ID, cardId);
            // Errors are caught here, so an object missing a key is returned and still sent.
            parameters.put(KEY_CURRENCY_ID, currencyId);
        } catch (Exception e) {
            e.printStackTrace();
            VTLog.d(TAG, "Failed at creating UpgradeCard parameters\t" + e.getMessage());
        }
        return parameters;
    }

}
