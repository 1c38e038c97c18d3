/*
 * Wraps a caller-supplied URL in a GET request that carries Common.getStormpathHeaders(false)
 * instead of the shared app headers. Unlike most sibling requests, its constructor is protected
 * and it does not override getUuid.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetStormpathRetrieveUserId extends VtHttpGet
{
	protected GetStormpathRetrieveUserId(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetStormpathRetrieveUserId getInstance(VtHttp.VtHttpListener listener, String tag, String url)
	{
		String xmlUrl = url;
		return new GetStormpathRetrieveUserId(listener, tag, xmlUrl, Common.getStormpathHeaders(false));
	}
}
