/*
 * A GET request for detail on one collection, with headers from Common.getHeaders. The collection
 * id becomes the last path segment of GET_LOAD_COLLECTION_DETAIL_URL.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetCollectionDetail extends VtHttpGet {
    private GetCollectionDetail(VtHttp.VtHttpListener aListener, String anUuid, String aUrl,
                                ArrayList<NameValuePair> aHeadersList, int aCollectionId) {
        // Collection 3 gives GET_LOAD_COLLECTION_DETAIL_URL + "/3"; negative ids pass through
        // unchanged, for example "/-1".
        super(aListener, anUuid, aUrl + "/" + String.valueOf(aCollectionId), aHeadersList);
    }

    public static GetCollectionDetail getInstance(String anUuid, VtHttp.VtHttpListener aListener, int aCollectionId) {
        return new GetCollectionDetail(aListener, anUuid, Constants.GET_LOAD_COLLECTION_DETAIL_URL, Common.getHeaders(), aCollectionId);
    }

    public final String getUuid() {
        return iUuid;
    }
}
