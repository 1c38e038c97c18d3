/*
 * Builds POST requests that register a purchase intent with the store service. Each of the two
 * public factories turns its input into a JSON object of purchase fields. getFinalInstance then
 * URL-encodes that JSON, appends it to the purchaseIntent path under EngineGlobals.hostUrl and
 * pairs it with Common.getHeaders(). The data travels only in the URL path, and no request body is
 * set here.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPost;
import com.belvaria.vtwhitelabel.content.Product;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPurchaseIntent extends VtHttpPost {
	public static final String TAG = PostPurchaseIntent.class.getSimpleName();
	public static final String GOOGLE_PLAY_STORE_TYPE = "GP";
	public static final String LOCALE = "en_GB";
	/**
	 * This is stored as a String, so it serializes as the JSON string "0", whereas
	 * REAL_CURRENCY_ID serializes as the number 11.
	 */
	public static final String VIRTUAL_CURRENCY_ID = "0";
	public static final int REAL_CURRENCY_ID = 11;

	private PostPurchaseIntent(VtHttp.VtHttpListener wlVtHttpListener, String uuid, String url, ArrayList<NameValuePair> headersBody) {
		super(wlVtHttpListener, uuid, url, headersBody);
	}

	public final String getUuid() {
		return iUuid;
	}

	public static PostPurchaseIntent getInstanceForVTProductPurchase(String uuid, VtHttp.VtHttpListener wlVtHttpListener, Product product) {
		JSONObject parameters = PostPurchaseIntent.getJsonParametersForVTProduct(product);
		// The JSON is built from the product first. The product's store-id save step then runs
		// before the request object is created, so it happens even though nothing has been sent
		// yet.
		product.saveStoreIdInDBIfOneTimeProduct();
		return getFinalInstance(uuid, wlVtHttpListener, parameters);
	}

	public static PostPurchaseIntent getInstanceForGPProductPurchase(String uuid, VtHttp.VtHttpListener wlVtHttpListener, int storeId) {
		JSONObject parameters = PostPurchaseIntent.getJsonParametersForGPProduct(storeId);
		return getFinalInstance(uuid, wlVtHttpListener, parameters);
	}

	private static PostPurchaseIntent getFinalInstance(String uuid, VtHttp.VtHttpListener wlVtHttpListener, JSONObject parameters) {
		String urlStr = EngineGlobals.hostUrl + "services/storeServices/appSecure/purchaseIntent/";

		// The parameters in 'urlStr' are passed as an un-encoded JSON
		// representation and thus will need to be encoded before sending.
		VTLog.d(TAG, parameters.toString());
		// This starts empty so that, if UTF-8 encoding throws, the URL ends at the bare
		// purchaseIntent/ path with no parameters.
		String encodedParameters = "";
		try {
			encodedParameters = URLEncoder.encode(parameters.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			VTLog.d(TAG, "Unable encode\t" + parameters);
		}
		urlStr += encodedParameters;
		ArrayList<NameValuePair> headers = Common.getHeaders();

		PostPurchaseIntent purchaseIntent = new PostPurchaseIntent(wlVtHttpListener, uuid, urlStr, headers);
		return purchaseIntent;
	}

	private static JSONObject getJsonParametersForVTProduct(Product product) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("storeType", GOOGLE_PLAY_STORE_TYPE);// Stubbed data
			parameters.put("locale", LOCALE); // Stubbed data
			// JSONObject.put with a null value removes the key rather than storing JSON null, so
			// vendor, currencyISOCode, localeISOCode and reference are absent from the sent JSON.
			parameters.put("vendor", null); // Stubbed data
			parameters.put("storeId", product.getStoreId());
			parameters.put("currencyId", VIRTUAL_CURRENCY_ID);
			parameters.put("transactionId", 0); // Stubbed data
			parameters.put("price", product.getStorePriceFull());
			parameters.put("currencyISOCode", null);// Stubbed data
			parameters.put("localeISOCode", null);// Stubbed data
			parameters.put("reference", null);// Stubbed data
		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned, encoded into the URL
			// and sent.
			VTLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return parameters;
	}

	private static JSONObject getJsonParametersForGPProduct(int productId) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("storeType", GOOGLE_PLAY_STORE_TYPE);// Stubbed data
			parameters.put("locale", LOCALE); // Stubbed data
			// The int argument becomes storeId, and currencyId is the number 11 instead of the
			// string "0" used for in-app products.
			parameters.put("storeId", productId);
			parameters.put("currencyId", REAL_CURRENCY_ID);
		} catch (JSONException e) {
			VTLog.d(TAG, e.getMessage());
			e.printStackTrace();
		}
		return parameters;
	}
}
