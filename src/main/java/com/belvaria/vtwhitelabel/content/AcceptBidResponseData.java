/*
 * Wraps the server's reply to accepting a bid: BaseData's constructor reads the customer, service
 * status and results, and this subclass logs the raw JSON at debug level.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;


import org.json.JSONException;
import org.json.JSONObject;

public class AcceptBidResponseData extends BaseData {

	public AcceptBidResponseData(JSONObject response) throws JSONException {
		super(response, AcceptBidResponseData.class.getSimpleName(), false);

		Log.d("Morgan","Accept bid response\t" + response.toString());
	}

	@Override
	public void parseResultsJsonArray() {

		try {
			for (int i = 0; i < getResultsJsonArray().length(); i++) {
				getResultsJsonArray().getJSONObject(i);

			}

		} catch (JSONException e) {
			Log.d("VTLOG Exception", e.getMessage());
		}

	}

}
