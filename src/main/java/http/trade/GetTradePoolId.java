/*
 * Resolves a pool key to a numeric pool id with a GET to "trades/pools/id/{key}" and delivers the
 * integer stored under "poolId". The body is parsed before the status is checked, so only a 200
 * reply with a readable poolId reaches the success listener.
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

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTradePoolId extends VTRequest<Integer> {
    private static final String TAG = GetTradePoolId.class.getSimpleName();

    public GetTradePoolId(final String poolKey,
                          Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        // The key is appended unencoded. "abc" gives hostBody + "trades/pools/id/abc".
        super(Method.GET, VTGlobals.hostBody + "trades/pools/id/" + poolKey, listener, errorListener);
    }

    @Override
    protected final Response<Integer> parseNetworkResponse(NetworkResponse response) {
        Response<Integer> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject obj = new JSONObject(responseBody);
            // getInt throws JSONException when "poolId" is missing or cannot be read as a number,
            // which gives a ParseError. org.json also accepts a numeric string such as "12" and
            // returns 12.
            int retVal = obj.getInt("poolId");
            // Only exactly 200 counts as success. A 201 with a valid body is turned into a
            // VolleyError that carries the response.
            if (response.statusCode == 200) {
                result = Response.success(retVal, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
