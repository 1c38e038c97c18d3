/*
 * A GET request to the fixed GET_CHALLENGES endpoint, created only through getInstance, with
 * headers from Common.getHeaders captured when the object is built.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetChallenges extends VtHttpGet {
    private GetChallenges(VtHttp.VtHttpListener aListener, String anUuid, String aUrl, ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static GetChallenges getInstance(String anUuid, VtHttp.VtHttpListener aListener) {
        return new GetChallenges(aListener, anUuid, Constants.GET_CHALLENGES, Common.getHeaders());
    }

    /**
     * Exposes the inherited iUuid to callers that need to tell this request apart from others.
     */
    public final String getUuid() {
        return iUuid;
    }
}
