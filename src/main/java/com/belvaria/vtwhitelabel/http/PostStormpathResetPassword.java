/*
 * Builds a POST to the passwordResetTokens endpoint of the account service. It sends the given
 * email as a one-field JSON body with Common.getStormpathHeaders(true).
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

public class PostStormpathResetPassword extends VtHttpPost {
	private static final String EMAIL_KEY = "email";

	protected PostStormpathResetPassword(VtHttp.VtHttpListener listener, String tag, String url, ArrayList<NameValuePair> headers) {
		super(listener, tag, url, headers);
	}

	public static PostStormpathResetPassword getInstance(VtHttp.VtHttpListener listener, String uuid, String email) {
		// The endpoint is the stormpath_url resource followed by v1/applications/<app
		// id>/passwordResetTokens, with the app id taken from the stormpath_app_id resource.
		PostStormpathResetPassword post = new PostStormpathResetPassword(listener, uuid,
		                                                                 String.format(EngineGlobals.iResources.getString(R.string.stormpath_url) + "v1/applications/%1$s/passwordResetTokens",
		                                                                               EngineGlobals.iResources.getString(R.string.stormpath_app_id)),
		                                                                 Common.getStormpathHeaders(true));
		post.setRequestBodyMessage(getBodyMessage(email));
		return post;
	}

	private static String getBodyMessage(String email) {
		JSONObject json = new JSONObject();
		try {
			// This produces {"email":"<address>"}, while a null email leaves the key out and
			// yields {}.
			json.put(EMAIL_KEY, email);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the account-creation request, a failure here yields an empty string body
			// instead of null.
			return "";
		}
		return json.toString();
	}
}
