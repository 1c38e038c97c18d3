/*
 * Persists in-progress purchases in Realm, keyed by SKU, so that each one can later be looked up
 * or removed by that SKU. insertPendingTransaction and removePendingTransaction each open, use and
 * close their own Realm inside a single transaction, while getPendingTransaction runs on a Realm
 * the caller owns.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LDBPendingTransaction extends RealmObject {
    /**
     * Field names shared by the queries here and by LDBMigration, which adds these columns when
     * upgrading from schema version 2.
     */
    public static final String SKU_ID_KEY = "skuId";
    public static final String TRANSACTION_ID_KEY = "transactionId";
    public static final String PRICE_KEY = "price";
    public static final String CUSTOMER_ID_KEY = "customerId";

    /**
     * skuId is the primary key, so each SKU identifies at most one pending transaction row.
     */
    @PrimaryKey
    private String skuId;
    private int transactionId;
    private String price;
    private String customerId;

    public LDBPendingTransaction() {
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Any Throwable inside cancels the open transaction and is printed rather than rethrown, so
     * callers get no signal of failure; realm stays null if opening fails, which the null checks
     * cover.
     */
    public static void insertPendingTransaction(String skuId, int transactionId, String price, String customerId) {
        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();

            realm.beginTransaction();
            LDBPendingTransaction pendingTransaction = realm.createObject(LDBPendingTransaction.class);
            pendingTransaction.setSkuId(skuId);
            pendingTransaction.setTransactionId(transactionId);
            pendingTransaction.setPrice(price);
            pendingTransaction.setCustomerId(customerId);
            realm.commitTransaction();

        } catch (Throwable t) {
            if (realm != null) {
                realm.cancelTransaction();
            }

            t.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Returns null both when no row has this SKU and when the query throws.
     */
    public static LDBPendingTransaction getPendingTransaction(String skuId, Realm realm) {
        LDBPendingTransaction pendingTransaction = null;

        try {
            pendingTransaction = realm.where(LDBPendingTransaction.class)
                    .equalTo(LDBPendingTransaction.SKU_ID_KEY, skuId).findFirst();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return pendingTransaction;
    }

    /**
     * With no matching row, removeFromRealm is called on null; the resulting exception is caught,
     * the transaction is cancelled and the trace is printed.
     */
    public static void removePendingTransaction(String skuId) {
        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();

            realm.beginTransaction();
            LDBPendingTransaction pendingTransaction = getPendingTransaction(skuId, realm);
            pendingTransaction.removeFromRealm();
            realm.commitTransaction();

        } catch (Throwable t) {
            if (realm != null) {
                realm.cancelTransaction();
            }

            t.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
