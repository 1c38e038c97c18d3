/*
 * Builds a POST to the verificationEmails endpoint of the account service. It carries the given
 * login in a one-field JSON body and uses Common.getStormpathHeaders(true).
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
 * Sends an email to resend stormpath email verification
 */
public class PostStormpathSendEmailVerification extends VtHttpPost {

	/**
	 * The key actually sent is "login", so the body reads {"login":"<value>"} and contains no
	 * field called email.
	 */
	private static final String EMAIL_KEY = "login";

	protected PostStormpathSendEmailVerification(VtHttp.VtHttpListener listener, String tag, String url, ArrayList<NameValuePair> headers) {
		super(listener, tag, url, headers);
	}

	public static PostStormpathSendEmailVerification getInstance(VtHttp.VtHttpListener listener, String uuid, String login) {
		// The endpoint is the stormpath_url base plus v1/applications/<app id>/verificationEmails,
		// and the request is returned without being started.
		PostStormpathSendEmailVerification post = new PostStormpathSendEmailVerification(listener, uuid,
		                                                                                 String.format(EngineGlobals.iResources.getString(R.string.stormpath_url) + "v1/applications/%1$s/verificationEmails",
		                                                                                               EngineGlobals.iResources.getString(R.string.stormpath_app_id)),
		                        Common.getStormpathHeaders(true));
		post.setRequestBodyMessage(getBodyMessage(login));

		return post;
	}

	private static String getBodyMessage(String login) {
		JSONObject json = new JSONObject();
		try {
			json.put(EMAIL_KEY, login);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the body becomes an empty string.
			return "";
		}
		return json.toString();
	}
}
