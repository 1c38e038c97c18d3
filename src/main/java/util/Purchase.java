package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: the signed purchase data (kept whole as receipt)
 * and its signature.
 */
public class Purchase {

    public String receipt;
    public String orderId;
    public String packageName;
    public String productId;
    public String sku;
    public String developerPayload;
    public String token;
    public String signature;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        receipt = json;
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        sku = productId;
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
        this.signature = signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
