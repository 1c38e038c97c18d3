/*
 * Fetches the user's own listings from "trades/user/me/listings" and delivers the GenericTradeItem
 * list under the "listings" key of the JSON reply. The body is decoded with the charset from
 * Content-Type and deserialized by the inherited gson into a map of named lists, from which one
 * entry is taken. Charset and JSON syntax failures reach the error listener as a ParseError.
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

public class GetTradeMeListings extends VTRequest<ArrayList<GenericTradeItem>> {
    private static final String TAG = GetTradeMeListings.class.getSimpleName();

    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetTradeMeListings(Response.Listener<ArrayList<GenericTradeItem>> listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "trades/user/me/listings", listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // This tag is shared with the GetMe requests and GetTradePoolWithID, so cancelling
        // "trade_pool_request" on the queue drops this request along with them.
        return "trade_pool_request";
    }

    @Override
    protected final Response<ArrayList<GenericTradeItem>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<GenericTradeItem>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Gson needs the anonymous TypeToken subclass to recover HashMap<String,
            // ArrayList<GenericTradeItem>> despite erasure, so that elements become
            // GenericTradeItem.
            Type type = new TypeToken<HashMap<String, ArrayList<GenericTradeItem>>>(){}.getType();
            HashMap<String, ArrayList<GenericTradeItem>> deserializedType = gson.fromJson(responseBody, type);
            // GetMeListingsBidOn reads this same key. If "listings" is absent, null is delivered
            // to the listener as a success.
            ArrayList<GenericTradeItem> deserializedResult = deserializedType.get("listings");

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
