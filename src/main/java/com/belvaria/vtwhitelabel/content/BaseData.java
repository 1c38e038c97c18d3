/*
 * Base for parsed server responses. The constructor pushes the customer object into the Customer
 * singleton, takes the service code and exception message from serverResponse and the results
 * array from resultSet, logging as it goes. A JSONException partway leaves later fields at their
 * defaults, and subclasses implement parseResultsJsonArray over getResultsJsonArray.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseData {
	public static final String CUSTOMER = "customer";
	public static final String RESULTS = "results";

	private final String RESULT_SET = "resultSet";
	private final String SERVER_RESPONSE = "serverResponse";
	private final String SERVICE_RESPONSE = "serviceResponse";
	private static final String SERVICE_RESPONSE_EXCEPTION_MESSAGE = "serviceResponseExceptionMessage";

	/**
	 * Stays empty unless serverResponse is present, so isServiceResponseSuccess is false for
	 * responses without it.
	 */
	public String serviceResponseCode = "";
	public String serviceResponseExceptionMessage = "";

	private JSONArray resultsJsonArray;
	
	public BaseData(JSONObject response, String component, boolean setCurrentGroup) {
		try {
			JSONObject customerObject = JsonUtils.getObject(response, CUSTOMER);
			// The customer is set first, before any status check, with setCurrentGroup passed
			// straight through.
			Customer.getInstance().setCustomer(customerObject, setCurrentGroup);
			JSONObject serverResponseObject = JsonUtils.getObject(response, SERVER_RESPONSE);
			if (serverResponseObject != null) {
				VTLog.d("BASE DATA ", serverResponseObject.toString());
				serviceResponseCode = JsonUtils.getString(serverResponseObject, SERVICE_RESPONSE, "");
				// The "No exception message" default applies only when serverResponse exists but
				// lacks the field; otherwise the message stays empty.
				serviceResponseExceptionMessage = JsonUtils.getString(serverResponseObject, SERVICE_RESPONSE_EXCEPTION_MESSAGE, "No exception message");
			}
			VTLog.d("BASE DATA ServiceMessage", serviceResponseExceptionMessage);
			JSONObject resultSetObject = JsonUtils.getObject(response, RESULT_SET);
			if(resultSetObject != null)
			{
			    // Remains null when resultSet is absent, so code reading getResultsJsonArray must
			    // allow for null.
			    resultsJsonArray = JsonUtils.getArray(resultSetObject, RESULTS);
			}
			VTLog.d("SERVER RESPONSE "+ component + " ", isServiceResponseSuccess() + "");
			
		} catch (JSONException jse) {
			VTLog.d("BASE DATA ", jse.getMessage());
		}
	}
	
	public JSONArray getResultsJsonArray()
	{
		return resultsJsonArray;
	}
	
	public String getServiceResponseExceptionMessage()
	{
		return serviceResponseExceptionMessage;
	}
	
	public boolean isServiceResponseSuccess()
	{
		// Success needs the exact, case-sensitive code "OK".
		return serviceResponseCode.equals("OK");
	}
	
	public abstract void parseResultsJsonArray();

}
