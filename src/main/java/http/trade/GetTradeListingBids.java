/*
 * Fetches the bids on one listing from "trades/listings/{id}/bids" and delivers the Bid list
 * stored under the "bids" key of the JSON reply. The body is decoded with its declared charset and
 * deserialized by the inherited gson into a map of Bid lists, and only that one entry is kept.
 * Charset and syntax failures become a ParseError.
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

import model.Bid;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetTradeListingBids extends VTRequest<ArrayList<Bid>> {
    private static final String TAG = GetTradeListingBids.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetTradeListingBids(String listingId, Response.Listener<ArrayList<Bid>> listener, Response.ErrorListener errorListener) {
        // The id is appended unencoded. For example, listingId "9" gives hostBody +
        // "trades/listings/9/bids".
        super(Method.GET, VTGlobals.hostBody + "trades/listings/" + listingId + "/bids", listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<Bid>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<Bid>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // The TypeToken subclass keeps the generic map type through erasure, so Gson builds
            // Bid objects, not raw maps.
            Type type = new TypeToken<HashMap<String, ArrayList<Bid>>>(){}.getType();
            HashMap<String, ArrayList<Bid>> deserializedType = gson.fromJson(responseBody, type);
            // A reply whose JSON lacks "bids" yields null, which is still delivered as a success.
            ArrayList<Bid> deserializedResult = deserializedType.get("bids");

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
