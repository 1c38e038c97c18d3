/*
 * Parses the results array held by BaseData into Product objects inside one Realm transaction,
 * keeping only products whose isShouldNotBeUsed is false. The transaction is committed after the
 * loop or cancelled on a JSONException, and the Realm is closed in finally.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListResponse extends BaseData {

    private List<Product> productList = new ArrayList<>();

    public ProductListResponse(JSONObject json) throws JSONException {
        super(json, ProductListResponse.class.getSimpleName(), false);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {
        Realm realmInstance = null;
        try {
            realmInstance = LocalDBHelper.getRealmInstance();
            // The transaction spans the whole loop, so the commit below or the cancel in the catch
            // must pair with this begin.
            realmInstance.beginTransaction();

            JSONArray resultsArray = getResultsJsonArray();
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject featuredData = resultsArray.getJSONObject(i);
                Product product = new Product(featuredData, realmInstance);
                if(!product.isShouldNotBeUsed()) {
                    productList.add(product);
                }
            }

            realmInstance.commitTransaction();
        } catch (JSONException ex) {
            VTLog.d(null, ex.getMessage());
            if(realmInstance != null){
                // Products already added stay in the list even when the transaction is cancelled.
                realmInstance.cancelTransaction();
            }
        } finally {
            if(realmInstance != null){
                realmInstance.close();
            }
        }
    }

    public List<Product> getProductList() {
        return productList;
    }
}
