/*
 * Sends a PUT to trades/listings/direct/{offerId}/reject without setting a body, and returns the
 * reply text unparsed as the result.
 */
package http.trade;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class PutRejectDirectOffer  extends VTRequest<String> {
    private static final String TAG = PutRejectDirectOffer.class.getSimpleName();

    public PutRejectDirectOffer(String offerId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The offer id is joined into the path as given, with no URL encoding. For example, "o42"
        // gives .../direct/o42/reject.
        super(Request.Method.PUT, VTGlobals.hostBody + "trades/listings/direct/" + offerId + "/reject", listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> networkResponse;
        try {
            Log.d(TAG, "parseNetworkResponse: status code = " + response.statusCode);
            // No status code is checked here. Any response that reaches this method becomes a
            // success carrying the body, decoded with the header charset.
            networkResponse = Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // This is the only failure path: the header names a charset that cannot be decoded.
            networkResponse = Response.error(new ParseError(e));
        }

        return networkResponse;
    }
}
