/*
 * A GET request to the fixed GET_CUSTOMER_STATUS endpoint with headers from Common.getHeaders.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetCustomerStatus extends VtHttpGet {
    /**
     * Public, unlike most requests in this package, so callers may also pass their own URL and
     * headers directly.
     */
    public GetCustomerStatus(VtHttp.VtHttpListener aListener, String anUuid, String aUrl, ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    public static GetCustomerStatus getInstance(String anUuid, VtHttp.VtHttpListener aListener) {
        return new GetCustomerStatus(aListener, anUuid, Constants.GET_CUSTOMER_STATUS, Common.getHeaders());
    }
}
