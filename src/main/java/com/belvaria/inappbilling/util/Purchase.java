package com.belvaria.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its JSON purchase data).
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() { return mSku; }

    public String getToken() { return mToken; }
}
