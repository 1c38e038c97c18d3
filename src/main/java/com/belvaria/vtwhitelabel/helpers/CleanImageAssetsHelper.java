package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackParametersGenerator;
import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackStatsParametersGenerator;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import io.realm.Realm;

/**
 * Deletes cached images that updated data has made stale, so they are downloaded or composited
 * again. Composited cards are cached under the keys TradingCardHelper builds:
 * CollectionCard_{cardModelId}_{[thumbnail_]template}_{level} for fronts,
 * CollectionCard_{cardModelId}_{back template} for trade and history backs, and
 * CardBackStats_{cardModelId} for stats backs.
 */
public class CleanImageAssetsHelper {

    private static final String TAG = CleanImageAssetsHelper.class.getSimpleName();
    private static final String CARD_PREFIX = TradingCardHelper.COLLECTION_CARD_CACHE_KEY_PREFIX + "_";

    /** Deletes every cached file whose name matches the pattern (from its start). */
    private static void deleteCachedFilesMatching(String regex) {
        Pattern pattern = Pattern.compile(regex);
        File[] files = new File(MiscUtils.getImageDirPath(false)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (pattern.matcher(file.getName()).lookingAt() && file.delete()) {
                VTLog.d(TAG, "Deleted " + file.getName());
            }
        }
    }

    /** Card fronts (owned and thumbnail) drawn with the template, at every level. */
    public static void cleanCardFrontImagesOfTemplateName(String templateName) {
        String template = Pattern.quote(templateName);
        deleteCachedFilesMatching(Pattern.quote(CARD_PREFIX) + "\\d+_(" + Pattern.quote(TradingCardHelper.THUMBNAIL_TEMPLATE_PREFIX + "_") + ")?" + template + "_\\d+(\\.|$)");
    }

    public static void cleanAllCardBackStats() {
        deleteCachedFilesMatching(Pattern.quote(CardBackStatsParametersGenerator.CARD_BACK_STATS_CACHE_KEY) + "\\d+");
    }

    public static void cleanAllCardBackTrades() {
        deleteCachedFilesMatching(Pattern.quote(CARD_PREFIX) + "\\d+_" + Pattern.quote(CardBackParametersGenerator.TEMPLATE_NAME_CARD_BACK_TRADE_BASE) + "(_\\d+)?(\\.|$)");
    }

    public static void cleanAllCardBackHistory() {
        deleteCachedFilesMatching(Pattern.quote(CARD_PREFIX) + "\\d+_" + Pattern.quote(CardBackParametersGenerator.HISTORY_TEMPLATE_NAME_KEY) + "(\\.|$)");
    }

    /** Every kind of card back: stats, trades and history. */
    public static void cleanAllCardBacks() {
        cleanAllCardBackStats();
        cleanAllCardBackTrades();
        cleanAllCardBackHistory();
    }

    /** Stats backs show the player's stats (the player id is the card model id). */
    public static void cleanCardBacksOnPlayerStatsUpdate(int playerId, String oldStatistics, String newStatistics) {
        if (oldStatistics == null || !oldStatistics.equals(newStatistics)) {
            deleteCachedFilesMatching(Pattern.quote(CardBackStatsParametersGenerator.CARD_BACK_STATS_CACHE_KEY + playerId) + "(\\.|$)");
        }
    }

    /** Stats backs show global statistics too. */
    public static void cleanCardBacksOnGlobalStatsUpdate() {
        cleanAllCardBackStats();
    }

    /** All images of the card model: fronts, trade and history backs, and the stats back. */
    private static void cleanCardModelImages(int cardModelId) {
        deleteCachedFilesMatching(Pattern.quote(CARD_PREFIX + cardModelId + "_"));
        deleteCachedFilesMatching(Pattern.quote(CardBackStatsParametersGenerator.CARD_BACK_STATS_CACHE_KEY + cardModelId) + "(\\.|$)");
    }

    /** The images of each updated card model in the array (objects with cardModelId). */
    public static void cleanCardModelImages(JSONArray cardModels) {
        for (int i = 0; i < cardModels.length(); i++) {
            JSONObject cardModel = cardModels.optJSONObject(i);
            if (cardModel != null && cardModel.has(LDBCardModel.CARD_MODEL_ID_KEY)) {
                cleanCardModelImages(cardModel.optInt(LDBCardModel.CARD_MODEL_ID_KEY));
            }
        }
    }

    /** A collection's look is on all its cards: the images of its stored card models go. */
    public static void cleanCollectionRelatedImages(JSONArray collections) {
        if (collections == null) {
            return;
        }
        Realm realm = LocalDBHelper.getRealmInstance();
        try {
            for (int i = 0; i < collections.length(); i++) {
                JSONObject collection = collections.optJSONObject(i);
                if (collection == null || !collection.has("id")) {
                    continue;
                }
                for (LDBCardModel cardModel : realm.where(LDBCardModel.class)
                        .equalTo(LDBCardModel.CARD_MODEL_COLLECTION_ID_KEY, collection.optInt("id")).findAll()) {
                    cleanCardModelImages(cardModel.getCardModelId());
                }
            }
        } finally {
            realm.close();
        }
    }

    /** For each asset whose file name changed, the old file is deleted. */
    public static void deleteUpdatedAssets(Map<String, String> oldAssets, Map<String, String> newAssets) {
        if (oldAssets == null || newAssets == null) {
            return;
        }
        for (Map.Entry<String, String> asset : oldAssets.entrySet()) {
            String oldFile = asset.getValue();
            if (oldFile != null && !oldFile.isEmpty() && newAssets.containsKey(asset.getKey())
                    && !oldFile.equals(newAssets.get(asset.getKey()))) {
                MiscUtils.deleteCachedImage(oldFile);
            }
        }
    }
}
