/*
 * Gets the status record at customers/me/status and returns its text only when the status is 200.
 * The body is decoded with the header charset before the status is checked. Any other status goes
 * to the error listener as a VolleyError that holds the response. A charset the platform cannot
 * decode goes there as a ParseError.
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

public class GetCustomerStatus extends VTRequest<String> {
    private static final String TAG = GetCustomerStatus.class.getSimpleName();

    public GetCustomerStatus(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "customers/me/status", listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(response.statusCode);
            // Only an exact 200 counts as success; a 204 or any 3xx that reaches this method is
            // reported as an error.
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
