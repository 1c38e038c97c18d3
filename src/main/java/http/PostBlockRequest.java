/*
 * Sends a POST to friends/blocked/<id> with no request body set in this class, and returns the
 * reply text only for status 200. The body is decoded with the header charset before the status is
 * checked. Any other status becomes a VolleyError with the response. A charset the platform cannot
 * decode becomes a ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class PostBlockRequest extends VTRequest<String> {
    private static final String TAG = PostBlockRequest.class.getSimpleName();

    public PostBlockRequest(int userToFollow, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The int is joined as decimal text, so 42 gives hostBody + "friends/blocked/42".
        super(Method.POST, VTGlobals.hostBody + "friends/blocked/" + userToFollow, listener, errorListener);
    }


    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(String.valueOf(response.statusCode));
            // Status 201 or 204 is treated as an error here, because only exactly 200 counts as
            // success.
            return (response.statusCode == 200) ?
                    Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response)) :
                    Response.error(new VolleyError(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
