/*
 * Builds a store product from a server JSON object, filling in defaults for missing keys. It
 * checks the product against the one-time products recorded in the local Realm: a one-off sale
 * whose store id is already stored is flagged shouldNotBeUsed. saveStoreIdInDBIfOneTimeProduct
 * records a product's id so that later parses flag it. A storeGpPriceFull other than -1 marks the
 * product as a GP product and takes priority when the price is formatted. Products sort by the
 * order value of their store attributes.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBOneTimeProduct;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Comparable<Product> {

    private static final String STORE_ID = "storeId";
    private static final String LOCALE_TITLE_LONG = "localeTitleLong";
    private static final String LOCALE_TITLE_SHORT = "localeTitleShort";
    private static final String DESCRIPTION = "localeDescriptionLong";
    private static final String STORE_TIME_LEFT = "storeTimeLeft";
    private static final String STORE_PRICE_FULL = "storePriceFull";
    public static final String STORE_GP_PRICE_FULL = "storeGpPriceFull";
    private static final String STORE_GP_PRODUCT_ID = "storeGpProductId";
    private static final String STORE_ONE_OFF_SALE = "storeOneOffSale";
    private static final String ATTRIBUTES = "attributes";

    private int storeId;
    private String localeTitleLong;
    private String localeTitleShort;
    private String description;
    private long storeTimeLeft;
    private double storePriceFull;
    private double storeGpPriceFull;
    private boolean isStoreOneOffSale;
    private boolean shouldNotBeUsed;
    private StoreAttributes storeAttributes;
    private boolean isSoldOut;
    private boolean isGpProduct;
    private String storeGpProductId;

    /**
     * The caller supplies the Realm and is responsible for opening and closing it; this
     * constructor uses it for the one-time lookup and passes it to StoreAttributes.
     */
    public Product(JSONObject json, Realm realm) {
        try {
            VTLog.d("Product json : ", json.toString());
            this.storeId = JsonUtils.getInt(json, STORE_ID, 0);
            this.localeTitleLong = JsonUtils.getString(json, LOCALE_TITLE_LONG, "");
            this.localeTitleShort = JsonUtils.getString(json, LOCALE_TITLE_SHORT, "");
            this.description = JsonUtils.getString(json, DESCRIPTION, "");
            this.storeTimeLeft = JsonUtils.getLong(json,STORE_TIME_LEFT, 0);
            this.storePriceFull = JsonUtils.getDouble(json, STORE_PRICE_FULL, 0);
            // -1 marks "no GP price"; the check below and getStorePriceFullFormatted both test for
            // this value.
            this.storeGpPriceFull = JsonUtils.getDouble(json, STORE_GP_PRICE_FULL, -1);
            this.storeGpProductId = JsonUtils.getString(json, STORE_GP_PRODUCT_ID, "");
            this.isStoreOneOffSale = JsonUtils.getBoolean(json, STORE_ONE_OFF_SALE, false);
            if(isStoreOneOffSale) {
                // Scans every stored one-time product, and a match on storeId sets
                // shouldNotBeUsed; ProductListResponse then drops such products.
                RealmResults<LDBOneTimeProduct> productsFromDB = realm.where(LDBOneTimeProduct.class).findAll();
                for (int i=0; productsFromDB.size() > i; i++){
                    if(productsFromDB.get(i).getStoreId() == storeId) {
                        this.shouldNotBeUsed = true;
                    }
                    VTLog.d("Product json : isOneTimeProduct in DB", "" + isStoreOneOffSale);
                }
            }
            if(this.storeGpPriceFull != -1) {
                this.isGpProduct = true;
            }
            JSONObject jsonObject = JsonUtils.getObject(json, ATTRIBUTES);
            if(jsonObject != null) {
                storeAttributes= new StoreAttributes(jsonObject, storeId, storeGpProductId, realm);
                // Only the string "1" counts as sold out, and a missing key defaults to "0".
                // Without an attributes object, isSoldOut stays false.
                isSoldOut = (JsonUtils.getString(jsonObject, "sold_out", "0")).equals("1");
            }
        } catch (JSONException ex) {
            // A JSONException ends parsing early and leaves the remaining fields at their
            // defaults.
            Log.d("JSONException ", ex.toString());
        }
    }

    public void saveStoreIdInDBIfOneTimeProduct() {
        // The stored ids are read first through a separate Realm that is closed before any write,
        // so an id already stored is not inserted again.
        List<Integer> itemsInLocalDB = new ArrayList<>();
        Realm readRealm = LocalDBHelper.getRealmInstance();
        RealmResults<LDBOneTimeProduct> productsFromDB = readRealm.where(LDBOneTimeProduct.class).findAll();
        for (int i=0; productsFromDB.size() > i; i++){
            itemsInLocalDB.add(productsFromDB.get(i).getStoreId());
        }
        readRealm.close();
        // Products that are not one-off sales, and ids already stored, only log. Otherwise a new
        // record holding the store id is written in its own transaction.
        if (isStoreOneOffSale && !itemsInLocalDB.contains(storeId)){
            Realm realm = LocalDBHelper.getRealmInstance();
            realm.beginTransaction();
            LDBOneTimeProduct ldbOneTimeProduct = realm.createObject(LDBOneTimeProduct.class);
            ldbOneTimeProduct.setStoreId(storeId);
            realm.commitTransaction();
            realm.close();
            VTLog.d("PRODUCT ", "saving product in db");
        }else {
            VTLog.d("PRODUCT ", "DON'T saving product in db");
        }
    }

    public String getStorePriceFullFormatted() {
        // For example, a GP price of 4.99 gives "4.99", while 5.0 has a remainder of 0 and is cut
        // at the dot to give "5". A GP price of -1 falls back to storePriceFull.
        double price = this.storeGpPriceFull != -1 ? storeGpPriceFull :  storePriceFull;
        double remainder = price % 1;
        String priceFormatted = "0";
        try {
            if(remainder != 0) {
                priceFormatted = String.valueOf(price);
            } else {
                priceFormatted = String.valueOf(price).split("\\.")[0];
            }

        } catch (Exception e) {}
        return priceFormatted;
    }

    public String getLocaleTitleShort() {
        return localeTitleShort;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getLocaleTitleLong() {
        return localeTitleLong;
    }

    public long getStoreTimeLeft() {
        return storeTimeLeft;
    }

    public void setStoreTimeLeft(long storeTimeLeft) {
        this.storeTimeLeft = storeTimeLeft;
    }

    public double getStorePriceFull() {
        return storePriceFull;
    }

    public double getStoreGpPriceFull() {
        return storeGpPriceFull;
    }
    public StoreAttributes getStoreAttributes() {
        return storeAttributes;
    }

    public boolean isGpProduct() {
        return isGpProduct;
    }

    public boolean isShouldNotBeUsed() {
        return shouldNotBeUsed;
    }

    public String getStoreGpProductId() {
        return storeGpProductId;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    @Override
    public int compareTo(Product other) {
        // Subtracts the two order values, so a smaller order sorts first.
        return this.getStoreAttributes().getOrder() - other.getStoreAttributes().getOrder();
    }
}
