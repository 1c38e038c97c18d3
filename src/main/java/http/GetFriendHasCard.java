/*
 * Gets cards/summary/<cmId> with GET and uses the inherited gson instance to turn the JSON object
 * reply into a map from string keys to TheyHaveCard values. The body is decoded with the header
 * charset first, and the status is not checked. A charset the platform cannot decode becomes a
 * ParseError. Otherwise the parsed map is delivered as success.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import model.TheyHaveCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetFriendHasCard extends VTRequest<HashMap<String, TheyHaveCard>> {
    public GetFriendHasCard(String cmId, Response.Listener<HashMap<String, TheyHaveCard>> listener, Response.ErrorListener errorListener) {
        // cmId goes straight after the slash, so "9" gives hostBody + "cards/summary/9".
        super(Method.GET, VTGlobals.hostBody + "cards/summary/" + cmId, listener, errorListener);
    }



    @Override
    protected final Response<HashMap<String, TheyHaveCard>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The anonymous TypeToken subclass keeps the full generic type through erasure. Gson
            // can then build TheyHaveCard values rather than plain nested maps.
            Type typeOfHashMap = new TypeToken<HashMap<String, TheyHaveCard>>() {
            }.getType();
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Each JSON property name becomes a key, and each property value is bound to a
            // TheyHaveCard.
            HashMap<String, TheyHaveCard> map = gson.fromJson(json, typeOfHashMap);
            Set<Map.Entry<String,TheyHaveCard>> set = map.entrySet();
            for (Map.Entry<String,TheyHaveCard> me:set) {
                String key = me.getKey();
                TheyHaveCard thc = me.getValue();
                new StringBuilder("parseNetworkResponse: Friend card: CM: ").append(key).append(" | ").append(thc.toString());
            }
            return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            new StringBuilder("parseNetworkResponse: ").append(e.getMessage());
            return Response.error(new ParseError(e));
        }
    }
}
