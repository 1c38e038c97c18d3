/*
 * Realm-stored record of a card the user holds, with static helpers that write and read these
 * records. parseAndStoreToLDBFromJson upserts cards from a JSON array by id inside one
 * transaction, links each newly created card to its stored LDBCardModel, then copies the database
 * out through LocalDBHelper. The query helpers take the caller's Realm and leave it open, so their
 * results are usable only while that Realm is open. hasOpenedOnlyOnePack, printCards and
 * getFirstPackId open and close their own instance. Card models must already be stored for a new
 * card to find its model link.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.util.SparseArray;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmError;

import org.json.JSONArray;
import org.json.JSONObject;

public class LDBCard extends RealmObject {

	/*Keys to access Card info in responses*/
	public static final String ID_KEY = "id";
	/**
	 * These keys are used both to read JSON fields and as Realm field names in the queries below,
	 * so each must match the response key and the field name.
	 */
	public static final String CARD_MODEL_ID_KEY = "cardModelId";
	public static final String CARD_MODEL_KEY = "cardModel";
	public static final String CURRENT_LEVEL_KEY = "currentLevel";
	public static final String CUSTOMER_ID_KEY = "customerId";
	public static final String PACK_ID_KEY = "packId";
	public static final String LOCKED_KEY = "locked";
	public static final String OWNED_KEY = "owned";
    public static final String REWARD_CURRENCY_KEY = "rewardCurrency";

	private static final String TAG = LDBCard.class.getSimpleName();

	/**
	 * Parsing looks a card up by this id, so a repeated id in a later response updates the same
	 * row instead of adding one.
	 */
	@PrimaryKey
	private int id;
	private int cardModelId;
    private int currentLevel;
    private int customerId;
    private int packId;
    private int rewardCurrency;
	private boolean locked;
	private boolean owned;
    /**
     * This link is set only when a card row is first created; updates to an existing card leave it
     * unchanged even if cardModelId differs.
     */
    private LDBCardModel cardModel;
    private RealmList<LDBCardHistory> cardHistory;
    @Ignore
    public String getHistoryUUID = "";
	

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getCardModelId() {
		return cardModelId;
	}

	public void setCardModelId(int cardModelId) {
		this.cardModelId = cardModelId;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getPackId() {
		return packId;
	}
	
	public void setPackId(int packId) {
		this.packId = packId;
	}

    public int getRewardCurrency() {
        return rewardCurrency;
    }

    public void setRewardCurrency(int rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

	public LDBCardModel getCardModel() {
		return cardModel;
	}
	
	public void setCardModel(LDBCardModel cardModel) {
		this.cardModel = cardModel;
	}

    public RealmList<LDBCardHistory> getCardHistory() {
        return cardHistory;
    }

    public void setCardHistory(RealmList<LDBCardHistory> cardHistory) {
        this.cardHistory = cardHistory;
    }

	/*Methods to parse and store in local database*/
	public static void parseAndStoreToLDBFromJson(JSONArray jsonArray) {
		//jsonArray -> cards
		int size = jsonArray.length();
		VTLog.d("NewCardsParsing", "size " + size);
		// An empty array returns before any Realm is opened, so no transaction runs and the
		// database is not copied out.
		if (size == 0)
			return;

		Realm realm = null;
		try {
			realm = LocalDBHelper.getRealmInstance();
			// All cards share one transaction, so a missing key or bad value in any card cancels
			// the whole batch, including cards already written in this call.
			realm.beginTransaction();
			for(int i = 0; i < size; i++) {
				JSONObject card = jsonArray.getJSONObject(i);

				int id = card.getInt(ID_KEY);
				int cardModelId = card.getInt(CARD_MODEL_ID_KEY);
				int currentLevel = card.getInt(CURRENT_LEVEL_KEY);
				int customerId = card.getInt(CUSTOMER_ID_KEY);
				int rewardCurrency = card.getInt(REWARD_CURRENCY_KEY);
				int packId = card.getInt(PACK_ID_KEY);
				// Owned arrives as an integer, and only 1 maps to true, so 0 or 2 are both stored
				// as false.
				int owned = card.getInt(OWNED_KEY);
				boolean locked = card.getBoolean(LOCKED_KEY);
				boolean isOwnedBoolean = false;
				if (owned == 1)
					isOwnedBoolean = true;

				LDBCard newCard;
				RealmQuery<LDBCard> query = realm.where(LDBCard.class);
				query.equalTo(ID_KEY, id);
				LDBCard existingCard = query.findFirst();
				if (existingCard == null) {
					newCard = realm.createObject(LDBCard.class);
                    // The model lookup can return null when that model is not yet stored, and the
                    // card then keeps a null link.
                    LDBCardModel cardModelFromCard = LDBCardModel.getCardModelUsingId(cardModelId, realm);
					newCard.setCardModel(cardModelFromCard);
				} else {
					newCard = existingCard;
				}

				// The id is set after createObject, so the new row gets its primary key before the
				// transaction commits.
				newCard.setId(id);
				newCard.setCardModelId(cardModelId);
				newCard.setCurrentLevel(currentLevel);
				newCard.setCustomerId(customerId);
				newCard.setRewardCurrency(rewardCurrency);
				newCard.setPackId(packId);
				newCard.setOwned(isOwnedBoolean);
				newCard.setLocked(locked);
			}
			realm.commitTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			realm.cancelTransaction();
		} catch (RealmError e) {
			e.printStackTrace();
			realm.cancelTransaction();
		} finally {
			if (realm != null) {
				realm.close();
			}
			// The copy runs after both success and failure.
			LocalDBHelper.copyLocalDbToSDK();
		}
	}

	/*Methods to get information from local database*/
	public static void printCards() {
		// Logs the card count and, for each card, its id and its model's attribute name.
		Realm realm = LocalDBHelper.getRealmInstance();
		RealmResults<LDBCard> cards = realm.where(LDBCard.class).findAll();
		VTLog.d("RealmParse", "Size " + cards.size());

		for (LDBCard card : cards) {
			VTLog.d("RealmParse", "" + "Card " + card.getId() + "\t CardModel " + card.getCardModel().getAttributes().getName());
		}
		realm.close();
	}

	public static RealmResults<LDBCard> getUserCardsFromModelId(int cardModelId, Realm realm) {
		return realm.where(LDBCard.class).equalTo(CARD_MODEL_ID_KEY, cardModelId).findAll();
	}

	public static RealmResults<LDBCard> getUnlockedUserCardsFromModelId(int cardModelId, Realm realm) {
		return realm.where(LDBCard.class)
				.equalTo(CARD_MODEL_ID_KEY, cardModelId)
				.equalTo(LOCKED_KEY, false)
				.findAll();
	}

	public static RealmResults<LDBCard> getUserCardsFromModelIdAndLevel(int cardModelId, int level, Realm realm) {
		return realm.where(LDBCard.class)
				.equalTo(CARD_MODEL_ID_KEY, cardModelId)
				.equalTo(CURRENT_LEVEL_KEY, level)
				.findAll();
	}

    public static RealmResults<LDBCard> getUserCardsFromPackId(int packId, Realm realm) {
        // Results are sorted by cardModelId in ascending order.
        return realm.where(LDBCard.class).equalTo(PACK_ID_KEY, packId).findAllSorted(CARD_MODEL_ID_KEY);
    }

    /**
     * Collects pack ids as SparseArray keys to count distinct packs. For example, cards in packs
     * 5, 5 and 7 give two keys and return false. No cards gives zero keys, and any exception also
     * returns false.
     */
    public static boolean hasOpenedOnlyOnePack() {
        Realm realm = null;
        boolean hasOpenedOnlyOnePack;

        try {
            SparseArray<Integer> packs = new SparseArray<>();

            realm = LocalDBHelper.getRealmInstance();
            RealmResults<LDBCard> cards = realm.where(LDBCard.class).findAll();

            int cardsSize = cards.size();
            for (int i = 0; i < cardsSize; i++) {
                LDBCard card = cards.get(i);
                int packId = card.getPackId();
                packs.put(packId, packId);
            }

            hasOpenedOnlyOnePack = (packs.size() == 1);
        } catch (Exception e) {
            hasOpenedOnlyOnePack = false;
        } finally {
            if (realm != null)
                realm.close();
        }

        return hasOpenedOnlyOnePack;
    }

    /**
     * Uses count() so no result list is built, and returns true for one or more matching cards.
     */
    public static boolean userOwnsCardOfCardModelLevel(int cardModelId, int currentLevel, Realm realm) {
        return realm.where(LDBCard.class)
                .equalTo(CARD_MODEL_ID_KEY, cardModelId)
                .equalTo(CURRENT_LEVEL_KEY, currentLevel)
                .count() > 0;
    }

    public static LDBCard getUserCardFromId(int cardId, Realm realm) {
        return realm.where(LDBCard.class).equalTo(ID_KEY, cardId).findFirst();
    }

    /**
     * Looks the card up by id in the caller's Realm, then checks its history list.
     */
    public static boolean hasHistory(int cardId, Realm realm) {
        return hasHistory(getUserCardFromId(cardId, realm));
    }

    public static boolean hasHistory(LDBCard card) {
        // True when the card has at least one history entry.
        return card.getCardHistory().size() > 0;
    }

	/**
	 * Uses the caller's realm and does not close it. It begins its own transaction, so the caller
	 * must not already be in one. If no card has this id, first() throws, the transaction is
	 * cancelled and the failure is logged.
	 */
	public static void removeCardFromRealm(int Id, Realm realm) {
		try {
			realm.beginTransaction();
			LDBCard card = realm.where(LDBCard.class)
					.equalTo(ID_KEY, Id)
					.findAll().first();
			card.removeFromRealm();
			realm.commitTransaction();
			VTLog.d(TAG, "Card with id\t" + Id + ", was removed from Realm");
		} catch (Exception e) {
			e.printStackTrace();
			realm.cancelTransaction();
			VTLog.d(TAG, "Failed removing card with id\t" + Id + " from Realm");
		}
	}

    /**
     * Takes the pack of whichever card the unsorted query returns first. The pack id is read into
     * a local before close because the managed object can't be read after its Realm is closed.
     */
    public static int getFirstPackId() {
        Realm realm = LocalDBHelper.getRealmInstance();
        int packId = realm.where(LDBCard.class).findFirst().getPackId();
        realm.close();
        return packId;
    }

}
