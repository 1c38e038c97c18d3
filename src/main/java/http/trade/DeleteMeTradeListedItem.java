/*
 * Sends an HTTP DELETE for one trade listing and passes the reply body to the listener as a
 * String, decoded but not parsed, so a charset failure is the only error raised here.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class DeleteMeTradeListedItem extends VTRequest<String> {
    private static final String TAG = DeleteMeTradeListedItem.class.getSimpleName();

    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public DeleteMeTradeListedItem(String listingId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended unencoded. listingId "7" gives hostBody + "trades/listings/7", and a
        // null id becomes "null" in the path.
        super(Method.DELETE, VTGlobals.hostBody + "trades/listings/" + listingId, listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // parseCacheHeaders builds the cache entry from the reply's HTTP headers and returns
            // null when they mark the reply no-cache or no-store.
            result = Response.success(responseBody,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
