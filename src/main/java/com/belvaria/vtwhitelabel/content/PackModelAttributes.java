package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// This class encapsulates the Pack Model Name plus the String values of the Asset Map which belongs to the model.
public class PackModelAttributes {
    // Name (key) of the Pack Model
    private String iName;

    // HashMap which holds the names of each Asset (key) and the string value (value) thus defining an Asset
    // belonging to the Pack Model.
    private HashMap<String, String> iAssets;

    // JSON keys read from the response object.
    private static final String ASSETS = "assets";

    private static final String NAME = "name";

    public PackModelAttributes(JSONObject json) throws JSONException {
        iAssets = new HashMap<String, String>();

        // Name of Pack Model
        iName = JsonUtils.getString(json, NAME, "");

        // A missing "assets" object leaves the map empty instead of failing.
        if (json.has(ASSETS)) {
            // Retrieve the Assets JSON Object
            JSONObject jsonObjectAssets = json.getJSONObject(ASSETS);

            // Cycle through every Asset expressed as the Key (name) and the Value (filekey string)
            Iterator<String> keys = jsonObjectAssets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is stored as a string under its asset name.
                String value = jsonObjectAssets.getString(key);

                // We have the name of the Asset (key)
                iAssets.put(key, value);
            }// while
        }//if
    }// Constructor

    public String getName() {
        return iName;
    }

    /**
     * Returns null for a name that fails MiscUtils.checkString, as well as for an unknown name.
     */
    public String getAsset(String assetName) {
        if(!MiscUtils.checkString(assetName)) {
            return null;
        }

        return iAssets.get(assetName);
    }

    /**
     * Returns a new list, so callers can change it without touching the map. The order follows the
     * HashMap and is not stable.
     */
    public ArrayList<String> getAseetNames() {
        ArrayList<String> assetNames = new ArrayList<>();

        for(String key : iAssets.keySet()) {
            assetNames.add(key);
        }

        return assetNames;
    }

    /**
     * Appends one pair per asset to the given list without clearing it, so calling this twice adds
     * every pair twice.
     */
    public void loadCardModelNvpsFromAssets(ArrayList<NameValuePair> nvps) {
        for(String key : iAssets.keySet()) {
            String value = iAssets.get(key);
            nvps.add(new BasicNameValuePair(key, value));
        }
    }

    /**
     * Returns file keys in HashMap order, and keeps duplicates when two assets share a file key.
     */
    public ArrayList<String> getFileKeys() {
        ArrayList<String> fileKeys = new ArrayList<>();

        for (String fileKey : iAssets.values()) {
            fileKeys.add(fileKey);
        }

        return fileKeys;
    }

    // Builds a text of the name and the asset name value pairs
    public void dump() {
        StringBuilder builder = new StringBuilder();
        builder.append("NAME=" + iName);

        for (String key : iAssets.keySet()) {
            String value = iAssets.get(key);
            builder.append(" " + key + "=" + value);
        }

    }

}// PackModelAttributes
