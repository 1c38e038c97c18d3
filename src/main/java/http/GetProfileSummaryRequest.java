/*
 * Gets customers/<userId>/summary with GET and returns the body as text decoded with the header
 * charset. Any status that reaches parseNetworkResponse is delivered as success. Only a charset
 * the platform cannot decode produces an error: its stack trace is printed, and a ParseError is
 * returned.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetProfileSummaryRequest extends VTRequest<String> {
    private static final String TAG = GetProfileSummaryRequest.class.getSimpleName();
    private static String path="customers/";

    public GetProfileSummaryRequest(String userId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id sits between the path and the suffix, so userId "17" gives hostBody +
        // "customers/17/summary".
        super(Method.GET, VTGlobals.hostBody + path + userId + "/summary", listener, errorListener);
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
