/*
 * Wraps a server reply and reports success only when its serviceResponse value equals "OK"
 * exactly; any other value, including the empty fallback, counts as failure.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse
{
	private final String SERVICE_RESPONSE = "serviceResponse";

	private String iServiceResponse = "NOT_OK";

	public ServerResponse(JSONObject pJsonObject) throws JSONException
	{
		iServiceResponse = JsonUtils.getString(pJsonObject, SERVICE_RESPONSE, "");
	}

	public boolean isSuccess()
	{
		return iServiceResponse.equals("OK");
	}
}
