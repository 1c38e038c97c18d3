/*
 * Sends an HTTP DELETE for one bid and passes the listener the string stored under the "deleted"
 * key of the JSON reply. The constructor fixes the method and URL. Volley later calls
 * parseNetworkResponse, and its success or error result decides which of the two listeners is
 * notified.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBid extends VTRequest<String> {
    private static final String TAG = DeleteBid.class.getSimpleName();

    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public DeleteBid(String bidId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended unencoded. For example, bidId "42" gives hostBody + "trades/bids/42",
        // and a null id becomes the text "null".
        super(Method.DELETE, VTGlobals.hostBody + "trades/bids/" + bidId, listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, including an empty one, throws JSONException and
            // is reported as a ParseError below.
            JSONObject obj = new JSONObject(responseBody);
            String serializedResult = JsonUtils.getStringOr(obj, "deleted", "");
            result = Response.success(serializedResult,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
