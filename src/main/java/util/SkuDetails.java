package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product listed by the billing service, read from one entry of its DETAILS_LIST.
 * price is the formatted price with its currency sign, for example "$1.99".
 */
public class SkuDetails {

    public String sku;
    public String price;
    public String currencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
    }
}
