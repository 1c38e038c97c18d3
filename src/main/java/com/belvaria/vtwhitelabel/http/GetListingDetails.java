/*
 * Builds a GET request for one listing's details by wrapping the listing id in a JSON object,
 * URL-encoding it and appending it to the listing-details endpoint. The request carries the shared
 * headers from Common, and the caller's tag becomes the uuid that getUuid returns.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.helpers.MainActivityHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GetListingDetails extends VtHttpGet
{
	public static final String BID_ID = "bidId";
	public static final String LISTING_ID = "listingId";
	public static final String BIDDING_CUSTOMER_ID = "biddingCustomerId";
	public static final String  BID_CARD_IDS = "bidCardIds";
	private GetListingDetails(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, url, headers);
	}

	/**
	 * The encoded JSON is the tail of the URL path, so listingId 5 gives GET_LOAD_LISTING_DETAILS
	 * followed by the UTF-8 percent-encoded form of {"listingId":5}.
	 */
	public static GetListingDetails getInstance(String tag, VtHttp.VtHttpListener listener, long listingId)
	{
		JSONObject dataObject = new JSONObject();
		String loadListingHanlderUrl = "";
		try
		{
			dataObject.put(LISTING_ID, listingId);
			VTLog.d(GetListingDetails.class.getSimpleName(), Constants.GET_LOAD_LISTING_DETAILS + dataObject.toString());
			loadListingHanlderUrl = Constants.GET_LOAD_LISTING_DETAILS + URLEncoder.encode(dataObject.toString(), "UTF-8");
			VTLog.d(MainActivityHelper.TAG, "loadListingDetails " + loadListingHanlderUrl);
		} catch (Exception e)
		{
			// If building or encoding throws, the URL stays the empty string and a request is
			// still returned with it.
			VTLog.d("GetListingDetails", "Error creating listing detail json/t"+e.getMessage());
			e.printStackTrace();
		}
		return new GetListingDetails(listener, tag, loadListingHanlderUrl, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
    }
}
