/*
 * Builds a GET request for the listings in one swap pool by appending the pool id to a fixed
 * endpoint, then sends it with the shared headers and an empty tag.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetSwapPoolListings extends VtHttpGet
{
	private GetSwapPoolListings(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetSwapPoolListings getInstance(int poolId, VtHttp.VtHttpListener listener)
	{
		String tag = "";
		// The pool id is appended as plain decimal text; poolId 12 gives GET_LOAD_MY_SWAP_POOL
		// followed by "12".
		String url = Constants.GET_LOAD_MY_SWAP_POOL + String.valueOf(poolId);
		VTLog.d("request_tag", url);
		return new GetSwapPoolListings(listener, tag, url, Common.getHeaders());
	}

	@Override
	public final String getUuid()
    {
        return iUuid;
	}
}
