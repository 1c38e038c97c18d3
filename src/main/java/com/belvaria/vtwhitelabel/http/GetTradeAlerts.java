/*
 * Builds a GET request for trade alerts from a fixed endpoint constant and the shared headers. Its
 * tag is always empty, and it does not override getUuid.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetTradeAlerts extends VtHttpGet
{
	private GetTradeAlerts(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}
	
	public static GetTradeAlerts getInstance(VtHttp.VtHttpListener listener)
	{
		String tag = "";
		return new GetTradeAlerts(listener, tag, Constants.GET_TRADE_ALERTS, Common.getHeaders());
	}
}
