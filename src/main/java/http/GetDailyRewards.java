/*
 * Calls rewards/claim/ followed by the reward type id using GET, not POST, and returns the reply
 * text when the status is 200. The body is decoded with the header charset first. Any other status
 * becomes a VolleyError with the response, and a charset the platform cannot decode becomes a
 * ParseError.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import constants.VTGlobals;

import java.io.UnsupportedEncodingException;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VTRequest;

public class GetDailyRewards extends VTRequest<String> {
    private static final String TAG = GetDailyRewards.class.getSimpleName();

    public GetDailyRewards(int idRewardsType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The type id is turned into decimal text, so idRewardsType 3 gives hostBody +
        // "rewards/claim/3".
        super(Method.GET, VTGlobals.hostBody + "rewards/claim/" + String.valueOf(idRewardsType), listener, errorListener);
        new StringBuilder("GetProfileSummaryRequest: ").append(VTGlobals.hostBody).append("rewards/claim/").append(String.valueOf(idRewardsType));
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String yourResponseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            new StringBuilder("Status code: ").append(response.statusCode);
            // Any status other than exactly 200 is sent to the error listener with the full
            // response, so the caller can read its status code and body.
            return (response.statusCode == 200) ?
                    Response.success(yourResponseString, HttpHeaderParser.parseCacheHeaders(response)) :
                    Response.error(new VolleyError(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
