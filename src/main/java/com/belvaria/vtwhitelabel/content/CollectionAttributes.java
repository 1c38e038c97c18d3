/*
 * Parses a collection's name and a flat map of attributes from JSON. The "assets" and
 * "colour_scheme" values are each read as strings, parsed again as JSON objects, and their entries
 * merged into the same map. As a result, the getters see asset file keys and colour settings
 * together.
 */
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

public class CollectionAttributes {

    private static final String ASSETS = "assets";
    private static final String NAME = "name";
    private static final String COLOUR_SCHEME = "colour_scheme";

    public static final String SELECT_CARD_COLOUR = "select_card_colour";
    public static final String FONT_RGB = "font_rgb";

    private HashMap<String, String> iAssets;
    private String iName;

    public CollectionAttributes(JSONObject json) throws JSONException
    {
        this.iAssets = new HashMap<String, String>();
        this.iName = JsonUtils.getString(json, NAME, "");

        // Without an "assets" key, the map is filled only from the colour scheme, if present.
        if(json.has(ASSETS)) {
            String jsonAssetsString = json.getString(ASSETS);
            JSONObject jsonAssets = new JSONObject(jsonAssetsString);

            Iterator<String> nvps = jsonAssets.keys();

            while(nvps.hasNext())
            {
                String key = nvps.next();
                String value = jsonAssets.getString(key);
                iAssets.put(key, value);
            }
        }

        // parse colour_scheme value
        if (json.has(COLOUR_SCHEME)) {
            String jsonColourSchemeString = json.getString(COLOUR_SCHEME);
            JSONObject jsonColourScheme = new JSONObject(jsonColourSchemeString);

            Iterator<String> nvps = jsonColourScheme.keys();

            while (nvps.hasNext()) {
                String key = nvps.next();
                String value = jsonColourScheme.getString(key);
                iAssets.put(key, value);
            }
        }
    }

    public String getName() {
        return iName;
    }

    /**
     * Returns null when assetType fails MiscUtils.checkString or is not a key in the map.
     */
    public String getAsset(String assetType) {
        String result = null;

        if(MiscUtils.checkString(assetType)) {
                result = this.iAssets.get(assetType);
        }

        return result;
    }

    /**
     * Returns the keys, covering both asset types and colour settings, while getFileKeys returns
     * the values; both follow HashMap order.
     */
    public ArrayList<String> getAseetNames()
    {
        ArrayList<String> ret = new ArrayList<String>();

        for(String assetValue : iAssets.keySet())
            ret.add(assetValue);

        return ret;
    }

    /**
     * Appends every map entry to the caller's list, so colour scheme pairs are included along with
     * the assets.
     */
    public void loadCardModelNvpsFromAssets(ArrayList<NameValuePair> nvps)
    {
        for(String mapKey : iAssets.keySet())
        {
            String mapValue = iAssets.get(mapKey);

            nvps.add(new BasicNameValuePair(mapKey, mapValue));
        }
    }

    public ArrayList<String> getFileKeys()
    {
        ArrayList<String> ret = new ArrayList<String>();

        for(String assetValue : iAssets.values())
            ret.add(assetValue);

        return ret;
    }

    public void dump()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("NAME=" + iName);

        for(String assetType : iAssets.keySet())
        {
            String fileKey = iAssets.get(assetType);
            sb.append(" " + assetType + "=" + fileKey);
        }
    }
}
