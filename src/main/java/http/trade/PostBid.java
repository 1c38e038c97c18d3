/*
 * Sends a POST to the trades/bids/ path under VTGlobals.hostBody with a listing id and a list of
 * card ids. The constructor builds the JSON body once and stores it in the inherited requestBody
 * field. parseNetworkResponse decodes the reply, reads its "created" value and returns that as a
 * success only for HTTP 200.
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

public class PostBid extends VTRequest<String> {
    private static final String TAG = PostBid.class.getSimpleName();

    public PostBid(String listingId, ArrayList<String> cards, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, VTGlobals.hostBody + "trades/bids/", listener, errorListener);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("listingId", listingId);
        hashMap.put("cards", cards);
        // org.json turns the ArrayList into a JSON array, giving a body such as
        // {"listingId":"L1","cards":["a","b"]}. Key order follows the HashMap, not the order of
        // the put calls.
        requestBody = new JSONObject(hashMap).toString();
        Log.d(TAG, "PostBid: request body ==" + requestBody);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> volleyResponse;

        try {
            // The charset comes from the Content-Type header, and HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The body is parsed before the status is checked, so a non-JSON body produces a
            // ParseError even when the status is not 200.
            JSONObject jsonObject = new JSONObject(json);

            // The key is read with "" passed as the default value.
            String uuid = JsonUtils.getStringOr(jsonObject, "created", "");

            switch (response.statusCode) {
                // Only 200 counts as success. Any other code, 201 included, goes to the default
                // branch and becomes a VolleyError that carries the whole response.
                case HttpURLConnection.HTTP_OK:
                    volleyResponse = Response.success(uuid, HttpHeaderParser.parseCacheHeaders(response));
                    break;
                default:
                    volleyResponse = Response.error(new VolleyError(response));
            }

        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e){
            volleyResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
            volleyResponse = Response.error(new ParseError(e));
        }

        return volleyResponse;
    }
}
