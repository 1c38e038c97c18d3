/*
 * Sends a POST to trades/listings/pool that lists cards in a named pool for a given duration,
 * together with the cards wanted in return. The constructor fixes the JSON body.
 * parseNetworkResponse logs the raw reply first. It then returns the "created" value as a success
 * for HTTP 200 and reports anything else as an error.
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

public class PostTradeToPool extends VTRequest<String> {
    private static final String TAG = PostTradeToPool.class.getSimpleName();

    public PostTradeToPool(ArrayList<String> cards, String pool, long duration, ArrayList<String> requested, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, VTGlobals.hostBody + "trades/listings/pool", listener, errorListener);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("cards", cards);
        hashMap.put("pool", pool);
        // The long is boxed and written as a JSON number, exactly as given, with no unit
        // conversion.
        hashMap.put("duration", duration);
        hashMap.put("requested", requested);

        // The lists become JSON arrays, for example
        // {"cards":["a"],"pool":"p1","duration":3600,"requested":[]} when the requested list is
        // empty.
        requestBody = new JSONObject(hashMap).toString();
        Log.d(TAG, "PostTradeToPool: request body == " + requestBody);

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> networkResponse;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Logging happens before JSON parsing, so the status and raw body reach the log even
            // when parsing then fails.
            Log.d(TAG, "parseNetworkResponse: status code == " + response.statusCode + ", json == " + json);

            JSONObject jsonObject = new JSONObject(json);

            // The key is read with "" as the default, and under status 200 whatever this returns
            // goes straight into the success result.
            String created = JsonUtils.getStringOr(jsonObject, "created", "");

            // Only 200 succeeds. A 201 or 204 becomes a VolleyError that wraps the full response.
            switch (response.statusCode) {
                case HttpURLConnection.HTTP_OK:
                    networkResponse = Response.success(created, HttpHeaderParser.parseCacheHeaders(response));
                    break;
                default:
                    networkResponse = Response.error(new VolleyError(response));
            }

        } catch (UnsupportedEncodingException e) {
            networkResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e){
            networkResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
            networkResponse = Response.error(new ParseError(e));
        }



        return networkResponse;
    }
}
