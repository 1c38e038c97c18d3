/*
 * Fetches one trade listing by numeric id and hands the listener the reply body as text, without
 * parsing its JSON. Any parsing of the text is left to the listener.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetTradeListing extends VTRequest<String> {
    private static final String TAG = GetTradeListing.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetTradeListing(Long listingId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The Long is appended by string concatenation. 15L gives hostBody + "trades/listings/15",
        // and a null id gives "trades/listings/null".
        super(Method.GET, VTGlobals.hostBody + "trades/listings/" + listingId, listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // The charset comes from the Content-Type header. An unsupported charset name throws
            // UnsupportedEncodingException, which becomes a ParseError.
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // There is no status check here, so any reply Volley passes to this method is
            // delivered as a success.
            result = Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
