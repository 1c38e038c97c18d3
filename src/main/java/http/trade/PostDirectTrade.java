/*
 * Sends a POST to trades/listings/direct that offers cards to one customer in return for requested
 * cards, optionally with a message. The constructor builds the JSON body. parseNetworkResponse
 * turns a 200 reply into a two-element array holding the "created" and "uuid" values, and turns
 * every other outcome into an error.
 */
package http.trade;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDirectTrade extends VTRequest<String[]> {
    private static final String TAG = PostDirectTrade.class.getSimpleName();

    public PostDirectTrade(
            ArrayList<String> offerCards,
            String customer,
            String message,
            ArrayList<String> requestCards,
            Response.Listener<String[]> listener,
            Response.ErrorListener errorListener) {
        super(Request.Method.POST, VTGlobals.hostBody + "trades/listings/direct", listener, errorListener);

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("cards", offerCards);
        hashMap.put("customer", customer);
        hashMap.put("requested", requestCards);

        // A null or empty message is left out of the body entirely, so the server sees no "uuid"
        // key at all rather than an empty one.
        if (message != null && !message.isEmpty()){
            // The message text is sent under the key "uuid".
            hashMap.put("uuid", message);
        }

        // Both card lists become JSON arrays. With no message the body looks like
        // {"cards":["a"],"customer":"c9","requested":["b"]}.
        requestBody = new JSONObject(hashMap).toString();

        Log.d(TAG, "PostTradeToPool: request body == " + requestBody);
    }

    @Override
    protected Response<String[]> parseNetworkResponse(NetworkResponse response) {
        Response<String[]> networkResponse;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(json);

            // Both keys are read with "" as the default, and this happens before the status is
            // known.
            String uuid = JsonUtils.getStringOr(jsonObject, "created", "");
            String tag = JsonUtils.getStringOr(jsonObject, "uuid", "");

            switch (response.statusCode) {
                case HttpURLConnection.HTTP_OK:
                    // Index 0 holds the "created" value and index 1 the "uuid" value. Code that
                    // reads the array depends on this order.
                    networkResponse = Response.success(new String[]{uuid, tag}, HttpHeaderParser.parseCacheHeaders(response));
                    break;
                default:
                    networkResponse = Response.error(new VolleyError(response));
            }

        } catch (UnsupportedEncodingException e) {
            // Charset, Gson and org.json failures all become a ParseError, so their type alone
            // does not tell them apart.
            networkResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e){
            networkResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
            networkResponse = Response.error(new ParseError(e));
        }

        return networkResponse;
    }
}
