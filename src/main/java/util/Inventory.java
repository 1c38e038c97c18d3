package util;

import java.util.HashMap;
import java.util.Map;

/**
 * What one inventory query found: the details of the products asked about, and the purchases the
 * user owns, each keyed by SKU.
 */
public class Inventory {

    Map<String, SkuDetails> skuMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
