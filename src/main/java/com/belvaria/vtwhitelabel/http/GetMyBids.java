/*
 * Builds a parameterless GET request for the user's bids against a fixed endpoint constant, using
 * the shared headers. The tag passed to getInstance is stored as the uuid and returned by getUuid.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetMyBids extends VtHttpGet
{
	private GetMyBids(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetMyBids getInstance(String tag, VtHttp.VtHttpListener listener)
	{
		return new GetMyBids(listener, tag, Constants.GET_LOAD_MY_BIDS, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
	}
}
