/*
 * Holds one Google Play SKU as built from inventory query results: price string, description, SKU
 * id, currency code and price in micros. The title and the backend image key and store id are
 * filled in afterwards through setters.
 */
package com.belvaria.vtwhitelabel.billing;

/**
 * Class represents an InApp product with attributes available on google play.
 */
public class InAppProduct {

    private String price;

    private String description;

    private String skuid;

    /**
     * Null until setTitle is called; GooglePlayHelper passes it as the coin amount shown after a
     * recovered purchase.
     */
    private String title;

    /**
     * Millionths of the currency unit, e.g. 990000 for 0.99; convertPriceInMicrosToFloat turns it
     * into a float.
     */
    private long priceAmountMicros;

    private String currencyCode;

    public InAppProduct(String price, String description, String skuid, String currencyCode, long priceAmountMicros) {
        this.price = price;
        this.description = description;
        this.skuid = skuid;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getSkuid() {
        return skuid;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String inAppTitle) {
        title = inAppTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBackendImageKey(String key) {
        backendImageKey = key;
    }

    private String backendImageKey;

    public void setBackendStoreId(int iStoreId) {
        backendStoreId = iStoreId;
    }

    /**
     * Stays 0 until setBackendStoreId is called.
     */
    private int backendStoreId;

    public String getBackendImageKey(){
        return backendImageKey;
    }

    public int getBackendStoreId(){
        return backendStoreId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
