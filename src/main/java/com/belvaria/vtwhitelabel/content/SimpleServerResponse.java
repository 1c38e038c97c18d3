/*
 * Adapts BaseData for replies whose results are never parsed: the constructor passes false as the
 * flag, and the parse step does nothing.
 */
package com.belvaria.vtwhitelabel.content;

import org.json.JSONObject;

public class SimpleServerResponse extends BaseData
{
	public SimpleServerResponse(final JSONObject pJsonObject, final String pClassName)
	{
		super(pJsonObject, pClassName, false);
	}

	@Override
	public void parseResultsJsonArray()
	{
	}
}
