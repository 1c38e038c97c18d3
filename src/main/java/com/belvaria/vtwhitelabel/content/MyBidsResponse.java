/*
 * Parses the results array held by BaseData into ListingMyBids entries, sharing one Realm across
 * all of them and closing it in finally. The entries keep the server's order; no sort is applied,
 * even though ListingMyBids defines an end-time order.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBidsResponse extends BaseData {

    private List<ListingMyBids> listings = new ArrayList<>();


    public MyBidsResponse(JSONObject resultsJson) throws JSONException {
        super(resultsJson, MyBidsResponse.class.getSimpleName(), false);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {
        Realm realm = LocalDBHelper.getRealmInstance();
        try {
            JSONArray resultsArray = getResultsJsonArray();
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject featuredData = resultsArray.getJSONObject(i);
                ListingMyBids book = new ListingMyBids(featuredData, realm);
                listings.add(book);
            }
        } catch (JSONException ex) {
            Log.d("VTLOG Exception", ex.getMessage());
        } finally {
            realm.close();
        }
    }

    public List<ListingMyBids> getListings() {
        return listings;
    }
}
