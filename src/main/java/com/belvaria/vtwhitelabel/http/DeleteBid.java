/*
 * Builds a DELETE request that removes one bid. The request is addressed by appending
 * {"bidId":<id>}, URL-encoded, to the DELETE_BID endpoint, and it carries the common headers from
 * Common.getHeaders.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpDelete;
import com.belvaria.vtwhitelabel.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBid extends VtHttpDelete {
    public static final String BID_ID = "bidId";

    /**
     * Private, so instances come only from getInstance.
     */
    private DeleteBid(VtHttp.VtHttpListener aListener, String anUuid, String aUrl, ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static DeleteBid getInstance(String anUuid, VtHttp.VtHttpListener aListener, long anBidId) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put(BID_ID, anBidId);
        } catch (JSONException e) {
            VTLog.d(null, e.getMessage());
        }
        // This unencoded form is used only for the log line below; the request itself uses
        // safeUrl.
        String url = Constants.DELETE_BID + requestObject;
        String safeUrl = "";
        try {
            // For bid 42, {"bidId":42} becomes %7B%22bidId%22%3A42%7D. If the encoding throws,
            // safeUrl stays empty and the request goes to the bare endpoint.
            safeUrl = URLEncoder.encode(requestObject.toString(), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Do nothing, the request is sent without parameters
        }
        VTLog.d("DeleteBID url", url);
        return new DeleteBid(aListener, anUuid, Constants.DELETE_BID + safeUrl, Common.getHeaders());
    }
}
