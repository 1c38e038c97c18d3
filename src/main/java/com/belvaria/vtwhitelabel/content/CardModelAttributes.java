/*
 * Parses a card model's name, its per-level assets and its personal stats out of JSON, and answers
 * lookups on them. The "assets" value is read as a string and parsed again into an object whose
 * keys are levels as strings and whose values are objects mapping asset type to file key; these
 * become a two-level map. The "stats_personal" value is parsed the same way into a flat map that
 * keeps string values only. The getters read one asset or stat, list all file keys, or append one
 * level's entries as name-value pairs to a caller's list.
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

public class CardModelAttributes {
    public static final String CARD_MODEL_ATTR_CARD_COLOUR = "card_colour";
    public static final String CARD_MODEL_ATTR_CARD_FILL = "card_fill";
    private static final String ASSETS = "assets";
    private static final String NAME = "name";
    private static final String STATS_PERSONAL_KEY = "stats_personal";

    // iAssets is a hashmap of hashmaps. The first index is the level (as string).
    // The second level is a HashMap of nvp's
    private HashMap<String, HashMap<String, String>> iAssets;
    /**
     * Personal stats by key; only entries whose JSON value is a string are kept.
     */
    private HashMap<String, String> statsPersonal;
    private String iName;


    public CardModelAttributes(JSONObject json) throws JSONException
    {
        iAssets = new HashMap<String, HashMap<String, String>>();
        statsPersonal = new HashMap<>();

        iName = JsonUtils.getString(json, NAME, "");

        // Without an "assets" key the map stays empty, and every asset lookup returns null.
        if(json.has(ASSETS)) {
            String jsonAssetsString = json.getString(ASSETS);
            JSONObject jsonAssets = new JSONObject(jsonAssetsString);

            // loop thru all assets received in Json
            Iterator<String> nvps = jsonAssets.keys();

            while(nvps.hasNext())
            {
                String key = nvps.next();

                // if the main key (level # as string) does not exist, create it
                if (!iAssets.containsKey(key))
                    iAssets.put(key, new HashMap<>());

                // get asset entry from Json
                JSONObject entryLevelJson = jsonAssets.getJSONObject(key);
                Iterator<String> assetLevelNvps = entryLevelJson.keys();

                // loop thru each nvp of this level, values are taken as strings
                while (assetLevelNvps.hasNext()) {
                    String assetKey = assetLevelNvps.next();
                    // Only a single leading "{" on a key and a single trailing "}" on a value are
                    // removed; for example, key "{card_colour" becomes "card_colour" and value
                    // "abc}" becomes "abc". Braces anywhere else are kept.
                    String assetValue = entryLevelJson.getString(assetKey);

                    // parse out leading curly brace (if present)
                    if (assetKey.startsWith("{"))
                        assetKey = assetKey.substring(1);
                    // parse out trailing curly brace (if present)
                    if (assetValue.endsWith("}"))
                        assetValue = assetValue.substring(0, assetValue.length() - 1);

                    // save in HashMap (this level)
                    iAssets.get(key).put(assetKey, assetValue);
                }
            }
        }

        parseCardModelPersonalStats(json);
    }

    private void parseCardModelPersonalStats(JSONObject json) throws JSONException {
        if(json.has(STATS_PERSONAL_KEY)) {
            String jsonPersonalStatsString = json.getString(STATS_PERSONAL_KEY);
            JSONObject jsonStatsPersonal = new JSONObject(jsonPersonalStatsString);
            Iterator<String> nvps = jsonStatsPersonal.keys();

            while(nvps.hasNext()) {
                String key = nvps.next();
                // Numbers, booleans, nested objects and nulls are skipped here, so
                // getPersonalStatsValue reports "N/A" for them.
                if(jsonStatsPersonal.get(key) instanceof String) {
                    statsPersonal.put(key, jsonStatsPersonal.getString(key));
                }
            }
        }
    }

    public String getName() {
        return this.iName;
    }

    /**
     * The level is matched as its decimal string, so getAsset(3, "card_fill") reads the
     * "card_fill" entry under key "3". The result is null when mapKey fails MiscUtils.checkString,
     * when the level is absent, or when that level has no such asset type.
     */
    public String getAsset(int level, String mapKey) {
        String result = null;

        if(MiscUtils.checkString(mapKey)) {
            String key = String.valueOf(level);
            if (this.iAssets.containsKey(key)) {
                HashMap<String, String> nvps = this.iAssets.get(key);
                result = nvps.get(mapKey);
            }
        }

        return result;
    }

    /**
     * Collects the values of every level with duplicates kept, in HashMap iteration order, which
     * is not defined.
     */
    public ArrayList<String> getFileKeys()
    {
        ArrayList<String> fileKeys = new ArrayList<String>();

        // collect the asset values of every level
        for(HashMap<String,String> map : iAssets.values())
            for(String val :  map.values())
            {
                fileKeys.add(val);
            }

        return fileKeys;
    }

    /**
     * Appends to the caller's list rather than replacing it, and a level that is absent adds
     * nothing. Exceptions are caught and printed, so the list may be left partly filled.
     */
    public void loadCardModelNvpsFromAssets(ArrayList<NameValuePair> nvps, int level)
    {
        try {
            String levelKey = String.valueOf(level);

            if (iAssets.containsKey(levelKey)) {
                for (String mapKey : iAssets.get(levelKey).keySet()) {
                    String mapValue = iAssets.get(levelKey).get(mapKey);

                    nvps.add(new BasicNameValuePair(mapKey, mapValue));
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("TOBY: GOT EXCEPTION: " + e.toString());
        }

    }

    /**
     * Writes the name, the level count and each level's pairs to standard output, in HashMap
     * iteration order.
     */
    public void dump()
    {
        System.out.println("TOBY: PLAYER NAME=" + iName + " NUMBER OF LEVELS: " + iAssets.size());

        for(String levelStr : iAssets.keySet())
        {
            System.out.println("TOBY:    LEVEL: " + levelStr);
            HashMap<String, String> nvps = iAssets.get(levelStr);

            for(String assetType : nvps.keySet())
            {
                String fileKey = nvps.get(assetType);
                System.out.println("TOBY:       NVP '" + assetType + "'='" + fileKey + "'");
            }
        }
    }

    /**
     * Returns "N/A" for a key that is absent, including keys whose JSON value was not a string.
     */
    public String getPersonalStatsValue(String key) {
        String personalStatsValue = statsPersonal.get(key);

        if(personalStatsValue == null)
            personalStatsValue = "N/A";

        return personalStatsValue;
    }
}
