/*
 * Gets the followers list at friends/followers/<userId> with GET and returns the body as text
 * decoded with the header charset. The status is not checked, so every reply that reaches
 * parseNetworkResponse is a success. A charset the platform cannot decode becomes a ParseError
 * after its stack trace is printed.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetFollowersRequest extends VTRequest<String> {

    private static final String TAG = GetFollowersRequest.class.getSimpleName();
    private static String path="friends/followers/";


    public GetFollowersRequest(String userId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // userId is appended unchanged, so "15" gives hostBody + "friends/followers/15".
        super(Method.GET, VTGlobals.hostBody + path + userId, listener, errorListener);
    }




    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
