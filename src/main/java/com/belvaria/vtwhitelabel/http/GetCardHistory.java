/*
 * A GET request for card history, with headers from Common.getHeaders. The same uuid string serves
 * as the request id and as the suffix of the GET_CARD_HISTORY URL.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetCardHistory extends VtHttpGet {
    private GetCardHistory(VtHttp.VtHttpListener aListener, String anUuid, String aUrl,ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static GetCardHistory getInstance(String anUuid, VtHttp.VtHttpListener aListener) {
        // A uuid "12" requests GET_CARD_HISTORY + "12" unencoded, so it must already be URL-safe.
        return new GetCardHistory(aListener, anUuid, Constants.GET_CARD_HISTORY + anUuid, Common.getHeaders());
    }

    public final String getUuid() {
        return iUuid;
    }
}
