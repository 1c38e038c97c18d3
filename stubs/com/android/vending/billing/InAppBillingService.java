// Stand-in for the Play Store's in-app billing service (the binder behind the
// "com.android.vending.billing.InAppBillingService.BIND" intent). It answers unpaid: it lists the
// details of the products it was given, the user owns nothing, a purchase comes back cancelled by
// the user and there is nothing to consume. Nothing here makes a purchase paid.
package com.android.vending.billing;

import android.os.Bundle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

    /** SKU details as the service lists them, keyed by SKU. */
    private final Map<String, String> products = new LinkedHashMap<>();

    /**
     * Lists a product of the app's catalogue: its SKU, title, description and price (in millionths
     * of the currency unit, e.g. 1990000 for 1.99).
     */
    public synchronized void addProduct(String sku, String title, String description, long priceAmountMicros,
                                        String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            JSONObject details = new JSONObject()
                    .put("productId", sku)
                    .put("type", "inapp")
                    .put("price", format.format(priceAmountMicros / 1000000.0))
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currencyCode)
                    .put("title", title)
                    .put("description", description);
            products.put(sku, details.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 3: BILLING_UNAVAILABLE, for an API version below the one served
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> detailsList = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                detailsList.add(products.get(sku));
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", detailsList);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        // 1: BILLING_RESPONSE_RESULT_USER_CANCELED
        reply.putInt("RESPONSE_CODE", 1);
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // 8: BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED
        return 8;
    }
}
