/*
 * Holds one store product in two forms, the app's own store data and its Google Play counterpart.
 * It covers titles and descriptions in short and long form, subscription period, length and free
 * trial, time left, current and full prices with currency text, the Play product id and nested
 * display attributes. The string constants are the keys used when parsing and displaying this
 * data. Fields are set once by the constructor and can be replaced one by one through setters,
 * with no checks or derived values.
 */
package com.belvaria.vtwhitelabel.billing;

/**
 * Class to represent VT Google Play Product
 */
public class VTGooglePlayProduct {

    /**
     * Various KEYS which will be used in internal parsing and display of Products
     */
    public static final String STORE_ID = "storeId";
    /**
     * Keys for the app's own store values, which feed the non-Gp fields below.
     */
    public static final String STORE_DESCRIPTION = "storeDescription";
    public static final String LOCALE_TITLE_SHORT = "localeTitleShort";
    public static final String LOCALE_TITLE_LONG = "localeTitleLong";
    public static final String LOCALE_DESCRIPTION_SHORT = "localeDescriptionShort";
    public static final String LOCALE_DESCRIPTION_LONG = "localeDescriptionLong";
    /**
     * Keys for subscription data: period as text, length and free trial duration as numbers.
     */
    public static final String STORE_SUBSCRIPTION_PERIOD = "storeSubscriptionPeriod";
    public static final String STORE_SUBSCRIPTION_LENGTH = "storeSubscriptionLength";
    public static final String STORE_SUBSCRIPTION_FREE_TRIAL_DURATION = "storeSubscriptionFreeTrialDuration";
    public static final String STORE_TIME_LEFT = "storeTimeLeft";
    public static final String STORE_PRICE_CURRENT = "storePriceCurrent";
    public static final String STORE_PRICE_FULL = "storePriceFull";
    public static final String CURRENCY_DESCRIPTION = "currencyDescription";
    /**
     * Keys with Gp in their name belong to the Google Play copy of the time and price data.
     */
    public static final String STORE_GP_TIME_LEFT = "storeGpTimeLeft";
    public static final String STORE_GP_PRICE_CURRENT = "storeGpPriceFull";
    public static final String STORE_GP_PRICE_FULL ="storeGpPriceCurrent";
    public static final String GP_CURRENCY_DESCRIPTION = "gpCurrencyDescription";
    /**
     * Key for the Play product id that ties this product to a Google Play SKU.
     */
    public static final String STORE_GP_PRODUCT_ID = "storeGpProductId";
    /**
     * Key of the nested object parsed into VtProductAttributes.
     */
    public static final String ATTRIBUTES = "attributes";

    /**
     * Product attributes
     */
    private long vtStoreId;
    /**
     * Text fields are stored as given, with no trimming or null checks.
     */
    private String storeDescription;
    private String localeTitleShort;
    private String localeTitleLong;
    private String localeDescriptionShort;
    private String localeDescriptionLong;
    /**
     * The period is kept as text, while length and free trial duration are numbers whose units
     * this class does not fix.
     */
    private String storeSubscriptionPeriod;
    private long storeSubscriptionLength;
    private long storeSubscriptionFreeTrialDuration;
    /**
     * Time left for the app's own store offer; storeGpTimeLeft holds the Play equivalent.
     */
    private long storeTimeLeft;
    /**
     * Current and full price are kept side by side so a reduced price can be shown against the
     * full one.
     */
    private double storePriceCurrent;
    private double storePriceFull;
    private String currencyDescription;
    /**
     * Play counterparts of the time left, prices and currency text above.
     */
    private long storeGpTimeLeft;
    private double storeGpPriceCurrent;
    private double storeGpPriceFull;
    private String gpCurrencyDescription;
    /**
     * Google Play SKU id for this product.
     */
    private String storeGpProductId;
    /**
     * Nested display extras such as the tile fill asset and deal text.
     */
    private VtProductAttributes attributes;

    /**
     * Takes every field in declaration order; with many adjacent long and double parameters,
     * swapped arguments still compile, so call sites must keep this order.
     */
    public VTGooglePlayProduct(long vtStoreId, String storeDescription, String localeTitleShort, String localeTitleLong, String localeDescriptionShort, String localeDescriptionLong,
                        String storeSubscriptionPeriod, long storeSubscriptionLength, long storeSubscriptionFreeTrialDuration, long storeTimeLeft, double storePriceCurrent, double storePriceFull,
                        String currencyDescription, long storeGpTimeLeft, double storeGpPriceCurrent, double storeGpPriceFull, String gpCurrencyDescription, String storeGpProductId, VtProductAttributes attributes) {
        this.vtStoreId = vtStoreId;
        this.storeDescription = storeDescription;
        this.localeTitleShort = localeTitleShort;
        this.localeTitleLong = localeTitleLong;
        this.localeDescriptionShort = localeDescriptionShort;
        this.localeDescriptionLong = localeDescriptionLong;
        this.storeSubscriptionPeriod = storeSubscriptionPeriod;
        this.storeSubscriptionLength = storeSubscriptionLength;
        this.storeSubscriptionFreeTrialDuration = storeSubscriptionFreeTrialDuration;
        this.storeTimeLeft = storeTimeLeft;
        this.storePriceCurrent = storePriceCurrent;
        this.storePriceFull = storePriceFull;
        this.currencyDescription = currencyDescription;
        this.storeGpTimeLeft = storeGpTimeLeft;
        this.storeGpPriceCurrent = storeGpPriceCurrent;
        this.storeGpPriceFull = storeGpPriceFull;
        this.gpCurrencyDescription = gpCurrencyDescription;
        this.storeGpProductId = storeGpProductId;
        this.attributes = attributes;
    }

