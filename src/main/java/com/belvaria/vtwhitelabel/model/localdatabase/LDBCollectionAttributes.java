/*
 * Holds a collection's name and its JSON-encoded assets, colour scheme and season strings, and
 * parses those strings into maps for key lookups. getAssetsHashMap builds its map once and keeps
 * it in parsedAssets, and getAttributeAssetByKey reads through it. The colour scheme and season
 * maps are parsed from their strings whenever the matching field is null. getColourSchemeByKey
 * normalises each value it looks up.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LDBCollectionAttributes extends RealmObject {

    public static final String NAME_KEY = "name";
    public static final String ASSETS_KEY = "assets";
    public static final String COLOUR_SCHEME_KEY = "colour_scheme";
    public static final String SEASON_KEY = "season";
    public static final String TEAM_LOGO_KEY = "team_logo";

    /**
     * Marked with Ignore, these maps are not stored by Realm and exist only on this Java object.
     */
    @Ignore
    public HashMap<String, String> parsedAssets;
    @Ignore
    public HashMap<String, String> parsedColourSchemes;
    @Ignore
    public HashMap<String, String> seasonMap;

    private String name;
    private String assets;
    private String colour_scheme;
    private String upgrade_cost;
    private String season;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getColour_scheme() {
        return colour_scheme;
    }

    public void setColour_scheme(String colour_scheme) {
        this.colour_scheme = colour_scheme;
    }

    public String getUpgrade_cost() {
        return upgrade_cost;
    }

    public void setUpgrade_cost(String upgrade_cost) {
        this.upgrade_cost = upgrade_cost;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    /**
     * Parses the assets JSON object into a key-to-string map on the first call. The map is stored
     * in parsedAssets before parsing starts, so even an empty or partly filled map is kept and
     * returned later. For example, {"team_logo":"a1"} gives team_logo -> a1. A null or empty
     * assets string leaves the map empty, and a JSON error is logged while the entries read until
     * then remain.
     */
    public static HashMap<String, String> getAssetsHashMap(LDBCollection collection) {
        HashMap<String, String> map = collection.getAttributes().parsedAssets;
        if (map == null) {
            map = collection.getAttributes().parsedAssets = new HashMap<>();
            try {

                if (collection.getAttributes().getAssets() != null && !collection.getAttributes().getAssets().equals("")) {
                    JSONObject obj = new JSONObject(collection.getAttributes().getAssets());

                    Iterator<String> it = obj.keys();

                    while (it.hasNext()) {
                        String key = it.next();
                        String val = obj.getString(key);
                        map.put(key, val);
                    }
                }

            } catch (JSONException e) {
                Log.d("LDBCollectionAttributes", "!!!!!!!!!!!!! Collection with id: " + collection.getId() + " Has no attributes !!!!!!!!!!!!!!!!");
                e.printStackTrace();
            }
        }
        return map;

    }

    /**
     * Returns parsedColourSchemes when it is set. Otherwise it parses the colour_scheme string
     * through JsonUtils without storing the result, so each such call parses the string again.
     */
    public static HashMap<String, String> getColourSchemesHashMap(LDBCollection collection) {
        HashMap<String, String> map = collection.getAttributes().parsedColourSchemes;
        if (map == null) {
            map = JsonUtils.createMapFromJsonString(collection.getAttributes().getColour_scheme(), true);
        }
        return map;
    }

    public static HashMap<String, String> getSeasonHashMap(LDBCollection collection) {
        HashMap<String, String> map = collection.getAttributes().seasonMap;
        if (map == null) {
            map = JsonUtils.createMapFromJsonString(collection.getAttributes().getSeason(), true);
        }
        return map;
    }

    public static String getAttributeAssetByKey(String key, LDBCollection collection) {
        return getAssetsHashMap(collection).get(key);
    }

    /**
     * A value such as "Dark Blue" comes back as "dark_blue". A missing key gives an empty string
     * and a debug log.
     */
    public static String getColourSchemeByKey(String key, LDBCollection collection) {
        String value = getColourSchemesHashMap(collection).get(key);

        if (value == null) {
            value = "";
            VTLog.d("LDBCollectionAttributes", "ColourScheme value for key: " + key + ", is null");
        } else {
            value = value.toLowerCase().replace(" ", "_");
        }

        return value;
    }
}
