/*
 * Fetches the list at friends/blocked/me/ with a GET and returns the body as text decoded with the
 * header charset. parseNetworkResponse does not look at the status, so every reply it receives is
 * delivered as success. A charset the platform cannot decode is the only case that produces a
 * ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetBlockedRequest extends VTRequest<String> {
    private static final String TAG = GetBlockedRequest.class.getSimpleName();
    /**
     * The path keeps its trailing slash, so the final URL ends in "me/".
     */
    private static String path="friends/blocked/me/";

    public GetBlockedRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + path, listener, errorListener);
    }



    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
