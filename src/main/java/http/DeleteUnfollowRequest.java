/*
 * Sends a DELETE for one friend id under friends/followers/ on the configured host and passes on
 * the decoded reply text. The body is decoded with the charset from the response headers before
 * the status is checked. Status 200 alone counts as success, and every other status becomes a
 * VolleyError that holds the full response. A charset the platform cannot decode becomes a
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

public class DeleteUnfollowRequest extends VTRequest<String> {
    private static final String TAG = PostFollowRequest.class.getSimpleName();

    public DeleteUnfollowRequest(int friendId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is turned into decimal text, so id 7 targets hostBody + "friends/followers/7".
        super(Method.DELETE, VTGlobals.hostBody + "friends/followers/" + String.valueOf(friendId), listener, errorListener);
    }


    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(String.valueOf(response.statusCode));
            // A 204 or any other non-200 status is reported to the error listener, not the success
            // listener.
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
