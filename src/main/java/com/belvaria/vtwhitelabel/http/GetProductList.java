/*
 * Builds a GET request for the product list from the fixed GET_PRODUCT_LIST_URL and the shared
 * headers. The tag given to getInstance becomes the uuid that getUuid returns.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetProductList extends VtHttpGet
{
	private GetProductList(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, path, headers);
	}

	public static GetProductList getInstance(String tag, VtHttp.VtHttpListener listener)
	{
		return new GetProductList(listener, tag, Constants.GET_PRODUCT_LIST_URL, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
    }
}
