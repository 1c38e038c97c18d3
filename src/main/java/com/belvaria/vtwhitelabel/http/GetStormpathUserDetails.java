/*
 * Looks up accounts by email by formatting a URL from the configured base URL, the app id and the
 * percent-encoded email, then sends a GET request with Common.getStormpathHeaders(false).
 */
package com.belvaria.vtwhitelabel.http;

import android.net.Uri;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetStormpathUserDetails extends VtHttpGet
{
	protected GetStormpathUserDetails(VtHttp.VtHttpListener listener, String uuid, String url, ArrayList<NameValuePair> headers)
	{
        super(listener, uuid, url, headers);
    }
	
    public static GetStormpathUserDetails getInstance(VtHttp.VtHttpListener listener, String tag, String email)
    {
    	// Both the base URL and the app id are read from string resources, so
    	// EngineGlobals.iResources must be set before this runs; the base URL must end with a
    	// slash for the appended path to join correctly.
    	String userDetailsUrl = EngineGlobals.iResources.getString(R.string.stormpath_url) + "v1/applications/%1$s/accounts?email=%2$s";
        // %1$s takes the app id from resources and %2$s takes the email, percent-encoded.
        String url = String.format(userDetailsUrl, EngineGlobals.iResources.getString(R.string.stormpath_app_id), Uri.encode(email));
    	return new GetStormpathUserDetails(listener, tag, url, Common.getStormpathHeaders(false));
    }
}
