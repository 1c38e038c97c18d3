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

/**
 * Gets rewards/next with GET and returns the reply text only for status 200. The body is decoded
 * with the header charset before the status is checked. Any other status becomes a VolleyError
 * that holds the response. A charset the platform cannot decode becomes a ParseError.
 */
public class GetRewardsTimer extends VTRequest<String> {
    private static final String TAG = GetRewardsTimer.class.getSimpleName();

    public GetRewardsTimer(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "rewards/next", listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(response.statusCode);
            // Only an exact 200 counts as success; every other status reaches the error listener
            // along with the full response.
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
