/*
 * Builds a parameterless GET request for the user's listings against a fixed endpoint with the
 * shared headers; the tag becomes the uuid returned by getUuid.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetMyListings extends VtHttpGet
{
	private GetMyListings(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetMyListings getInstance(String tag, VtHttp.VtHttpListener listener)
	{
		// Only the tag and listener vary between calls, so every instance targets this same logged
		// URL.
		VTLog.d("request_tag", Constants.GET_LOAD_MY_LISTINGS);
		return new GetMyListings(listener, tag, Constants.GET_LOAD_MY_LISTINGS, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
	}
}
