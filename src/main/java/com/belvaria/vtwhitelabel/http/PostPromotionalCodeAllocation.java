/*
 * Builds a POST that redeems a promotional code by appending the code to the
 * promotionalCodeAllocation path under EngineGlobals.hostUrl, logging the URL and sending it with
 * the shared headers.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PostPromotionalCodeAllocation extends VtHttpPost
{
	private PostPromotionalCodeAllocation(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, path, headers);
	}
	
	public static PostPromotionalCodeAllocation getInstance(String tag, VtHttp.VtHttpListener listener, String promoCode)
	{
		// The code is appended as given, so it forms the final path segment exactly as the caller
		// passed it.
		String url = EngineGlobals.hostUrl+ "services/storeServices/appSecure/promotionalCodeAllocation/"+promoCode;
		VTLog.d(PostPromotionalCodeAllocation.class.getSimpleName(), url);
		return new PostPromotionalCodeAllocation(listener, tag, url, Common.getHeaders());
	}
}
