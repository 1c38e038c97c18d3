/*
 * Builds the JSON body that describes a customer signing in through a guest, email or social
 * provider, and holds the key names and provider labels used with it. Its one method copies its
 * arguments into a flat object plus a nested customerDevice object.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;

import org.json.JSONObject;

public class SocialCustomer
{
	public long id;

	public String forename, surname, token;

	// json keys
	public static final String GUEST = "guest", EMAIL = "stormpath", FACEBOOK = "facebook", GOOGLE_PLUS = "google", TWITTER = "twitter", INSTAGRAM = "instagram";

	public static final String ACCOUNT_TYPE_PUBLIC = "public";

	public static final String PROVIDER_ID_KEY = "providerId", PROVIDER_ACCOUNT_ID_KEY = "providerAccountId", TOKEN_SECRET_KEY = "tokenSecret", TOKEN_KEY = "token", BIRTHDATE_KEY = "birthDate";

	public static final String STATUS_PENDING = "Pending";

	/**
	 * Client side logging tag
	 */
	public static final String TAG = SocialCustomer.class.getSimpleName();

	/**
	 * A JSONException from any put is caught and logged, and the partly filled object is still
	 * returned, so callers get every key written before the failure.
	 */
	public static JSONObject getSocialCustomerJson(String idDisplay, String status, String accountType, final long pBirthDateMillis, long customerDeviceId, long customerId, String deviceId, String devicePushId,
												   String pSurname, String pForename, String pPassword, String pToken, String pProviderId, String pProviderAccountId, String pTokenSecret)
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("idDisplay", idDisplay);
			result.put("status", status);
			result.put("accountType", accountType);
			// The birth date is stored as epoch milliseconds under the birthDate key.
			result.put(BIRTHDATE_KEY, pBirthDateMillis);

			// Device ids go into a nested customerDevice object rather than top-level fields.
			JSONObject obj = new JSONObject();
			obj.put("id", customerDeviceId);
			obj.put("customerId", customerId);
			obj.put("deviceId", deviceId);
			obj.put("devicePushId", devicePushId);
			result.put("customerDevice", obj);

			result.put("password", pPassword);
			result.put("token", pToken);

			result.put(PROVIDER_ID_KEY, pProviderId);
			result.put(PROVIDER_ACCOUNT_ID_KEY, pProviderAccountId);
			result.put(TOKEN_SECRET_KEY, pTokenSecret);
			result.put("surname", pSurname);
			result.put("forename", pForename);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			VTLog.d(TAG, "Failed creating social customer json object ");
		}

		return result;
	}
}
