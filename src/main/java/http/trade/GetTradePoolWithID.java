/*
 * Fetches a trade pool by id and deserializes the whole JSON body into a TradePool using the
 * inherited gson instance. Deserialization runs before the status check, so malformed JSON gives a
 * ParseError whatever the status, and a well-formed reply with a status other than 200 gives a
 * VolleyError.
 */
package http.trade;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import model.TradePool;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetTradePoolWithID extends VTRequest<TradePool> {
    private static final String TAG = GetTradePoolWithID.class.getSimpleName();

    public GetTradePoolWithID(final String poolId,
                              Response.Listener<TradePool> listener, Response.ErrorListener errorListener) {
        // This class takes the id itself, while GetTradePoolId resolves a key to an id. The id is
        // a String appended as is: "5" gives hostBody + "trades/pools/5".
        super(Method.GET, VTGlobals.hostBody + "trades/pools/" + poolId, listener, errorListener);
    }

    @Override
    public final Object getTag() {
        // This tag matches the trade list requests, so cancelAll on "trade_pool_request" also
        // drops a pending pool fetch.
        return "trade_pool_request";
    }

    @Override
    protected final Response<TradePool> parseNetworkResponse(NetworkResponse response) {
        Response<TradePool> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            TradePool retVal = gson.fromJson(responseBody, TradePool.class);
            if (response.statusCode == 200) {
                result = Response.success(retVal, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
