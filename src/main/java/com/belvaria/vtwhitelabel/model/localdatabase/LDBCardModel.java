/*
 * Realm-stored card model with static helpers that import models from JSON, link them to
 * collections and query them. A JSON array import upserts by cardModelId, closes its Realm, then
 * opens another to set each model's collection and team collection links from stored ids, and
 * finally copies the database out. Assets and personal stats arrive as JSON strings in the
 * attributes and are parsed lazily into per-instance maps that Realm does not store, the first
 * time a getter asks for them. Query helpers use the caller's Realm, while the counting and
 * bookmark-clearing helpers open and close their own.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.util.SparseArray;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.interfaces.LDBCardModelInterface;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.CardModel;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LDBCardModel extends RealmObject implements LDBCardModelInterface {
	private static final String BOOKMARKED_KEY = "bookmarked";

	public static final String CARD_MODEL_ID_KEY = "cardModelId";
	public static final String COLLECTION_CARD_ID_KEY = "collectionCardId";
	public static final String CARD_MODEL_COLLECTION_ID_KEY = "collectionId";
	/**
	 * A link query path: it matches on the id field of the LDBCollection held in teamCollection,
	 * not on a stored integer.
	 */
	public static final String CARD_MODEL_TEAM_COLLECTION_ID_KEY = "teamCollection.id";

	public static final String CARD_MODEL_ATTRIBUTES_KEY = "attributes";

    public static final String CARD_MODEL_ASSETS_KEY = "assets";

	public static final String CARD_MODEL_ASSET_TEAM_LOGO = "team_logo";
	public static final String CARD_MODEL_ASSET_PLAYER_IMAGE = "player_image";
	public static final String CARD_MODEL_ASSET_TEAM_NAME_HOLDER = "team_name_holder";

    public static final int MAX_ALLOWED_BOOKMARKED_CARDS = 30;

	/**
	 * As primary key, cardModelId lets the JSON create-or-update calls replace an existing row
	 * with the same id instead of adding a duplicate.
	 */
	@PrimaryKey
	private int cardModelId;
	private int collectionCardId;
	private int collectionId;
	private int maxLevel;
	private boolean bookmarked;
	private LDBCardModelAttributes attributes;
	private LDBCollection collection;
	private LDBCollection teamCollection;

	@Ignore
	public SparseArray<HashMap<String, String>> cardModelAssets = new SparseArray<>();
	/**
	 * Personal stats are cached by stat key and hold only string values. The field is not stored
	 * and is filled lazily.
	 */
	@Ignore
	public HashMap<String, String> cardModelPersonalStats = new HashMap<>();

	@Override
	public int getCardModelId() {
		return cardModelId;
	}

	@Override
	public void setCardModelId(int id) {
		this.cardModelId = id;
	}

	@Override
	public int getCollectionCardId() {
		return collectionCardId;
	}

	@Override
	public void setCollectionCardId(int collectionCardId) {
		this.collectionCardId = collectionCardId;
	}

	@Override
	public int getCollectionId() {
		return collectionId;
	}

	@Override
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	@Override
	public int getMaxLevel() {
		return maxLevel;
	}

	@Override
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public LDBCollection getCollection() {
		return collection;
	}

	public void setCollection(LDBCollection collection) {
		this.collection = collection;
	}

	public LDBCardModelAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(LDBCardModelAttributes attributes) {
		this.attributes = attributes;
	}

	public LDBCollection getTeamCollection() {
		return teamCollection;
	}

	public void setTeamCollection(LDBCollection teamCollection) {
		this.teamCollection = teamCollection;
	}

	@Override
	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	/**
	 * Upserts every model in the array by primary key in one transaction. The finally block then
	 * relinks collections and copies the database out, whether or not the import succeeded.
	 */
	public static void parseAndStoreToLDBFromJson(JSONArray jsonArray) {
		VTLog.d("LDBCardModel", jsonArray.toString());
		Realm realm = LocalDBHelper.getRealmInstance();

		realm.beginTransaction();
		try {
			realm.createOrUpdateAllFromJson(LDBCardModel.class, jsonArray);
			realm.commitTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			realm.cancelTransaction();
		}
		finally
		{
			// The Realm is closed before relinking because addCollectionsToCardModels opens and
			// closes its own instance and transaction.
			realm.close();

			//Get collection info from attributes and add to card collection
			addCollectionsToCardModels();

			LocalDBHelper.copyLocalDbToSDK();
		}
	}
	
	/**
	 * Walks every stored model in one transaction and turns the integer collectionId and the team
	 * collection id from the attributes into object links. Any exception cancels all links set in
	 * this run.
	 */
	private static void addCollectionsToCardModels() {
		Realm realm = null;

		try {
			realm = LocalDBHelper.getRealmInstance();
			RealmResults<LDBCardModel> allCardModels = getAllCardModels(realm);

			realm.beginTransaction();

			int cardModelsSize = allCardModels.size();
			for (int i = 0; i < cardModelsSize ; i++) {
				LDBCardModel tmpCardModel = allCardModels.get(i);
				
				//Get corresponding collection and set it to the cardModel
				int cardModelCollectionId = tmpCardModel.getCollectionId();
				LDBCollection collection = LDBCollection.getCollectionUsingId(cardModelCollectionId, realm);
				// The link is reassigned on every run, so it follows the model's current
				// collectionId.
				tmpCardModel.setCollection(collection);

				// The team collection id is kept as a string in the attributes. A parsed value of
				// 0 is taken as no team, and the existing teamCollection link is left as it was.
				int teamCollectionId = Utils.parseStringAsInteger(tmpCardModel.getAttributes().getTeam_collection_id());
				if(teamCollectionId != 0){
					LDBCollection teamCollection = LDBCollection.getCollectionUsingId(teamCollectionId, realm);
					tmpCardModel.setTeamCollection(teamCollection);
				}
			}					
			realm.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (realm != null)
				realm.cancelTransaction();
		} finally {
			if (realm != null)
				realm.close();
		}
	}

	public static void parseAndStoreToLDBFromJsonObject(JSONObject jsonObject) {

		Realm realm = LocalDBHelper.getRealmInstance();

		realm.beginTransaction();
		try {
			// Upserts a single model. Unlike the array import, it does not relink collections or
			// copy the database out.
			realm.createOrUpdateObjectFromJson(LDBCardModel.class, jsonObject);
			realm.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			realm.cancelTransaction();
		}
		finally
		{
			realm.close();
		}
	}

	/*Methods to fetch information from local database*/
	public static void printCardModels() {
		Realm realm = LocalDBHelper.getRealmInstance();
		try {
			RealmResults<LDBCardModel> cardModels = realm.where(LDBCardModel.class).findAll();
			VTLog.d("RealmParse", "Size " + cardModels.size());

			for (LDBCardModel cardModel : cardModels) {
				// Models without a linked collection with attributes are skipped.
				LDBCollection collection = cardModel.getCollection();
				if (collection == null || collection.getAttributes() == null)
					continue;
				VTLog.d("RealmParse", "" + "CardModel " + collection.getAttributes().getName());
			}
		} finally {
			realm.close();
		}
	}

	public static RealmResults<LDBCardModel> getAllCardModels(Realm realm) {
		return realm.where(LDBCardModel.class).findAll();
	}

	/**
	 * The long overload narrows with an int cast, so ids outside the int range wrap before the
	 * query.
	 */
	public static LDBCardModel getCardModelUsingId(long id, Realm realm) {
        return getCardModelUsingId((int)id, realm);
	}

    public static LDBCardModel getCardModelUsingId(int id, Realm realm) {
        RealmQuery<LDBCardModel> query = realm.where(LDBCardModel.class);
        query.equalTo(CARD_MODEL_ID_KEY, id);
        return query.findFirst();
    }

	/**
	 * Parses assets on first use, then looks up the level map and the asset type. For example,
	 * assets {"1":{"team_logo":"a.png"}} with level 1 and "team_logo" return "a.png".
	 */
	public static String getAssetValueByLevelAndType(int level, String assetType, LDBCardModel cardModel) {
		parseAssetsIfEmpty(cardModel);
		return cardModel.cardModelAssets.get(level).get(assetType);
	}

	public static String getPersonalStatsValueFromKey(String statKey, LDBCardModel cardModel) {
		parsePersonalStatsIfEmpty(cardModel);
		return cardModel.cardModelPersonalStats.get(statKey);
	}

	public static SparseArray<HashMap<String, String>> getCardModelAssets(LDBCardModel cardModel) {
		parseAssetsIfEmpty(cardModel);
		return cardModel.cardModelAssets;
	}

	public static HashMap<String, String> getPersonalStats(LDBCardModel cardModel) {
		parsePersonalStatsIfEmpty(cardModel);
		return cardModel.cardModelPersonalStats;
	}

	/**
	 * Parsing happens only while the cache is empty, so a model with no assets string checks again
	 * on every call. Level keys must be integer strings, and a NumberFormatException from a
	 * non-numeric key is not caught here.
	 */
	public static void parseAssetsIfEmpty(LDBCardModel cardModel) {
		int assetsLength = cardModel.cardModelAssets.size();

		try {
			if (assetsLength == 0) {
                String assets = cardModel.getAttributes().getAssets();
                if (assets != null && assets.length() != 0) {
                    JSONObject assetsJson = new JSONObject(cardModel.getAttributes().getAssets());
                    Iterator<String> cardLevels = assetsJson.keys();
                    while (cardLevels.hasNext()) {
                        String cardLevelString = cardLevels.next();
                        int cardLevel = Integer.parseInt(cardLevelString);
                        HashMap<String, String> cardAssets = new HashMap<>();
                        JSONObject cardAssetsJson = assetsJson.getJSONObject(cardLevelString);
                        Iterator<String> cardKeys = cardAssetsJson.keys();
                        while (cardKeys.hasNext()) {
                            String cardKey = cardKeys.next();
                            String cardAsset = cardAssetsJson.getString(cardKey);
                            cardAssets.put(cardKey, cardAsset);
                        }
                        // Each level is stored as soon as it is parsed. A JSONException partway
                        // through leaves the earlier levels cached, and because the cache is then
                        // non-empty, later calls don't retry.
                        cardModel.cardModelAssets.put(cardLevel, cardAssets);
                    }
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parsePersonalStatsIfEmpty(LDBCardModel cardModel) {
		int personalStatsLength =  cardModel.cardModelPersonalStats.size();
		try {
			if (personalStatsLength == 0) {
                String personalStatsJsonString = cardModel.getAttributes().getStats_personal();
                if(personalStatsJsonString != null && !personalStatsJsonString.equals("")) {
                    JSONObject personalStatsJson = new JSONObject(personalStatsJsonString);
                    Iterator<String> personalStatsKeys = personalStatsJson.keys();
                    while (personalStatsKeys.hasNext()) {
                        String personalStatsKey = personalStatsKeys.next();
                        // Only string values are kept. For example, {"goals":"12","games":30}
                        // caches goals but skips games.
                        if (personalStatsJson.get(personalStatsKey) instanceof String)
                            cardModel.cardModelPersonalStats.put(personalStatsKey, personalStatsJson.getString(personalStatsKey));
                    }
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens its own Realm, counts every stored model inside a transaction, then commits and
	 * closes.
	 */
	public static int getCardModelNum() {
		Realm realm = LocalDBHelper.getRealmInstance();
		realm.beginTransaction();

		int cardModelNum = realm.where(LDBCardModel.class).findAll().size();

		realm.commitTransaction();
		realm.close();

		return cardModelNum;
	}

	/**
	 * Returns the query without running it, so callers can add conditions. It matches models whose
	 * own collectionId or linked team collection id equals collectionId.
	 */
	public static RealmQuery<LDBCardModel> getCollectionCards(Realm realm, int collectionId) {
		return realm.where(LDBCardModel.class).equalTo(CARD_MODEL_COLLECTION_ID_KEY, collectionId)
				.or()
				.equalTo(CARD_MODEL_TEAM_COLLECTION_ID_KEY, collectionId);
	}

	/**
	 * Same match as getCollectionCards, with the results sorted by the caller's field name.
	 */
	public static RealmResults<LDBCardModel> getCollectionCardsSorted(Realm realm, int collectionId, String sortKey) {
		return realm.where(LDBCardModel.class).equalTo(CARD_MODEL_COLLECTION_ID_KEY, collectionId)
				.or()
				.equalTo(CARD_MODEL_TEAM_COLLECTION_ID_KEY, collectionId)
				.findAllSorted(sortKey);
	}

	public static RealmResults<LDBCardModel> getBookmarkedCardModels(Realm realm) {
		return realm.where(LDBCardModel.class).equalTo(BOOKMARKED_KEY, true).findAll();
	}

	public static LDBCardModel getBookmarkedCardModel(Realm realm, int cardModelId) {
		return realm.where(LDBCardModel.class)
				.equalTo(BOOKMARKED_KEY, true)
				.equalTo(CARD_MODEL_ID_KEY, cardModelId)
				.findFirst();
	}

	/**
	 * Returns 0 when the Realm can't be opened or the query fails.
	 */
	public static int getBookmarkedCardsSize() {
		Realm realm = null;
		int result = 0;

		try {
			realm = LocalDBHelper.getRealmInstance();
			RealmResults<LDBCardModel> booleanExpression = getBookmarkedCardModels(realm);
			result = booleanExpression.size();
		} catch (Throwable ignored) {
		} finally {
			if (realm != null)
				realm.close();
		}
		return result;
	}

    /**
     * Returns false for a null list or any failure, and true once every listed model is
     * unbookmarked. All lookups and updates share one transaction, so an id that isn't stored
     * gives a null lookup, setBookmarked throws, the transaction is cancelled and no flag changes.
     */
    public static boolean removeAllCardModelsFromBookmarks(ArrayList<CardModel> cardModels) {
        if (cardModels == null)
            return false;

        Realm realm = null;

        ArrayList<LDBCardModel> ldbCardModels;
        ldbCardModels = new ArrayList<>(cardModels.size());

        try {
            realm = LocalDBHelper.getRealmInstance();
            realm.beginTransaction();
            for (CardModel cardModel : cardModels) {
                LDBCardModel ldbCardModel = getCardModelUsingId(cardModel.getCardModelId(), realm);
                ldbCardModels.add(ldbCardModel);
            }
            for (LDBCardModel ldbCardModel : ldbCardModels) {
                ldbCardModel.setBookmarked(false);
            }
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm != null) {
                // Cancelling is guarded because the failure may have come from opening the Realm
                // or beginning the transaction, leaving no transaction to cancel.
                try {
                    realm.cancelTransaction();
                } catch (Throwable ignored) {
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
