/*
 * Fetches the offers the user has made from "trades/user/me/offersMade" and delivers the
 * GenericTradeItem list found under the "offers" key. The reply is decoded with its declared
 * charset, and the inherited gson deserializes it into a map of named lists, from which one entry
 * is taken. Charset and JSON syntax failures become a ParseError.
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

public class GetMeOffersMade extends VTRequest<ArrayList<GenericTradeItem>> {
    private static final String TAG = GetMeOffersMade.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetMeOffersMade(Response.Listener<ArrayList<GenericTradeItem>> listener,
                           Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "trades/user/me/offersMade", listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // This tag is shared with the other trade list requests and GetTradePoolWithID, so one
        // cancelAll on "trade_pool_request" stops all of them still queued.
        return "trade_pool_request";
    }

    @Override
    protected final Response<ArrayList<GenericTradeItem>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<GenericTradeItem>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // The anonymous TypeToken subclass preserves the generic map type through erasure so
            // that Gson creates GenericTradeItem instances.
            Type type = new TypeToken<HashMap<String, ArrayList<GenericTradeItem>>>(){}.getType();
            HashMap<String, ArrayList<GenericTradeItem>> deserializedType = gson.fromJson(responseBody, type);
            // GetMeOffersReceived reads this same "offers" key. A reply without it delivers null
            // to the listener as a success.
            ArrayList<GenericTradeItem> deserializedResult = deserializedType.get("offers");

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
