/*
 * Builds a GET request for player statistics from a fixed endpoint constant and the shared
 * headers, logging the URL first. The caller's tag is kept as the uuid that getUuid hands back.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetPlayerStatistics extends VtHttpGet
{
	/**
	 * The simple class name, used as the log tag.
	 */
	public static final String TAG = GetPlayerStatistics.class.getSimpleName();
	
	private GetPlayerStatistics(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	public static GetPlayerStatistics getInstance(String tag, VtHttp.VtHttpListener listener)
	{
		VTLog.d(TAG, "Loading player stats "+Constants.GET_LOAD_PLAYER_STATS);
		return new GetPlayerStatistics(listener, tag, Constants.GET_LOAD_PLAYER_STATS, Common.getHeaders());
	}

	@Override
	public final String getUuid()
    {
        return iUuid;
	}
}
