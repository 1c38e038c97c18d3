/*
 * Wraps the reply to a card unlock request: it logs the raw JSON, passes the war-completion flag
 * on to BaseData, and parses no result entries.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockNewCardResponse extends BaseData
{
	public UnlockNewCardResponse(JSONObject pJsonObject, boolean pDidWarComplete) throws JSONException
	{
		super(pJsonObject, UnlockNewCardResponse.class.getSimpleName(), pDidWarComplete);

		VTLog.d("UnlockCard", pJsonObject.toString());

		parseResultsJsonArray();
	}

	@Override
	public void parseResultsJsonArray()
	{
	}
}
