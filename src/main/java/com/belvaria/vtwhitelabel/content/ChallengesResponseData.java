/*
 * Hands the server's results array to LDBChallengesNew, which parses the challenges and stores
 * them in the local database. This happens once, from the constructor, after the base class has
 * been built.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengesResponseData extends BaseData {

    public ChallengesResponseData(JSONObject jsonObject) throws JSONException {
        super(jsonObject, ChallengesResponseData.class.getSimpleName(), false);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {
        // Any exception from parsing or storing is logged and swallowed, so construction still
        // succeeds.
        try {
            LDBChallengesNew.parseAndStoreToLDBFromJson(getResultsJsonArray());
        } catch (Exception e) {
            Log.d("VTLOG Exception", String.valueOf(e.getMessage()));
        }
    }
}
