/*
 * Sends a POST with a provider and an entered provider id to customers/me/providers/check and
 * turns the JSON reply into a Boolean that says whether the id is free. The constructor builds the
 * JSON body. parseNetworkResponse decodes the reply, reads its isFree field and hands the Boolean
 * to the listener. Charset or JSON failures become a ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether the given provider id is free.
 */
public class PostCustomersProvidersCheck extends VTRequest<Boolean> {

    private static final String TAG = PostCustomersProvidersCheck.class.getSimpleName();


    public PostCustomersProvidersCheck(String providerId, String editTextText, Response.Listener<Boolean> listener,
                                       Response.ErrorListener errorListener) {
        super(Method.POST, VTGlobals.hostBody + "customers/me/providers/check", listener, errorListener);

        // The providerId argument is sent under the key provider, and the editTextText argument is
        // sent under the key providerId.
        HashMap<String, String> params = new HashMap<>();
        params.put("provider", providerId);
        params.put("providerId", editTextText);

        requestBody = new JSONObject(params).toString();
    }

    @Override
    protected final Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // If the Content-Type header names no charset, decoding falls back to UTF-8.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            JSONObject bananas = new JSONObject(json);

            // Only the exact text "true" gives true. "false", "TRUE", the "" fallback or any other
            // value gives false rather than an error.
            boolean isFree = JsonUtils.getStringOr(bananas, "isFree", "").equals("true");

            result = Response.success(isFree, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
