/*
 * Asks for per-collection card counts with a GET on cards/count/collection/<id> and turns the JSON
 * array reply into a map. parseNetworkResponse decodes the body with the header charset and passes
 * it to parseJson2. parseJson2 reads the "mid" and "count" strings of each array element into key
 * and value. JSON errors never fail the request: a bad element is skipped, and a body that is not
 * an array yields an empty map that is still delivered as success.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCollectionCardCountRequest extends VTRequest<HashMap<String,String>> {

    private static final String TAG = GetCollectionCardCountRequest.class.getSimpleName();
    private static String path="cards/count/collection/";


    public GetCollectionCardCountRequest(String collectionId, Response.Listener<HashMap<String,String>> listener, Response.ErrorListener errorListener) {
        // collectionId is appended as is after the trailing slash, so "12" gives hostBody +
        // "cards/count/collection/12".
        super(Method.GET, VTGlobals.hostBody + path + collectionId, listener, errorListener);
    }




    @Override
    protected final Response<HashMap<String,String>> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            HashMap<String, String> ccMap = parseJson2(yourResponseString);
            return Response.success(ccMap, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Always returns a new map and never null. If two elements share a "mid", the later count
     * wins, so [{"mid":"a","count":"3"},{"mid":"a","count":"5"}] gives {a=5}.
     */
    private static HashMap<String, String> parseJson2(String json) {

        new StringBuilder("parseJson() called with: json = [").append(json).append("]");
        HashMap<String,String> ccMap = new HashMap<String,String>();
        try {
            JSONArray array = new JSONArray(json);
            new StringBuilder("parseJson: length: ").append(array.length());
            for (int i=0;i<array.length();i++){
                // The inner try lets one element that lacks "mid" or "count", or is not an object,
                // be skipped while the following elements are still read.
                try {
                    JSONObject jsonObject=array.getJSONObject(i);
                    new StringBuilder("parseJson: jsonObject: ").append(jsonObject);
                    ccMap.put(jsonObject.getString("mid"),jsonObject.getString("count"));
                }
                catch(JSONException e){
                    new StringBuilder("parseJson: ").append(e.getMessage());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new StringBuilder("parseJson: ccMap size: ").append(ccMap.size());
        return ccMap;
    }
}
