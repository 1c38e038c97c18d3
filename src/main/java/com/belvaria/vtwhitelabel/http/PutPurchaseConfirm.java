/*
 * Builds a PUT that confirms a completed store purchase with the store service. getInstance puts
 * the purchase fields into JSON and URL-encodes it onto the purchaseConfirm path under
 * EngineGlobals.hostUrl. Unlike the purchase-intent request, it also sends the caller's data
 * string as the request body.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPut;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PutPurchaseConfirm extends VtHttpPut {
	public static final String TAG = PutPurchaseConfirm.class.getSimpleName();

	public static final String STORE_TYPE = "storeType";
	public static final String PACKAGE_NAME = "packageName";
	public static final String PRODUCT_ID = "productId";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String PRICE = "price";
	public static final String LOCALE_ISO_CODE = "localeISOCode";

	private PutPurchaseConfirm(VtHttp.VtHttpListener wlVtHttpListener, String uuid, String url, ArrayList<NameValuePair> headersBody, String body) {
		super(wlVtHttpListener, uuid, url, headersBody);
		// The body is set right after the superclass constructor, so every instance carries the
		// data argument exactly as passed.
		setRequestBodyMessage(body);
	}

	public final String getUuid() {
		return iUuid;
	}

	public static PutPurchaseConfirm getInstance(String uuid, VtHttp.VtHttpListener wlVtHttpListener, String productId, int transactionId,
	                                             String price, String data) {

		String urlStr = EngineGlobals.hostUrl + "services/storeServices/appSecure/purchaseConfirm/";

		JSONObject parameters = PutPurchaseConfirm.getJsonParametersForPurchaseConfirmation(productId, transactionId, price);

		// The parameters in 'urlStr' are passed as an un-encoded JSON
		// representation and thus will need to be encoded before sending.
		String encodedParameters = "";
		try {
			encodedParameters = URLEncoder.encode(parameters.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			VTLog.d(TAG, "Unable encode\t" + parameters);
		}
		// If encoding threw, encodedParameters is still empty and the URL ends at
		// purchaseConfirm/.
		urlStr += encodedParameters;
		ArrayList<NameValuePair> headers = Common.getHeaders();

		PutPurchaseConfirm purchaseConfirm = new PutPurchaseConfirm(wlVtHttpListener, uuid, urlStr, headers, data);

		return purchaseConfirm;
	}

	private static JSONObject getJsonParametersForPurchaseConfirmation(String productId, final int transactionId, String price) {
		JSONObject parameters = new JSONObject();

		try {
			parameters.put(STORE_TYPE, "GP");
			// The app's own package name is read from the global application context, which must
			// already be set when this runs.
			parameters.put(PACKAGE_NAME, EngineGlobals.iApplicationContext.getPackageName());
			parameters.put(PRODUCT_ID, productId);
			parameters.put(TRANSACTION_ID, transactionId);
			// The price string is passed through Utils.parsePriceToFloat, and its result, not the
			// original text, is what goes into the JSON.
			parameters.put(PRICE, Utils.parsePriceToFloat(price));
			parameters.put(LOCALE_ISO_CODE, "en_GB");

		} catch (JSONException e) {
			// A JSONException leaves a partial object, which is still logged and encoded into the
			// URL.
			VTLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}

		VTLog.d(TAG, "Json request " + parameters.toString());
		return parameters;
	}
}
