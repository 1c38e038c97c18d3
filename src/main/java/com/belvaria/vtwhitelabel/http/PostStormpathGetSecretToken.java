/*
 * Builds a POST that exchanges a username and password for an OAuth token from the account
 * service. It uses a form-encoded password-grant body and passes false to
 * Common.getStormpathHeaders, where the JSON-bodied requests pass true.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;
import com.belvaria.vtwhitelabel.R;

import android.net.Uri;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Gets the token used by the service for rewards authentication
 */
public class PostStormpathGetSecretToken extends VtHttpPost {

	/**
	 * This is the form body template. Its two placeholders are positional, so getBodyMessage must
	 * keep passing the username first and the password second.
	 */
	private static final String BODY_MESSAGE = "grant_type=password&username=%1$s&password=%2$s";

	protected PostStormpathGetSecretToken(VtHttp.VtHttpListener listener, String tag, String url, ArrayList<NameValuePair> headers) {
		super(listener, tag, url, headers);
	}

	public static PostStormpathGetSecretToken getInstance(VtHttp.VtHttpListener listener, String uuid, String username, String password) {
		PostStormpathGetSecretToken token = new PostStormpathGetSecretToken(listener, uuid,
		                                                    String.format(EngineGlobals.iResources.getString(R.string.stormpath_url) + "v1/applications/%1$s/oauth/token",
		                                                                  EngineGlobals.iResources.getString(R.string.stormpath_app_id)),
		                                    Common.getStormpathHeaders(false));
		token.setRequestBodyMessage(getBodyMessage(username, password));
		return token;
	}

	private static String getBodyMessage(String username, String password) {
		// The username fills %1$s and the password fills %2$s, each percent-encoded for the form body.
		return String.format(BODY_MESSAGE, Uri.encode(username), Uri.encode(password));
	}
}