    /**
     * Backend store id, read under the storeId key.
     */
    public long getVtStoreId() {
        return vtStoreId;
    }

    public void setVtStoreId(long vtStoreId) {
        this.vtStoreId = vtStoreId;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public void setStoreDescription(String storeDescription) {
        this.storeDescription = storeDescription;
    }

    public String getLocaleTitleShort() {
        return localeTitleShort;
    }

    public void setLocaleTitleShort(String localeTitleShort) {
        this.localeTitleShort = localeTitleShort;
    }

    public String getLocaleTitleLong() {
        return localeTitleLong;
    }

    public void setLocaleTitleLong(String localeTitleLong) {
        this.localeTitleLong = localeTitleLong;
    }

    public String getLocaleDescriptionShort() {
        return localeDescriptionShort;
    }

    public void setLocaleDescriptionShort(String localeDescriptionShort) {
        this.localeDescriptionShort = localeDescriptionShort;
    }

    public String getLocaleDescriptionLong() {
        return localeDescriptionLong;
    }

    public void setLocaleDescriptionLong(String localeDescriptionLong) {
        this.localeDescriptionLong = localeDescriptionLong;
    }

    public String getStoreSubscriptionPeriod() {
        return storeSubscriptionPeriod;
    }

    public void setStoreSubscriptionPeriod(String storeSubscriptionPeriod) {
        this.storeSubscriptionPeriod = storeSubscriptionPeriod;
    }

    public long getStoreSubscriptionLength() {
        return storeSubscriptionLength;
    }

    public void setStoreSubscriptionLength(long storeSubscriptionLength) {
        this.storeSubscriptionLength = storeSubscriptionLength;
    }

    public long getStoreSubscriptionFreeTrialDuration() {
        return storeSubscriptionFreeTrialDuration;
    }

    public void setStoreSubscriptionFreeTrialDuration(long storeSubscriptionFreeTrialDuration) {
        this.storeSubscriptionFreeTrialDuration = storeSubscriptionFreeTrialDuration;
    }

    public long getStoreTimeLeft() {
        return storeTimeLeft;
    }

    public void setStoreTimeLeft(long storeTimeLeft) {
        this.storeTimeLeft = storeTimeLeft;
    }

    public double getStorePriceCurrent() {
        return storePriceCurrent;
    }

    /**
     * Price setters take a float and widen it into the double field, so a value set this way
     * carries only float precision.
     */
    public void setStorePriceCurrent(float storePriceCurrent) {
        this.storePriceCurrent = storePriceCurrent;
    }

    public double getStorePriceFull() {
        return storePriceFull;
    }

    /**
     * Float input widened to double like the current price setter.
     */
    public void setStorePriceFull(float storePriceFull) {
        this.storePriceFull = storePriceFull;
    }

    public String getCurrencyDescription() {
        return currencyDescription;
    }

    public void setCurrencyDescription(String currencyDescription) {
        this.currencyDescription = currencyDescription;
    }

    public long getStoreGpTimeLeft() {
        return storeGpTimeLeft;
    }

    public void setStoreGpTimeLeft(long storeGpTimeLeft) {
        this.storeGpTimeLeft = storeGpTimeLeft;
    }

    public double getStoreGpPriceCurrent() {
        return storeGpPriceCurrent;
    }

    /**
     * Play price setters take a float the same way as the store price setters.
     */
    public void setStoreGpPriceCurrent(float storeGpPriceCurrent) {
        this.storeGpPriceCurrent = storeGpPriceCurrent;
    }

    public double getStoreGpPriceFull() {
        return storeGpPriceFull;
    }

    /**
     * Float input widened to double, as for the other price setters.
     */
    public void setStoreGpPriceFull(float storeGpPriceFull) {
        this.storeGpPriceFull = storeGpPriceFull;
    }

    public String getGpCurrencyDescription() {
        return gpCurrencyDescription;
    }

    public void setGpCurrencyDescription(String gpCurrencyDescription) {
        this.gpCurrencyDescription = gpCurrencyDescription;
    }

    public String getStoreGpProductId() {
        return storeGpProductId;
    }

    public void setStoreGpProductId(String storeGpProductId) {
        this.storeGpProductId = storeGpProductId;
    }

    /**
     * Returns the nested attributes object itself, so changes made through it show up in this
     * product.
     */
    public VtProductAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(VtProductAttributes attributes) {
        this.attributes = attributes;
    }
}
