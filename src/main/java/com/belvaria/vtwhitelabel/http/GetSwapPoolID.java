/*
 * Builds a GET request for the swap pool id against a fixed endpoint with the shared headers. No
 * tag is taken from the caller.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetSwapPoolID extends VtHttpGet
{
	private GetSwapPoolID(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetSwapPoolID getInstance(VtHttp.VtHttpListener listener)
	{
		// The tag is always empty, so getUuid returns an empty string for every instance.
		String tag = "";
		return new GetSwapPoolID(listener, tag, Constants.GET_LOAD_SWAP_POOL_ID, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
    }
}
