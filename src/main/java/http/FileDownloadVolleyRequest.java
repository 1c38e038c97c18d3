/*
 * Fetches any URL the caller gives with GET and hands the raw response bytes to the listener, with
 * no charset decoding and no status check.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class FileDownloadVolleyRequest extends VTRequest<byte[]> {

    public FileDownloadVolleyRequest(String url, Response.Listener<byte[]> dataHandler, Response.ErrorListener errorHandler) {
        super(Method.GET, url, dataHandler, errorHandler);
        // Turns off Volley caching for this request, so a downloaded file is not stored in the
        // request cache.
        setShouldCache(false);

    }

    @Override
    protected final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
