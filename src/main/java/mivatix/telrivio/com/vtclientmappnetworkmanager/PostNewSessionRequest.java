/*
 * Builds the POST that exchanges a Firebase ID token for a session token. The constructor
 * serialises {"token": firebaseToken} into the inherited request body and targets the configured
 * host prefix plus "authorisation/session". Parsing then pulls the session token out of the JSON
 * reply. Headers, timeout and 401 handling come from VTRequest.
 */
package mivatix.telrivio.com.vtclientmappnetworkmanager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNewSessionRequest extends VTRequest<String> {

    private static final String TAG = PostNewSessionRequest.class.getSimpleName();

    public PostNewSessionRequest(final String firebaseToken, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // VolleyManager.init must already have run, or getInstance throws here.
        super(Method.POST, VolleyManager.getInstance().getHostBody() + "authorisation/session", listener, errorListener);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", firebaseToken);
        requestBody = new JSONObject(dataMap).toString();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String customerDataRaw;
        Response<String> result;
        try {
            // Decodes the body with the charset from the response headers, using UTF-8 when none
            // is given.
            customerDataRaw = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject jsonObject = new JSONObject(customerDataRaw);
            // A reply without a token field yields an empty string rather than an error; for
            // example, {} gives "".
            result = Response.success(JsonUtils.getStringOr(jsonObject, "token", ""), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public final Priority getPriority() {
        // HIGH lets Volley dispatch this ahead of normal-priority requests still waiting in its
        // queue.
        return Priority.HIGH;
    }

}
