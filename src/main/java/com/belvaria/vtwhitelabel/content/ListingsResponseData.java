/*
 * Turns the results array held by BaseData into a list of Listing objects. Each object is built
 * against one Realm that is opened for the loop and closed in the finally block whether or not
 * parsing fails. The list is then sorted by Listing's natural order.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.scenes.SwapPoolScene;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingsResponseData extends BaseData {

    private List<Listing> listings = new ArrayList<>();

    public ListingsResponseData(JSONObject resultsJson) throws JSONException {
        super(resultsJson, ListingsResponseData.class.getSimpleName(), false);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {
        try {
            Realm realm = LocalDBHelper.getRealmInstance();
            try {
                JSONArray jsonArray = getResultsJsonArray();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listingData = jsonArray.getJSONObject(i);
                    Listing listing = new Listing(listingData, realm);

                    listings.add(listing);
                }
            } finally {
                realm.close();
            }

            // Sorting runs only when the whole array parsed. A JSONException skips it and leaves
            // the entries already added in the order they arrived.
            Collections.sort(listings);
        } catch (JSONException ex) {
            Log.d(SwapPoolScene.class.getName(), ex.getMessage());
        }
    }

    public List<Listing> getListings() {
        return listings;
    }

}
