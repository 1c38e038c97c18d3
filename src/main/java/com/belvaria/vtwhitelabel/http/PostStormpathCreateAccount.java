/*
 * Builds a POST that creates an account on the account service whose base URL and application id
 * come from string resources. getInstance formats the endpoint, attaches
 * Common.getStormpathHeaders(true) and sets the JSON body produced by getBodyMessage. The request
 * is returned unstarted.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;
import com.belvaria.vtwhitelabel.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates stormpath account with specified details
 */
public class PostStormpathCreateAccount extends VtHttpPost {
	public static final String TAG = PostStormpathCreateAccount.class.getSimpleName();

	private static final String NAME_KEY = "givenName";
	private static final String SURNAME_KEY = "surname";
	private static final String EMAIL_KEY = "email";
	private static final String PASSWORD_KEY = "password";
	private static final String CUSTOM_DATA_KEY = "customData";
	private static final String DATE_OF_BIRTH_KEY = "dateOfBirth";

	protected PostStormpathCreateAccount(VtHttp.VtHttpListener listener, String tag, String url, ArrayList<NameValuePair> headers) {
		super(listener, tag, url, headers);
	}

	public static PostStormpathCreateAccount getInstance(VtHttp.VtHttpListener listener,
	                                                     String uuid,
	                                                     String firstname,
	                                                     String surname,
	                                                     String username,
	                                                     String password, String dob) {

		// The URL is the stormpath_url resource followed directly by v1/applications/<app
		// id>/accounts, so the resource base must end with a slash for the path to join correctly.
		PostStormpathCreateAccount account = new PostStormpathCreateAccount(listener, uuid,
		                                                    String.format(EngineGlobals.iResources.getString(R.string.stormpath_url) + "v1/applications/%1$s/accounts",
		                                                                  EngineGlobals.iResources.getString(R.string.stormpath_app_id)),
		                                                    Common.getStormpathHeaders(true));
		account.setRequestBodyMessage(getBodyMessage(firstname, surname, username, password, dob));
		return account;
	}

	private static String getBodyMessage(String firstname, String surname, String username,
	                                     String password, String dob) {
		JSONObject json = new JSONObject();

		try {
			json.put(NAME_KEY, firstname);
			json.put(SURNAME_KEY, surname);
			// The username argument is sent under the email key, so callers pass the login email
			// here.
			json.put(EMAIL_KEY, username);
			json.put(PASSWORD_KEY, password);

			JSONObject customdata = new JSONObject();
			// The date of birth is nested inside a customData object rather than sitting at the
			// top level, giving {"customData":{"dateOfBirth":dob}} alongside the other fields.
			customdata.put(DATE_OF_BIRTH_KEY, dob);
			json.put(CUSTOM_DATA_KEY, customdata);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure this returns null, so the request is then built with a null body message.
			return null;
		}

		return json.toString();
	}
}
