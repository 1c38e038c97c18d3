/*
 * Posts a new nickname to customers/me/nickname as the JSON body {"nickname": ...} and returns the
 * reply text on success. Unlike the other status-checking requests, it accepts both 200 and 204.
 * Any other status becomes a VolleyError that holds the response. A charset the platform cannot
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
import java.util.HashMap;
import java.util.Map;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONObject;

public class PostCustomersNicknameRequest extends VTRequest<String> {
    private static final String TAG = PostCustomersNicknameRequest.class.getSimpleName();


    public PostCustomersNicknameRequest(String userNickname, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, VTGlobals.hostBody + "customers/me/nickname", listener, errorListener);
        // Building the body from a one-entry map lets JSONObject escape the value, so "Ann" gives
        // {"nickname":"Ann"}.
        Map<String, String> params = new HashMap<>();
        params.put("nickname", userNickname);
        requestBody = new JSONObject(params).toString();
    }


    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(String.valueOf(response.statusCode));
            // A 204 reply normally carries no body, so the listener then gets whatever text the
            // empty data decodes to.
            return (response.statusCode == 200||response.statusCode == 204) ?
                    Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response)) :
                    Response.error(new VolleyError(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
