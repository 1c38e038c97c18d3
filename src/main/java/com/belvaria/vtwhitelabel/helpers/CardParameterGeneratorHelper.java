/*
 * Flattens a card's display data into a list of name/value pairs: collection colour and image
 * assets, team collection images and the assets for one card level, plus player statistics with
 * per-player values and ratios against app-wide global statistics. Callers pass one shared list
 * that each method appends to, so pairs accumulate in call order and a key supplied by two sources
 * appears twice. Lookup failures are caught per source, so a missing team collection or level
 * asset map contributes no pairs.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.PlayerStats.PlayerStatsMap;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CardParameterGeneratorHelper {

    public static final String TAG = CardParameterGeneratorHelper.class.getSimpleName();

    /**
     * Appends the colour scheme, collection images, team collection images and level assets in
     * that order; only the first call has no exception handling, so a card whose collection is
     * null throws here.
     */
    public static void initTheGeneratorWithBasicData(ArrayList<NameValuePair> iNVP, CardModel cardModel, int cardLevel) {
        addCollectionColourAssetsToNVP(iNVP, cardModel.getCollection().getColourSchemeAssets());
        addCollectionImageAssetsToNVP(iNVP, cardModel.getCollection());
        addCollectionImageAssetsToNVP(iNVP, cardModel.getTeamCollection());
        addCardModelImageAssetsToNVP(iNVP, cardModel, cardLevel);
    }

    public static void addCollectionColourAssetsToNVP (ArrayList<NameValuePair> iNVP, HashMap<String, String> assetMap) {
        for (Map.Entry<String, String> mapEntry : assetMap.entrySet()) {
            iNVP.add(new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue()));
        }
    }

    public static void addCollectionImageAssetsToNVP (ArrayList<NameValuePair> iNVP, Collection inputCollection) {
        // A null collection, such as a card with no team collection, or a null asset map raises
        // NullPointerException here and adds nothing.
        try {
            for (Map.Entry<String, String> mapEntry : inputCollection.getParsedAssets().entrySet()) {
                iNVP.add(new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue()));
            }
        } catch (NullPointerException ex) {
            //may be null if no team collection is incorporated
        }
    }

    public static void addCardModelImageAssetsToNVP (ArrayList<NameValuePair> iNVP, CardModel cardModel, int cardLevel) {
        try {
            // If the card has no asset map for cardLevel, the exception's stack trace is printed
            // and no pairs are added.
            for (Map.Entry<String, String> mapEntry : cardModel.getAssetMapByLevel(cardLevel).entrySet()) {
                iNVP.add(new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue()));
            }
        } catch (CardModel.NoAssetMapFoundException e) {
            e.printStackTrace();
        }
    }

    public static void addPlayerStatsCategoriesToNVP(CardModel cardModel, ArrayList<NameValuePair> iNVP, String[] excludedCategories) {
        Map<String, PlayerStatsMap.PlayerStatsCategory> statistics = cardModel.getPlayerStatsMap().getStatistics();
        String catType;
        // A NullPointerException inside the loop stops the remaining categories but keeps pairs
        // already added; the statistics lookup above sits outside the try and is not caught.
        try {
            for (Map.Entry<String, PlayerStatsMap.PlayerStatsCategory> statCategory : statistics.entrySet()) {
                catType = statCategory.getKey();
                // Categories whose key is listed in excludedCategories are skipped entirely.
                if (!MiscUtils.arrayContainsString(excludedCategories, catType)) {
                    addStatisticsJsonObjectKeysValuesAndPercentagesToNVP(catType, statCategory.getValue().getStatsCategoryJObject(), iNVP);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void addStatisticsJsonObjectKeysValuesAndPercentagesToNVP(String statName, JSONObject statsJSONObject, ArrayList<NameValuePair> iNVP) {
        final HashMap<String, Double> globalStatistics = VtApp.getGlobalStatistics();
        String fullName;
        String valuePerPlayer;
        Double globalValue;
        float percentage;
        for (Iterator<String> iterator = statsJSONObject.keys(); iterator.hasNext(); ) {
            fullName = iterator.next();
            try {
                valuePerPlayer = String.valueOf(statsJSONObject.get(fullName));
                // The stat key is qualified by its category, e.g. category attack and key goals
                // give attack_goals, and the per-player pair is stored under that name prefixed
                // with the pound sign character.
                fullName = statName+"_"+fullName;
                iNVP.add(new BasicNameValuePair("\u00A3"+fullName, valuePerPlayer));
                VTLog.d(TAG, "ValuePair:\t"+fullName+"\t:\t"+valuePerPlayer);

                // The ratio looks up the same qualified name in the global map, e.g. a per-player
                // value of 12 against a global 48 gives perc_attack_goals = 0.25.
                globalValue = globalStatistics.get(fullName);
                if (globalValue != null) {
                    // A non-numeric value throws here after the per-player pair is already added,
                    // so only the perc_ pair is skipped.
                    percentage = (Float.parseFloat(valuePerPlayer) / globalValue.floatValue());
                    iNVP.add(new BasicNameValuePair("perc_"+fullName, String.valueOf(percentage)));
                    VTLog.d(TAG, "ValuePair:\tperc_"+fullName+"\t:\t"+percentage);
                }
                else {
                    VTLog.d(TAG, "Global stats value for: "+fullName+", not found :(");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

}
