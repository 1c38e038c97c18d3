/*
 * Turns the results array held by BaseData into TradeAlert objects, one per entry that parses, and
 * exposes them as a list. The constructor calls parseResultsJsonArray itself after super returns.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.model.TradeAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeAlertsResponseData extends BaseData
{
	private static final String TAG = TradeAlertsResponseData.class.getName();

	private List<TradeAlert> tradeAlertList = new ArrayList<TradeAlert>();

	public TradeAlertsResponseData(JSONObject pJsonObject) throws JSONException
	{
		super(pJsonObject, TradeAlertsResponseData.class.getName(), false);
		// Must run here and not earlier, because Java initializes tradeAlertList only after the
		// superclass constructor has returned.
		parseResultsJsonArray();
	}

	@Override
	public void parseResultsJsonArray()
	{
		// An entry with a missing key or wrong type is logged and skipped; parsing goes on with
		// the next entry.
		for (int i = 0; i < getResultsJsonArray().length(); i++)
		{
			try
			{
				JSONObject resultObject = getResultsJsonArray().getJSONObject(i);
				VTLog.d(TAG, resultObject.toString());

				TradeAlert tradeAlert = new TradeAlert();
				tradeAlert.setTradeAlertId(resultObject.getInt("tradeAlertId"));
				tradeAlert.setAlertDate(resultObject.getLong("alertDate"));
				tradeAlert.setListingEndDate(resultObject.getLong("listingEndDate"));

				String urlBid = resultObject.getString("bidCards");
				String urlListing = resultObject.getString("listingCards");

				// Card ids are turned into cards by TradeAlert.parseCards, which gets the raw
				// bidCards or listingCards string along with the alert's matching id list.
				tradeAlert.setBidCards(tradeAlert.parseCards(urlBid, tradeAlert.getBidCardsIds()));
				tradeAlert.setListingCards(tradeAlert.parseCards(urlListing, tradeAlert.getListingCardsIds()));

				// Added only after every field has parsed, so a failed entry leaves no partial
				// alert in the list.
				tradeAlertList.add(tradeAlert);
			}
			catch (JSONException e)
			{
				VTLog.d(TAG, "Skipping trade alert " + i + ": " + e.getMessage());
			}
		}
	}

	public List<TradeAlert> getTradeAlertList()
	{
		// Returns the live list, not a copy, so changes made by callers show up here.
		return tradeAlertList;
	}
}
