/*
 * Shared HTTP helpers for the request classes in this package. sendJson URL-encodes a JSON object
 * and appends it to a base URL. It then runs a blocking GET through HttpURLConnection with the
 * authorization key, the customer display id and a JSON Accept header, and returns the body or
 * null. getHeaders and getStormpathHeaders build header lists for the VtHttp request classes. The
 * first carries a JSON user token (customer id and card epochs) and a JSON app token (API version
 * and file epoch); the second carries Basic authorization taken from a string resource.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
    public static final String USER_TOKEN_CUSTOMER_DISPLAY_ID_KEY = "customerDisplayId";
    public static final String USER_TOKEN_CARD_EPOCH_KEY = "cardEpoch";
    public static final String USER_TOKEN_CARD_MODEL_EPOCH_KEY = "cardModelEpoch";

    private static final String VT_GROUPED_FOR_BID = "AlbumGroupedForBids";
    private static final String VT_GROUPING_NAME_KEY = "groupingName";

    private static final String VT_LOCALE_KEY = "locale";
    // British English
    private static final String VT_LOCALE_GB = "en_GB";

    private static final String VT_STORE_TYPE_KEY = "storeType";
    private static final String VT_STORE_TYPE_GP = "GP";

    /**
     * Returns null when either argument is null, or when encoding or the request fails; errors are
     * logged, not thrown. For example, content {"a":1} and base url U request U followed by the
     * Utils.encodeUrl form of {"a":1}.
     */
    public static String sendJson(JSONObject content, String url) {
        String result = null;

        if ((content != null) && (url != null)) {

            try {
                VTLog.d("Common ", url + content.toString());

                String param = Utils.encodeUrl(content.toString());
                String safeURL = url + param;

                String response = makeHttpGetRequest(param, safeURL);
                result = response;
            } catch (final Exception e) {
                VTLog.d("Common", "Error at sendJson: " + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Blocks the calling thread until the whole body is read, so on Android it must run off the
     * main thread.
     */
    private static String makeHttpGetRequest(String param, String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            URLConnection conn = requestUrl.openConnection();

            // The cast only works for http or https URLs; other schemes throw ClassCastException,
            // which the IOException catch here does not handle, leaving it to the broad catch in
            // sendJson.
            HttpURLConnection urlConnection2 = (HttpURLConnection) conn;
            urlConnection = urlConnection2;
            urlConnection2.setRequestProperty("Authorization", Globals.iAuthorizationKey);
            urlConnection.setRequestProperty("UserToken", Customer.getInstance().getIdDisplay());
            urlConnection.setRequestProperty("Accept", "application/json");

            // HttpURLConnection.getInputStream throws an IOException for error statuses such as
            // 404, which leads to the null return below.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            String response = convertInputStreamToString(in);
            return response;

        } catch (IOException e) {
            e.printStackTrace();
            VTLog.d("Common", "Error at HttpGetRequest: " + e.getMessage());
            return null;
        } finally {
            // Runs on both the success and the error path, after the body has been copied into a
            // string.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Line breaks are dropped, so a body "a\nb" comes back as "ab"; bytes are decoded with the
     * platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    /**
     * Always the same two pairs, storeType GP and locale en_GB; a JSONException is only logged,
     * and the object is returned as far as it was built.
     */
    public static JSONObject getVTProductsJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(VT_STORE_TYPE_KEY, VT_STORE_TYPE_GP);
            result.put(VT_LOCALE_KEY, VT_LOCALE_GB);

        } catch (JSONException e) {
            e.printStackTrace();
            VTLog.d("Common", "Error at creating VT Json file: " + e.getMessage());
        }
        return result;
    }

    /**
     * The user token and app token are rebuilt from the current customer and preference values on
     * each call, so headers built before an epoch changes keep the old values.
     */
    public static ArrayList<NameValuePair> getHeaders() {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Content-type", "application/json"));
        headers.add(new BasicNameValuePair("Accept", "application/json"));
        headers.add(new BasicNameValuePair("UserToken", getUserToken()));
        headers.add(new BasicNameValuePair("Authorization", Globals.iAuthorizationKey));
        headers.add(new BasicNameValuePair("AppToken", getEpochHeader()));
        return headers;
    }

    /**
     * anIsJsonData chooses a JSON or a form-encoded Content-type; no user token or app token is
     * added here.
     */
    public static ArrayList<NameValuePair> getStormpathHeaders(boolean anIsJsonData) {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (anIsJsonData) {
            headers.add(new BasicNameValuePair("Content-type", "application/json"));
        } else {
            headers.add(new BasicNameValuePair("Content-type", "application/x-www-form-urlencoded"));
        }
        headers.add(new BasicNameValuePair("Accept", "application/json"));
        headers.add(new BasicNameValuePair("Authorization",
                "Basic " + EngineGlobals.iResources.getString(R.string.stormpath_authorization_key)));
        return headers;
    }

    /**
     * If the Customer lookup throws, the customer id falls back to "", and the header is still
     * sent as {"customerDisplayId":"",...}. If building the JSON fails, the whole token becomes
     * the empty string.
     */
    private static String getUserToken() {
        String result = "";
        try {
            result = Customer.getInstance().getIdDisplay();
        } catch (final Exception e) {
             // Just skip, not a big  deal
        }
        try {
            JSONObject request = new JSONObject();

            request.put(USER_TOKEN_CUSTOMER_DISPLAY_ID_KEY, result);
            request.put(USER_TOKEN_CARD_EPOCH_KEY, SharedPrefsHelper.getCardEpoch());
            request.put(USER_TOKEN_CARD_MODEL_EPOCH_KEY, SharedPrefsHelper.getCardModelEpoch());
            result = request.toString();
        } catch (JSONException e) {
            result = "";
            e.printStackTrace();
        }
        VTLog.d(Common.class.getName(), "userToken " + result);
        return result;
    }

    private static String getEpochHeader() {
        JSONObject result = new JSONObject();
        JSONObject epochs = new JSONObject();
        try {
            result.put("version", EngineGlobals.iResources.getString(R.string.api_version));
            epochs.put("files", SharedPrefsHelper.getFileEpoch());
            result.put("epochs", epochs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
