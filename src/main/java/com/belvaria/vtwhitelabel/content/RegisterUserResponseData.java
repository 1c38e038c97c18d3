/*
 * Wraps a registration response in BaseData and logs the raw JSON. It reads no fields of its own,
 * and its parse hook does nothing.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;


import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserResponseData extends BaseData {

    private static final String TAG = RegisterUserResponseData.class.getName();

    public RegisterUserResponseData(JSONObject resultsJson) throws JSONException {
        super(resultsJson, RegisterUserResponseData.class.getSimpleName(), false);

        Log.d(TAG, resultsJson.toString());
    }

    @Override
    public void parseResultsJsonArray() {
        //No specific functionality required
    }

}
