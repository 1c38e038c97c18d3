/*
 * Realm-persisted record that holds only a store id, read and written through its plain getter and
 * setter.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import io.realm.RealmObject;

public class LDBOneTimeProduct extends RealmObject {
    private int storeId;

    public LDBOneTimeProduct() {
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreId() {
        return this.storeId;
    }
}
