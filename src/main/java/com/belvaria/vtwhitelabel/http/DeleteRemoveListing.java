/*
 * Builds a DELETE request that removes one of the user's listings. The request is addressed by
 * appending {"listingId":<id>}, URL-encoded, to the DELETE_MY_LISTING endpoint, and it carries the
 * common headers from Common.getHeaders.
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

public class DeleteRemoveListing extends VtHttpDelete {
    public static final String LISTING_ID = "listingId";

    /**
     * Private, so instances come only from getInstance.
     */
    private DeleteRemoveListing(VtHttp.VtHttpListener aListener, String anUuid, String aUrl, ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static DeleteRemoveListing getInstance(String anUuid, VtHttp.VtHttpListener aListener, long aListingId) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put(LISTING_ID, aListingId);
        } catch (JSONException e) {
            VTLog.d(null, e.getMessage());
        }
        // This unencoded form is used only for the log line below; the request itself uses
        // safeUrl.
        String url = Constants.DELETE_MY_LISTING + requestObject;
        String safeUrl = "";
        try {
            // For listing 7, {"listingId":7} becomes %7B%22listingId%22%3A7%7D. If the encoding
            // throws, safeUrl stays empty and the request goes to the bare endpoint.
            safeUrl = URLEncoder.encode(requestObject.toString(), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Do nothing, the request is sent without parameters
        }
        VTLog.d(DeleteRemoveListing.class.getSimpleName() + " url", url);
        return new DeleteRemoveListing(aListener, anUuid, Constants.DELETE_MY_LISTING + safeUrl, Common.getHeaders());
    }
}
