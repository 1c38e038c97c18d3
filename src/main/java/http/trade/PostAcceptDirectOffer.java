/*
 * Accepts a direct offer with a POST to "trades/listings/direct/{offerId}/accept", sending a list
 * of card strings, and delivers the string under "accepted" in the JSON reply. The constructor
 * builds the body once and stores it in the inherited requestBody field. The reply is parsed
 * before the status check: invalid JSON gives a ParseError, and a well-formed reply with a status
 * other than 200 gives a VolleyError. A NullPointerException during parsing is also reported as a
 * ParseError.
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
import java.util.ArrayList;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAcceptDirectOffer extends VTRequest<String> {
    private static final String TAG = PostAcceptDirectOffer.class.getSimpleName();

    /**
     * @param listener the listener to notify with the response
     * @param errorListener the listener to notify if an error occurs
     */
    public PostAcceptDirectOffer(String offerId, ArrayList<String> listOfCards, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.POST, VTGlobals.hostBody + "trades/listings/direct/" + offerId + "/accept", listener, errorListener);

        HashMap<String, Object> map = new HashMap<>();
        // JSONObject wraps the list as a JSON array. Cards ["a","b"] give {"cards":["a","b"]}, and
        // an empty list gives {"cards":[]}.
        map.put("cards", listOfCards);
        requestBody = new JSONObject(map).toString();
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String responseBody = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty or non-object body throws JSONException, which is caught below and turned
            // into a ParseError.
            JSONObject obj = new JSONObject(responseBody);
            String serializedResult = JsonUtils.getStringOr(obj, "accepted", "");

            // Only status 200 succeeds. A 201 with a valid body is still reported to the error
            // listener as a VolleyError.
            if (response.statusCode == 200) {
                result = Response.success(serializedResult, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        } catch (NullPointerException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
