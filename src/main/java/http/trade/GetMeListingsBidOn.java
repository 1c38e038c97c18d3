/*
 * Fetches the listings the user has bid on from "trades/user/me/listingsBidOn" and delivers the
 * GenericTradeItem list under the "listings" key. The body is decoded using the charset from
 * Content-Type and turned by the inherited gson into a map from key to list, then reduced to that
 * single entry. Decoding and syntax failures go to the error listener as a ParseError.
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

public class GetMeListingsBidOn extends VTRequest<ArrayList<GenericTradeItem>> {
    private static final String TAG = GetMeListingsBidOn.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetMeListingsBidOn(Response.Listener<ArrayList<GenericTradeItem>> listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "trades/user/me/listingsBidOn", listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // The returned tag groups this request with the other trade list fetches and
        // GetTradePoolWithID, so RequestQueue.cancelAll on that tag cancels them together.
        return "trade_pool_request";
    }

    @Override
    protected final Response<ArrayList<GenericTradeItem>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<GenericTradeItem>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // The TypeToken captures HashMap<String, ArrayList<GenericTradeItem>> at runtime.
            // Without it, erasure would leave Gson unable to build GenericTradeItem elements.
            Type type = new TypeToken<HashMap<String, ArrayList<GenericTradeItem>>>(){}.getType();
            HashMap<String, ArrayList<GenericTradeItem>> deserializedType = gson.fromJson(responseBody, type);
            // GetTradeMeListings reads the same "listings" key. If the key is missing, the
            // listener receives null as a success.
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
