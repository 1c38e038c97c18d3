/*
 * Fetches the list at "trades/user/me/completedOffers" and delivers the GenericTradeItem entries
 * under the "completed" key. GetMeCompletedListings reads the same key; only the path differs. The
 * reply is decoded with its declared charset and deserialized by the inherited gson into a map of
 * lists, and one entry is taken from it. Charset and JSON syntax failures are turned into a
 * ParseError for the error listener.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import model.GenericTradeItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetMeCompletedOffers extends VTRequest<ArrayList<GenericTradeItem>> {
    private static final String TAG = GetMeCompletedOffers.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetMeCompletedOffers(Response.Listener<ArrayList<GenericTradeItem>> listener,
                                Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "trades/user/me/completedOffers", listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // This tag is shared with the other trade list requests, so cancelling
        // "trade_pool_request" on the RequestQueue drops this request too if it is still pending.
        return "trade_pool_request";
    }

    @Override
    protected final Response<ArrayList<GenericTradeItem>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<GenericTradeItem>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Gson needs the TypeToken subclass to see the element type through erasure. Otherwise
            // the list values would be deserialized as plain maps, not GenericTradeItem.
            Type type = new TypeToken<HashMap<String, ArrayList<GenericTradeItem>>>(){}.getType();
            HashMap<String, ArrayList<GenericTradeItem>> deserializedType = gson.fromJson(responseBody, type);
            // An absent "completed" key gives null here, and that null is still delivered through
            // Response.success.
            ArrayList<GenericTradeItem> deserializedResult = deserializedType.get("completed");

            result = Response.success(deserializedResult, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (ClassCastException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
