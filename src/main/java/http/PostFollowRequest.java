/*
 * Builds POST requests that follow another user and returns the reply body as a raw string. The
 * user is given either as a numeric id placed in the URL path or as a nickname sent in a JSON
 * body. Both constructors target friends/followers/, but only the nickname form sets a body.
 * parseNetworkResponse treats only status 200 as success and reports every other status through
 * the error listener, with the full NetworkResponse attached.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import helpers.SharedPrefsHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONObject;

public class PostFollowRequest extends VTRequest<String> {
    private static final String TAG = PostFollowRequest.class.getSimpleName();


    /**
     * Follow request
     */
    public PostFollowRequest(
            int id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended to the path, e.g. id 42 gives friends/followers/42, and no body is
        // set.
        super(Method.POST, VTGlobals.hostBody + "friends/followers/" + String.valueOf(id), listener, errorListener);
    }

    /**
     * Follow request
     */
    public PostFollowRequest(String nickname, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        // Here the URL keeps its trailing slash, and the user is identified only by the body
        // {"nickname": nickname}.
        super(Method.POST, VTGlobals.hostBody + "friends/followers/", listener, errorListener);

        HashMap<String, String> params = new HashMap<>();

        params.put("nickname", nickname);

        requestBody = new JSONObject(params).toString();

        new StringBuilder("Session token: ").append(SharedPrefsHelper.getSocialLoginType())
                .append(" ContestsDebug PostFollowRequest:  ").append(VTGlobals.hostBody).append("friends/followers/");
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // Volley's one-argument parseCharset falls back to ISO-8859-1 when the headers carry
            // no charset.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            new StringBuilder("Status code: ").append(response.statusCode);

            // The body is passed on unparsed. A status such as 201 or 204 counts as failure here
            // and reaches the error listener as a VolleyError that carries the response.
            if (response.statusCode == 200) {
                result = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
