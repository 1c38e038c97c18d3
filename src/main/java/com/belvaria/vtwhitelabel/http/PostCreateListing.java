/*
 * Creates a swap listing for a single card. It builds a JSON object holding the card id as a
 * one-element string array, the swap duration and the optional bid-tip model ids. It then
 * URL-encodes that object and appends it to the createListing path under EngineGlobals.hostUrl,
 * sending the request with the shared headers.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateListing extends VtHttpPost
{
	private static final String CARD_ID_KEY = "swapPoolCardIds";
	private static final String SWAP_DURATION_KEY = "swapDuration";
	private static final String BID_TIP_CARDS_KEY = "swapPoolCardModelIds";
	
	private PostCreateListing(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, path, headers);
	}

	public static PostCreateListing getInstance(String tag, VtHttp.VtHttpListener listener, int cardID, long timeEnd, ArrayList<String> bidTip)
	{
		JSONObject jsonData = new JSONObject();
		JSONArray bidTipJson = new JSONArray();
		
		// bidTip must not be null; its entries are copied into a JSON array only when there are
		// some.
		if (bidTip.size() != 0)
		{
			bidTipJson = new JSONArray(bidTip);
		}
		
		String url = "";
		try
		{
			JSONArray jsonArray = new JSONArray();
			// The int id is turned into a string, so cardID 42 becomes ["42"].
			jsonArray.put(cardID + "");
			jsonData.put(CARD_ID_KEY, jsonArray);
			jsonData.put(SWAP_DURATION_KEY, timeEnd);
			// An empty bidTip sends an explicit JSON null for the model ids rather than an empty
			// array.
			if (bidTipJson.length() == 0)
			{
				jsonData.put(BID_TIP_CARDS_KEY, JSONObject.NULL);
			}
			else
			{
				jsonData.put(BID_TIP_CARDS_KEY, bidTipJson);
			}
		} catch (JSONException e)
		{
			VTLog.d(null, e.getMessage());
			e.printStackTrace();
		}
		try
		{
			// If encoding fails, url stays empty and the request goes to the bare createListing
			// path.
			url = URLEncoder.encode(jsonData.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			VTLog.d(null, "VTLOG Unable encode " + jsonData);
		}
		final String finalUrl = EngineGlobals.hostUrl+ "services/tradingServices/appSecure/createListing/";
		VTLog.d(PostCreateListing.class.getSimpleName(), "Send to swap url " + finalUrl+jsonData);
		// For cardID 42, timeEnd 86000 and an empty bidTip, the path ends with the encoded object
		// holding swapPoolCardIds ["42"], swapDuration 86000 and swapPoolCardModelIds null.
		final String urlEnd = finalUrl + url;
		return new PostCreateListing(listener, tag, urlEnd, Common.getHeaders());
	}

	@Override
    public final String getUuid()
    {
        return iUuid;
    }
}
