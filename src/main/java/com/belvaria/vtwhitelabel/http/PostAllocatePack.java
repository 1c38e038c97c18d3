/*
 * Builds a POST whose URL is a single fixed string, already percent-encoded, sent with the shared
 * headers.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PostAllocatePack extends VtHttpPost
{
	private PostAllocatePack(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, path, headers);
	}

	public static PostAllocatePack getInstance(String requestId, VtHttp.VtHttpListener listener)
	{
		// None of the arguments change the URL: requestId becomes the uuid and listener gets the
		// response, so every instance sends the same request.
		return new PostAllocatePack(listener, requestId, "http://app1.tradinghost.example:8080/VTDEMO-DEV/services/tradingServices/secure/createSwap/%7B%22swapPoolCardIds%22%3A%5B%226281%22%2C%226291%22%2C%226321%22%2C%226331%22%2C%226341%22%5D%2C%22swapDuration%22%3A86000%2C%22swapPoolCardModelIds%22%3Anull%2C%22vPool%22%3A0%7D", Common.getHeaders());
	}
	
    @Override
    public final String getUuid()
    {
        return iUuid;
    }
}
