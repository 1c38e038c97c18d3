/*
 * Sends a DELETE for one friend id under friends/blocked/ on the configured host and passes on the
 * raw reply text. parseNetworkResponse first decodes the body with the charset named in the
 * response headers. It then counts only status 200 as success. Any other status becomes a
 * VolleyError that carries the whole response, and a charset the platform cannot decode becomes a
 * ParseError.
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

public class DeleteUnblockRequest extends VTRequest<String> {
    private static final String TAG = PostFollowRequest.class.getSimpleName();

    public DeleteUnblockRequest(int friendId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // friendId is appended as its decimal text, so id 42 gives hostBody +
        // "friends/blocked/42".
        super(Method.DELETE, VTGlobals.hostBody + "friends/blocked/" + String.valueOf(friendId), listener, errorListener);
    }


    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(String.valueOf(response.statusCode));
            // Decoding runs before the status test, so a reply with an undecodable charset reports
            // ParseError even when its status is not 200.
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
