/*
 * Realm-persisted store product keyed by storeId, holding a JSON asset map string and a store
 * product id. addProductToRealm updates or creates a row through the caller's realm. Before it
 * overwrites the assets, it passes the old and new asset maps to CleanImageAssetsHelper so that
 * changed images can be removed. getStoreIdUsingSKUID maps a store product id back to its storeId,
 * or to NO_STORE_ID. The string constants hold field names used in queries and must match the
 * private fields.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.CleanImageAssetsHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

public class LDBProduct extends RealmObject {

    private static final String TAG = LDBProduct.class.getSimpleName();

    public static final String STORE_ID = "storeId";

    public static final String ASSETS = "assets";
    public static final String GP_SKUD_ID = "storeGpProductId";
    public static final int NO_STORE_ID = -1;



    @PrimaryKey
    private int storeId;
    private String assets; //Takes in a Json Map
    private String storeGpProductId;


    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getStoreGpProductId() {
        return storeGpProductId;
    }

    public void setStoreGpProductId(String storeGpProductId) {
        this.storeGpProductId = storeGpProductId;
    }

    /**
     * Must run inside a transaction that the caller opened on realm, because it may create an
     * object and it sets fields. A row is looked up by storeId and created only when none exists.
     * For a new row the stored assets string is still unset when it is parsed as the old map.
     */
    public static void addProductToRealm( final int storeId, final String assets, final String gpProductId, final Realm realm)
    {
        RealmQuery<LDBProduct> query = realm.where( LDBProduct.class);

        query.equalTo(LDBProduct.STORE_ID, storeId );

        LDBProduct productItem =   query.findFirst();

        if( productItem == null )
        {
            productItem = realm.createObject(LDBProduct.class);
        }

        //Check if image has been changed and if it has delete old file
        HashMap<String, String> oldAssets = JsonUtils.createMapFromJsonString( productItem.getAssets());
        HashMap<String, String> newAssets = JsonUtils.createMapFromJsonString( assets);
        // Old and new maps are compared before setAssets replaces the stored string; the old map
        // would be lost if this ran after it.
        CleanImageAssetsHelper.deleteUpdatedAssets( oldAssets, newAssets);

        productItem.setStoreId( storeId);
        productItem.setAssets( assets );
        productItem.setStoreGpProductId( gpProductId );

    }
    /**
     * Returns the storeId of the first row whose storeGpProductId equals the argument, or
     * NO_STORE_ID (-1) when no row matches.
     */
    public static int getStoreIdUsingSKUID( final String storeGpProductId, final Realm realm){

        LDBProduct product = realm.where(LDBProduct.class)
                .equalTo(LDBProduct.GP_SKUD_ID, storeGpProductId)
                .findFirst();

        return (product == null ) ? LDBProduct.NO_STORE_ID : product.getStoreId();
    }
}
