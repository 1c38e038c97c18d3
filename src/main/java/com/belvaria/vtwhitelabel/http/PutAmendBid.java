package com.belvaria.vtwhitelabel.http;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPut;
import com.belvaria.vtwhitelabel.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used as the simple service to call the amend bid service with a uuid and two params.
 */
public class PutAmendBid extends VtHttpPut {
	public static final String BID_CARD_IDS = "bidCardIds";
	public static final String BID_ID = "bidId";

	private PutAmendBid(VtHttp.VtHttpListener wlVtHttpListener, String uuid, String url, ArrayList<NameValuePair> headersBody) {
		super(wlVtHttpListener, uuid, url, headersBody);
	}

	public final String getUuid() {
		return iUuid;
	}

	/**
	 * Card ids keep their list order in the JSON array, and an empty list sends []. A null list
	 * throws in the for loop.
	 */
	public static PutAmendBid getInstance(String uuid, VtHttp.VtHttpListener wlVtHttpListener, List<String> cardIds, long bidId) {

		JSONArray jArray = new JSONArray();
		for (String s : cardIds) {
			jArray.put(s);
		}

		JSONObject parameters = new JSONObject();
		try {
			parameters.put(BID_CARD_IDS, jArray);
			// With ids "12" and "34" and bidId 7, the JSON is
			// {"bidCardIds":["12","34"],"bidId":7}.
			parameters.put(BID_ID, bidId);
		} catch (JSONException e) {
			// After a JSONException, the partly filled object is still encoded and sent.
			Log.d("PostAmendBid", e.getMessage());
		}

		// The parameters in 'urlStr' are passed as an un-encoded JSON representation and
		// thus will need to be encoded before sending.
		VTLog.d(PutAmendBid.class.getName() + ": ", parameters.toString());
		String encodedParameters = "";
		try {
			encodedParameters = URLEncoder.encode(parameters.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Should never occur
		}
		String urlStr = Constants.PUT_AMEND_BID;
		// The encoded JSON is appended straight onto the constant with no separator. If encoding
		// failed, nothing is appended.
		urlStr += encodedParameters;
		ArrayList<NameValuePair> headers = Common.getHeaders();

		PutAmendBid putAmendBid = new PutAmendBid(wlVtHttpListener, uuid, urlStr, headers);

		return putAmendBid;
	}

}
