/*
 * Posts a user token to authorisation/session as a JSON body and delivers the "token" value read
 * from the JSON object in the reply. The body is set in the constructor through the inherited
 * requestBody field. parseNetworkResponse decodes the reply, falling back to utf-8 when the
 * headers name no charset. A reply that is not a JSON object, or a charset that cannot be decoded,
 * becomes a ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAuthorisationSessionRequest extends VTRequest<String> {
    private static final String TAG = PostAuthorisationSessionRequest.class.getSimpleName();


    public PostAuthorisationSessionRequest(String userToken, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, VTGlobals.hostBody + "authorisation/session", listener, errorListener);
        // A one-entry map passed to JSONObject gives a body such as {"token":"abc"}, with any
        // quotes in the token escaped.
        Map<String, String> params = new HashMap<>();
        params.put("token", userToken);
        requestBody = new JSONObject(params).toString();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The "token" field is read through JsonUtils.getStringOr, with a fallback value
            // passed for when it is missing. The status is not checked.
            return Response.success(JsonUtils.getStringOr(new JSONObject(responseString), "token", ""), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
