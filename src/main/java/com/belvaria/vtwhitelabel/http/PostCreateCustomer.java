/*
 * Registers a customer by building a social-customer JSON object, URL-encoding it and appending it
 * to the customerServices path under EngineGlobals.hostUrl. Which fields are filled depends on the
 * stored social network type. Headers depend on the current Customer: the shared headers once it
 * has a display id, and an empty list before that.
 */
package com.belvaria.vtwhitelabel.http;

import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.SocialCustomer;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PostCreateCustomer extends VtHttpPost
{
	public static final String TAG = PostCreateCustomer.class.getSimpleName();
	
	private PostCreateCustomer(VtHttp.VtHttpListener listener, String uuid, String path, ArrayList<NameValuePair> headers)
	{
		super(listener, uuid, path, headers);
	}

	public static PostCreateCustomer getInstance(String tag, VtHttp.VtHttpListener listener, long gameId, String userKey, String userIdDisplay, String displayName, String socialNetwork, int count, String imageUrl, String pushId)
	{
		// The stored type decides the branch, so it must be non-null; "guest" is matched exactly
		// and is case-sensitive.
		String socialNetworkType = SharedPrefsHelper.getSocialNetworkType();
		JSONObject customerObject = null;
		// we are a guest and have a guest id
		if (socialNetworkType.equals("guest"))
		{
			// Guests send their stored guest display id as the first value, null for the network
			// type and "0" in place of imageUrl.
			customerObject = SocialCustomer.getSocialCustomerJson(SharedPrefsHelper.getGuestUserIdDisplay(), "Pending", "public", gameId, 0, 0, "0", VtApp.userPushId, userKey, userIdDisplay, "", socialNetwork, null, "0", pushId);
		}
		// not a guest: send the social network type along
		else
		{
			// Non-guests send "0" as the first value, their stored network type and the caller's
			// imageUrl.
			customerObject = SocialCustomer.getSocialCustomerJson("0", "Pending", "public", gameId, 0, 0, "0", VtApp.userPushId, userKey, userIdDisplay, "", socialNetwork, socialNetworkType, imageUrl, pushId);
		}
		// Only this encoded form is used in the request URL; finalURL, which holds the raw JSON,
		// is only logged.
		String encodedJson = Utils.encodeUrl(customerObject.toString());
		Log.d(TAG, "Built Json "+customerObject.toString());
		// The encoded customer JSON is the last path segment after "appSecure/".
		String finalUrl = EngineGlobals.hostUrl+ "services/customerServices/appSecure/" + encodedJson;
		String finalURL = EngineGlobals.hostUrl+ "services/customerServices/appSecure/";
		finalURL = finalURL + customerObject.toString();
		VTLog.d(TAG, finalURL);
		VTLog.d(TAG, "Encoded json\t"+encodedJson);
        // no auth headers until the customer has a display id
        return new PostCreateCustomer(listener, tag, finalUrl, Customer.getInstance().getIdDisplay().length() > 0? Common.getHeaders() : new ArrayList<NameValuePair>());
	}
	
    @Override
    public final String getUuid()
    {
        return iUuid;
    }
}
