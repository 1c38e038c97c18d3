/*
 * Holds the store listing for one shop item. This covers ids, localized titles and descriptions,
 * subscription durations, two sets of time and price values (plain and Gp-prefixed), sold-out and
 * one-off flags, and a nested ShopAttributes. compareTo sorts items by the order value in their
 * ShopAttributes. Items cross Android components as Parcelables: writeToParcel and the Parcel
 * constructor handle the fields in the same fixed sequence, which matches their declaration order.
 * checkedSkuDetails is kept only in memory and is never written to or read from the parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import util.SkuDetails;

public class Product implements Parcelable, Comparable<Product> {

    public static final String PACK_VALUE = "pack";

    /**
     * Neither constructor sets this field, so it starts as null and is filled only through the
     * setter. It also comes back null after a parcel round trip, because writeToParcel skips it.
     */
    private SkuDetails checkedSkuDetails;

    public SkuDetails getCheckedSkuDetails() {
        return checkedSkuDetails;
    }

    public void setCheckedSkuDetails(SkuDetails checkedSkuDetails) {
        this.checkedSkuDetails = checkedSkuDetails;
    }

    /**
     * Sorts by ascending ShopAttributes order, returning exactly 1, -1 or 0. Explicit comparisons
     * are used instead of subtraction so that extreme values cannot overflow: Integer.MIN_VALUE
     * minus 1 would wrap to a positive number. For example, orders 3 and 7 give -1, so the item
     * with order 3 comes first. Both items must have non-null attributes, or the getOrder call
     * throws a NullPointerException.
     */
    @Override
    public int compareTo(Product second) {
        int fOrder = this.getAttributes().getOrder();
        int sOrder = second.getAttributes().getOrder();
        return fOrder > sOrder ? 1 : fOrder < sOrder ? -1 : 0;
    }

    /**
     * Stores every argument unchanged, with no checks or defaults, so null strings or null
     * attributes pass straight through. checkedSkuDetails is left null.
     */
    public Product(String storeId, String storeDescription, String localeTitleShort, String localeTitleLong, String localeDescriptionShort, String localeDescriptionLong, long storeSubscriptionPeriod, long storeSubscriptionLength, long storeSubscriptionFreeTrialDuration, long storeTimeLeft, double storePriceCurrent, double storePriceFull, String currencyDescription, ShopAttributes attributes, boolean storeOneOffSale, boolean soldOut, long storeGpTimeLeft, double storeGpPriceCurrent, double storeGpPriceFull, String gpCurrencyDescription, String storeGpProductId) {
        this.storeId = storeId;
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
        this.attributes = attributes;
        this.storeOneOffSale = storeOneOffSale;
        this.soldOut = soldOut;
        this.storeGpTimeLeft = storeGpTimeLeft;
        this.storeGpPriceCurrent = storeGpPriceCurrent;
        this.storeGpPriceFull = storeGpPriceFull;
        this.gpCurrencyDescription = gpCurrencyDescription;
        this.storeGpProductId = storeGpProductId;
    }

    /**
     * Builds an item that carries only a short title; every other string is empty and every number
     * is zero. For example, new Product("X") has storeId "", storePriceCurrent 0.0 and attributes
     * with order -15. Because attributes are always created here, compareTo can run on such items
     * without a null check.
     */
    public Product(String localeTitleShort) {
        this.storeId = "";
        this.storeDescription = "";
        this.localeTitleShort = localeTitleShort;
        this.localeTitleLong = "";
        this.localeDescriptionShort = "";
        this.localeDescriptionLong = "";
        this.storeSubscriptionPeriod = 0L;
        this.storeSubscriptionLength = 0L;
        this.storeSubscriptionFreeTrialDuration = 0L;
        this.storeTimeLeft = 0L;
        this.storePriceCurrent = 0;
        this.storePriceFull = 0;
        this.currencyDescription = "";
        // Order -15 makes these items sort before any item whose order is greater than -15. The
        // assets argument is null, so the nested ShopAttributes parcels a null ShopAssets.
        this.attributes = new ShopAttributes("", -15, null, "", "", "");
        this.storeOneOffSale = false;
        this.soldOut = false;
        this.storeGpTimeLeft = 0L;
        this.storeGpPriceCurrent = 0;
        this.storeGpPriceFull = 0;
        this.gpCurrencyDescription = "";
        this.storeGpProductId = "";
    }

    @Override
    public String toString() {
        return "Product{" +
                "storeId='" + storeId + '\'' +
                ", storeDescription='" + storeDescription + '\'' +
                ", localeTitleShort='" + localeTitleShort + '\'' +
                ", localeTitleLong='" + localeTitleLong + '\'' +
                ", localeDescriptionShort='" + localeDescriptionShort + '\'' +
                ", localeDescriptionLong='" + localeDescriptionLong + '\'' +
                ", storeSubscriptionPeriod=" + storeSubscriptionPeriod +
                ", storeSubscriptionLength=" + storeSubscriptionLength +
                ", storeSubscriptionFreeTrialDuration=" + storeSubscriptionFreeTrialDuration +
                ", storeTimeLeft=" + storeTimeLeft +
                ", storePriceCurrent=" + storePriceCurrent +
                ", storePriceFull=" + storePriceFull +
                ", currencyDescription='" + currencyDescription + '\'' +
                ", attributes=" + attributes +
                ", storeOneOffSale=" + storeOneOffSale +
                ", soldOut=" + soldOut +
                ", storeGpTimeLeft=" + storeGpTimeLeft +
                ", storeGpPriceCurrent=" + storeGpPriceCurrent +
                ", storeGpPriceFull=" + storeGpPriceFull +
                ", gpCurrencyDescription='" + gpCurrencyDescription + '\'' +
                ", storeGpProductId='" + storeGpProductId + '\'' +
                ", checkedSkuDetails=" + checkedSkuDetails +
                '}';
    }

    /**
     * Plain state with nothing derived from it. If a field is added, it must be placed at the same
     * position in both writeToParcel and the Parcel constructor.
     */
    private String storeId;
    private String storeDescription;
    private String localeTitleShort;
    private String localeTitleLong;
    private String localeDescriptionShort;
    private String localeDescriptionLong;
    private long storeSubscriptionPeriod;
    private long storeSubscriptionLength;
    private long storeSubscriptionFreeTrialDuration;
    private long storeTimeLeft;
    private double storePriceCurrent;
    private double storePriceFull;
    private String currencyDescription;
    private ShopAttributes attributes;
    private boolean storeOneOffSale;
    private boolean soldOut;
    /**
     * This Gp-prefixed set sits in the parcel after the two boolean flags, in the same order as
     * declared here.
     */
    private long storeGpTimeLeft;
    private double storeGpPriceCurrent;
    private double storeGpPriceFull;
    private String gpCurrencyDescription;
    private String storeGpProductId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public long getStoreSubscriptionPeriod() {
        return storeSubscriptionPeriod;
    }

    public void setStoreSubscriptionPeriod(long storeSubscriptionPeriod) {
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

    public void setStorePriceCurrent(double storePriceCurrent) {
        this.storePriceCurrent = storePriceCurrent;
    }

    public double getStorePriceFull() {
        return storePriceFull;
    }

    public void setStorePriceFull(double storePriceFull) {
        this.storePriceFull = storePriceFull;
    }

    public String getCurrencyDescription() {
        return currencyDescription;
    }

    public void setCurrencyDescription(String currencyDescription) {
        this.currencyDescription = currencyDescription;
    }

    public ShopAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ShopAttributes attributes) {
        this.attributes = attributes;
    }

    public boolean isStoreOneOffSale() {
        return storeOneOffSale;
    }

    public void setStoreOneOffSale(boolean storeOneOffSale) {
        this.storeOneOffSale = storeOneOffSale;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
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

    public void setStoreGpPriceCurrent(double storeGpPriceCurrent) {
        this.storeGpPriceCurrent = storeGpPriceCurrent;
    }

    public double getStoreGpPriceFull() {
        return storeGpPriceFull;
    }

    public void setStoreGpPriceFull(double storeGpPriceFull) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.storeDescription);
        dest.writeString(this.localeTitleShort);
        dest.writeString(this.localeTitleLong);
        dest.writeString(this.localeDescriptionShort);
        dest.writeString(this.localeDescriptionLong);
        dest.writeLong(this.storeSubscriptionPeriod);
        dest.writeLong(this.storeSubscriptionLength);
        dest.writeLong(this.storeSubscriptionFreeTrialDuration);
        dest.writeLong(this.storeTimeLeft);
        dest.writeDouble(this.storePriceCurrent);
        dest.writeDouble(this.storePriceFull);
        dest.writeString(this.currencyDescription);
        // writeParcelable records the class name before the content, and also accepts null. This
        // is why the reader needs a class loader that can find ShopAttributes.
        dest.writeParcelable(this.attributes, flags);
        dest.writeByte(this.storeOneOffSale ? (byte) 1 : (byte) 0);
        dest.writeByte(this.soldOut ? (byte) 1 : (byte) 0);
        dest.writeLong(this.storeGpTimeLeft);
        dest.writeDouble(this.storeGpPriceCurrent);
        dest.writeDouble(this.storeGpPriceFull);
        dest.writeString(this.gpCurrencyDescription);
        dest.writeString(this.storeGpProductId);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. checkedSkuDetails is not
     * restored and stays null.
     */
    protected Product(Parcel in) {
        this.storeId = in.readString();
        this.storeDescription = in.readString();
        this.localeTitleShort = in.readString();
        this.localeTitleLong = in.readString();
        this.localeDescriptionShort = in.readString();
        this.localeDescriptionLong = in.readString();
        this.storeSubscriptionPeriod = in.readLong();
        this.storeSubscriptionLength = in.readLong();
        this.storeSubscriptionFreeTrialDuration = in.readLong();
        this.storeTimeLeft = in.readLong();
        this.storePriceCurrent = in.readDouble();
        this.storePriceFull = in.readDouble();
        this.currencyDescription = in.readString();
        // The ShopAttributes class loader resolves the class name written by writeParcelable. If
        // null was written, null is returned.
        this.attributes = in.readParcelable(ShopAttributes.class.getClassLoader());
        // Any nonzero byte reads as true, so the 1/0 encoding from writeToParcel round-trips
        // unchanged.
        this.storeOneOffSale = in.readByte() != 0;
        this.soldOut = in.readByte() != 0;
        this.storeGpTimeLeft = in.readLong();
        this.storeGpPriceCurrent = in.readDouble();
        this.storeGpPriceFull = in.readDouble();
        this.gpCurrencyDescription = in.readString();
        this.storeGpProductId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild items from a parcel; it delegates to the
     * protected Parcel constructor. newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
