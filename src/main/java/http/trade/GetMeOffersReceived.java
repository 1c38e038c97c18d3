/*
 * Fetches the offers the user has received from "trades/user/me/offersReceived" and delivers the
 * GenericTradeItem list under the "offers" key of the reply. The body is decoded with the charset
 * named in Content-Type, deserialized by the inherited gson into a map of lists, and reduced to
 * that one entry. Charset and JSON syntax failures are reported to the error listener as a
 * ParseError.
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

public class GetMeOffersReceived extends VTRequest<ArrayList<GenericTradeItem>> {
    private static final String TAG = GetMeOffersReceived.class.getSimpleName();


    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public GetMeOffersReceived(Response.Listener<ArrayList<GenericTradeItem>> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, VTGlobals.hostBody + "trades/user/me/offersReceived", listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // Because this tag matches the other trade list fetches,
        // RequestQueue.cancelAll("trade_pool_request") also cancels this request if it is still
        // pending.
        return "trade_pool_request";
    }

    @Override
    protected final Response<ArrayList<GenericTradeItem>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<GenericTradeItem>> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Capturing the generic type in a TypeToken subclass is what lets Gson, despite
            // erasure, deserialize each list element as GenericTradeItem.
            Type type = new TypeToken<HashMap<String, ArrayList<GenericTradeItem>>>(){}.getType();
            HashMap<String, ArrayList<GenericTradeItem>> deserializedType = gson.fromJson(responseBody, type);
            // This uses the same key as GetMeOffersMade. A missing key yields null, which is still
            // passed on as a success.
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
