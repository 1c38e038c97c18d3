/*
 * Parses one product's details from a JSON string into fields read through plain getters, keeping
 * the raw text for toString.
 */
package com.belvaria.inappbilling.util;

import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String mItemType;
	String mSku;
	String mType;
	String mPrice;
	String mTitle;
	String mDescription;
	String mCurrencyCode;
	long priceAmountMicros;

	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		// Without an item type, the product is tagged "inapp".
		this("inapp", jsonSkuDetails);
	}

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		// Malformed JSON makes this constructor throw JSONException; keys that are absent read as
		// an empty string through optString.
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mCurrencyCode = JsonUtils.getString(o, "price_currency_code", "");
		// The price is kept as a whole count of millionths, so 1990000 stands for 1.99; a missing
		// key gives 0.
		priceAmountMicros = JsonUtils.getLong(o, "price_amount_micros", 0L);
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getmCurrencyCode() {
		return mCurrencyCode;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
