package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

/**
 * Like the FAQ request, this extends raw Request and delivers to its own listener. It fetches
 * newsBlogUrl followed directly by idLatestNews.
 */
public class GetNewsRequest extends Request  {
    private static final String TAG = GetNewsRequest.class.getSimpleName();


    private Response.Listener<String> listener;


    public GetNewsRequest(String idLatestNews, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // No separator is added, so newsBlogUrl must supply any needed slash.
        super(Method.GET, VTGlobals.newsBlogUrl + idLatestNews,errorListener);
        this.listener = listener;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // There is no status check, so every parsed response is a success.
            return Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }




    /**
     * The cast holds only because parsing yields a String. The raw type leaves it unchecked.
     */
    @Override
    protected final void deliverResponse(Object response) {
        String str= (String) response;

        listener.onResponse(str);
    }
}
