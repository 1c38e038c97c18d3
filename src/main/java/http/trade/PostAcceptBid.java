/*
 * Accepts a bid with a POST to "trades/bids/{bidId}/accept", sending the listing id as JSON, and
 * delivers the string under "accepted" in the reply. The constructor builds the body once and
 * stores it in the inherited requestBody field. parseNetworkResponse then parses the reply before
 * checking for status 200, so a non-JSON body is a ParseError and a JSON body with any other
 * status is a VolleyError.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAcceptBid extends VTRequest<String> {
    private static final String TAG = PostAcceptBid.class.getSimpleName();

    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public PostAcceptBid(String bidId, String listingId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, VTGlobals.hostBody + "trades/bids/" + bidId + "/accept", listener, errorListener);

        HashMap<String, Object> map = new HashMap<>();
        // For example, bidId "3" with listingId "8" gives the URL hostBody +
        // "trades/bids/3/accept" and the body {"listingId":"8"}. The id stays a JSON string, not a
        // number.
        map.put("listingId", listingId);
        requestBody = new JSONObject(map).toString();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty or non-object body throws JSONException here, before the status is checked.
            JSONObject obj = new JSONObject(responseBody);
            String serializedResult = JsonUtils.getStringOr(obj, "accepted", "");

            // Exactly 200 is required, so any other code Volley hands to this method, such as 201,
            // reaches the error listener.
            if (response.statusCode == 200) {
                result = Response.success(serializedResult, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
