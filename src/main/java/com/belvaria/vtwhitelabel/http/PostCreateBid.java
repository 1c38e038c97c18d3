/*
 * Builds a POST that places a bid of one or more cards on a listing. The card ids and listing id
 * are put into a JSON object, and it is sent as the request body to the fixed POST_CREATE_BID
 * endpoint, not in the URL.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateBid extends VtHttpPost
{
	public static final String BID_CARD_IDS = "bidCardIds";
	public static final String LISTING_ID = "listingId";
	public static final String TAG = PostCreateBid.class.getSimpleName();
	
	private PostCreateBid(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers, String requestMessage)
	{
		super(listener, uuid, path, headers);
		// The body has to be set after the superclass constructor has run.
		setRequestBodyMessage(requestMessage);
	}
	
	public static PostCreateBid getInstance(String tag, VtHttp.VtHttpListener listener, List<String> cards,long listingId)
	{
		JSONArray jsonArray = new JSONArray();
		// Card ids keep their order and stay strings; an empty list gives an empty JSON array.
		for (String cardId : cards)
		{
			jsonArray.put(cardId);
		}
		JSONObject data = new JSONObject();
		try
		{
			data.put(BID_CARD_IDS, jsonArray);
			data.put(LISTING_ID, listingId);
		} catch (JSONException e)
		{
			// A JSON failure is only logged, and the body is still sent with whatever keys were
			// written.
			VTLog.d(TAG, e.getMessage());
		}

		// For cards ["12","34"] and listingId 7, the body holds bidCardIds ["12","34"] and
		// listingId 7.
		return new PostCreateBid(listener, tag, Constants.POST_CREATE_BID, Common.getHeaders(), data.toString());
	}

	@Override
	public final String getUuid()
    {
        return iUuid;
    }
}
