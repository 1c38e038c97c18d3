/*
 * Builds a POST that accepts one bid on a listing. The listing id, bid id and bidder display id go
 * into a JSON object, which is URL-encoded and appended to the acceptBid path under
 * EngineGlobals.hostUrl. The request is sent with the shared headers and uses the tag as its uuid.
 */
package com.belvaria.vtwhitelabel.http;

import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PostAcceptBidRequest extends VtHttpPost
{
	public static final String BIDDING_CUSTOMER_DISPLAY_ID_KEY = "biddingCustomerDisplayId";
	public static final String BID_ID_KEY = "bidId";
	public static final String LISTING_ID_KEY = "listingId";
	
	private PostAcceptBidRequest(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}
	
	
	public static PostAcceptBidRequest getInstance(String tag, VtHttp.VtHttpListener listener, long listingId, long bidId, String biddingCustomerDisplayId)
	{
		String encodedJson = "";
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The three keys are written in order; if a put throws, the object keeps only the keys
			// written before it, and the request is still built from that.
			jsonObject.put(LISTING_ID_KEY, listingId);
			jsonObject.put(BID_ID_KEY, bidId);
			jsonObject.put(BIDDING_CUSTOMER_DISPLAY_ID_KEY, biddingCustomerDisplayId);
		}
		catch (Exception e)
		{
            e.printStackTrace();
			Log.d("VTLog", "Error creating accept bid request Json file");
		}

		try
		{
			// Encoding turns the JSON into one path segment; on failure encodedJson stays empty
			// and the URL ends at "acceptBid/".
			encodedJson = URLEncoder.encode(jsonObject.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
            e.printStackTrace();
			Log.d("VTLog", "Unable to decode\t"+e.getMessage());
		}
			
		Log.d("Jordan", "Built Json for accept bid\t"+jsonObject.toString());
		// For listingId 3, bidId 9 and display id "ab", the path ends with the percent-encoded
		// form of a JSON object holding listingId 3, bidId 9 and biddingCustomerDisplayId "ab".
		final String url = EngineGlobals.hostUrl+ "services/tradingServices/appSecure/acceptBid/"+ encodedJson;

		return new PostAcceptBidRequest(listener, tag, url, Common.getHeaders());
	}

    @Override
    public final String getUuid()
    {
        return iUuid;
    }
}
