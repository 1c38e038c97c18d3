/*
 * A GET request to the album summary endpoint, built only through getInstance, which attaches
 * headers from Common.getHeaders at creation time.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetAlbumSummary extends VtHttpGet {
    private GetAlbumSummary(VtHttp.VtHttpListener aListener, String anUuid, String aUrl,
            ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static GetAlbumSummary getInstance(String anUuid, VtHttp.VtHttpListener aListener) {
        return new GetAlbumSummary(aListener, anUuid, Constants.GET_LOAD_ALBUM_SUMMARY_URL, Common.getHeaders());
    }

    /**
     * Exposes the inherited iUuid to callers that need to tell this request apart from others.
     */
    public final String getUuid() {
        return iUuid;
    }
}
