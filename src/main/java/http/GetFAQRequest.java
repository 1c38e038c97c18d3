/*
 * Extends Volley's Request directly instead of VTRequest, so it keeps its own success listener and
 * delivers through its own deliverResponse. It fetches helpUrl followed by "50" with GET and
 * returns the body decoded with the header charset for any status.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

public class GetFAQRequest extends Request {
    private static final String TAG = GetNewsRequest.class.getSimpleName();


    /**
     * Held here because the base Request constructor used below takes only the error listener.
     */
    private Response.Listener<String> listener;


    public GetFAQRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // "50" is added with no separator, so helpUrl has to end with whatever the address needs
        // before it.
        super(Method.GET, VTGlobals.helpUrl + "50",errorListener);
        this.listener = listener;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }




    @Override
    protected final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse in this class yields only String results on
        // success.
        String str= (String) response;

        listener.onResponse(str);
    }
}
