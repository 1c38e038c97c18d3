/*
 * Stores collections from JSON in Realm and answers queries about them and about the user's cards
 * in each. Collections are upserted by id. getCollections keeps only those that have cards, plus
 * the bookmarks collection, and getCollectionIds, getCollectionImageAssets and cloneAllCollections
 * build on that filtered list. Card lookups go through getCollectionCards, and
 * getUserCardsOfCollectionGroupedWithModelId turns the results into Card objects grouped by model
 * id. Methods that take a Realm leave opening and closing it to the caller; the others open one
 * from LocalDBHelper and close it themselves.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.util.SparseArray;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.exceptions.CardModelNotFoundException;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.Collection;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class LDBCollection extends RealmObject {

    public static final String COLLECTION_ID_KEY = "id";
    public static final String ATTRIBUTES_KEY = "attributes";
    public static final String TEMPLATE_KEY = "template";
    /**
     * Dotted path through the attributes link to its name field, the form Realm queries use for
     * fields of linked objects.
     */
    public static final String COLLECTION_NAME_KEY = ATTRIBUTES_KEY + ".name";

    /**
     * Primary key, so createOrUpdateObjectFromJson replaces the stored collection with the same id
     * instead of adding a second one.
     */
    @PrimaryKey
    private int id;

    private LDBCollectionAttributes attributes;
    private String template;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LDBCollectionAttributes getAttributes() {
        return attributes;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setAttributes(LDBCollectionAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Upserts one collection and its nested attributes from JSON in a single transaction. On
     * failure the transaction is cancelled and the error is only printed.
     */
    public static void parseAndStoreToLDBFromJson(JSONObject obj) {
        Realm realm = LocalDBHelper.getRealmInstance();

        realm.beginTransaction();

        try {
            realm.createOrUpdateObjectFromJson(LDBCollection.class, obj);

            realm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Returns the name of the collection with this id. When no such collection exists, findFirst
     * gives null, the resulting exception is caught, and an empty string is returned. The name is
     * read before the finally block closes the Realm.
     */
    public static String getCollectionTeamName(int collectionId) {
        Realm realm = LocalDBHelper.getRealmInstance();

        try {
            RealmQuery<LDBCollection> query = realm.where(LDBCollection.class);
            query.equalTo(COLLECTION_ID_KEY, collectionId);
            return query.findFirst().getAttributes().getName();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return "";
    }

    public static LDBCollection getCollectionUsingId(int collectionId, Realm realm) {
        RealmQuery<LDBCollection> query = realm.where(LDBCollection.class);
        query.equalTo(COLLECTION_ID_KEY, collectionId);
        return query.findFirst();
    }

    /**
     * Builds one OR query over the qualifying ids. For example, with cards in collections 3 and 7,
     * the query becomes id == 3 or id == 7 or id == -22. orSet keeps or() from being placed before
     * the first condition.
     */
    public static RealmResults<LDBCollection> getCollections(Realm realm) {

        RealmResults<LDBCollection> collections = realm.where(LDBCollection.class).findAll();
        RealmQuery<LDBCollection> query = realm.where(LDBCollection.class);

        boolean orSet = false;
        int collectionsSize = collections.size();
        for (int a = 0; a < collectionsSize; a++) {
            int id = collections.get(a).getId();
            // -22 is the bookmarks collection, kept even when it has no cards
            if (getCollectionCardNumber(id, realm) > 0 || id == -22) {
                if (orSet) query = query.or();
                query = query.equalTo(COLLECTION_ID_KEY, id);
                orSet = true;
            }
        }
        RealmResults<LDBCollection> realmCollections = query.findAll();
        return realmCollections;
    }

    /**
     * Counts the cards that LDBCardModel.getCollectionCards finds for this id. Any exception
     * yields 0, which makes getCollections drop that collection.
     */
    public static int getCollectionCardNumber(int id, Realm realm) {
        int size = 0;

        try {
            size = LDBCardModel.getCollectionCards(realm, id).findAll().size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Matches cards whose model belongs to the collection through either cardModel.collectionId or
     * cardModel.teamCollection.id. With unlocked set, locked == false is added to each of the two
     * branches. The query is returned unexecuted, so callers can refine it or call findAll.
     */
    public static RealmQuery<LDBCard> getCollectionCards(int collectionId, Realm realm, boolean unlocked) {

        RealmQuery<LDBCard> query;
        if (unlocked) {
            query = realm.where(LDBCard.class).equalTo("cardModel.collectionId", collectionId).equalTo("locked", false).or().equalTo("cardModel.teamCollection.id", collectionId).equalTo("locked", false);
        } else {
            query = realm.where(LDBCard.class).equalTo("cardModel.collectionId", collectionId).or().equalTo("cardModel.teamCollection.id", collectionId);
        }

        return query;
    }

    /**
     * Counts distinct card model ids among all of the collection's cards, locked or not, using the
     * SparseArray keys as a set. For example, cards with model ids 4, 4 and 9 give 2. If an
     * exception is thrown, the count collected so far is returned.
     */
    public static int getCollectionUniqueOwnedCardsNum(int id, Realm realm) {
        SparseArray<Integer> sparse = new SparseArray<>();
        try {
            RealmQuery<LDBCard> query = getCollectionCards(id, realm, false);
            RealmResults<LDBCard> cards = query.findAll();

            int sizeCards = cards.size();

            for (int a = 0; a < sizeCards; a++) {
                int idModel = cards.get(a).getCardModelId();
                sparse.put(idModel, idModel);
            }

            return sparse.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return sparse.size();
        }
    }

    /**
     * Returns the collection's cards as Card objects keyed by card model id. For the bookmarks
     * collection it gathers the unlocked cards of every bookmarked model, whatever the unlocked
     * argument says; otherwise it runs getCollectionCards. Any exception is printed, and whatever
     * was grouped so far is returned after the Realm is closed.
     */
    public static SparseArray<ArrayList<Card>> getUserCardsOfCollectionGroupedWithModelId(int collectionId, boolean unlocked, SparseArray<Card> allCards) {
        SparseArray<ArrayList<Card>> sparse = new SparseArray<>();
        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();
            // -22 is the bookmarks collection
            if (collectionId == -22) {
                RealmResults<LDBCardModel> bookmarkedModels = LDBCardModel.getBookmarkedCardModels(realm);
                for (int a = 0, sizeBookmarked = bookmarkedModels.size(); a < sizeBookmarked; a++) {
                    RealmResults<LDBCard> cards = LDBCard.getUnlockedUserCardsFromModelId(bookmarkedModels.get(a).getCardModelId(), realm);
                    for (int b = 0, sizeCards = cards.size(); b < sizeCards; b++) {
                        addCardModelInSparseArray(sparse, cards.get(b), allCards, realm);
                    }
                }

            } else {
                RealmResults<LDBCard> cards = getCollectionCards(collectionId, realm, unlocked).findAll();
                for (int a = 0, size = cards.size(); a < size; a++) {
                    addCardModelInSparseArray(sparse, cards.get(a), allCards, realm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
            return sparse;
        }
    }

    /**
     * allCards is a cache keyed by LDBCard id and shared across calls, so a card already built is
     * reused rather than constructed again. Each card is appended to the list for its model id,
     * and that list is created on first use. For example, cards 5 and 6 of model 12 end up as
     * sparse[12] = [card5, card6]. A CardModelNotFoundException skips only that card.
     */
    private static void addCardModelInSparseArray(SparseArray<ArrayList<Card>> sparse, LDBCard ldbCard, SparseArray<Card> allCards, Realm realm) {
        try {
            Card card = allCards.get(ldbCard.getId());
            if (card == null) {
                card = new Card(ldbCard, realm);
                allCards.put(ldbCard.getId(), card);
            }

            ArrayList<Card> cards = sparse.get(card.getCardModelId(), null);
            if (cards == null) {
                cards = new ArrayList<>();
                sparse.put(card.getCardModelId(), cards);
            }
            cards.add(card);

        } catch (CardModelNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every stored collection, unlike getCollectionIds, which returns only the ones
     * getCollections keeps.
     */
    public static int getCollectionCount() {
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        RealmResults<LDBCollection> collections = realm.where(LDBCollection.class).findAll();
        int size = collections.size();
        realm.commitTransaction();
        realm.close();
        return size;
    }

    public static ArrayList<Integer> getCollectionIds() {
        ArrayList<Integer> arryListIds = new ArrayList<>();

        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        RealmResults<LDBCollection> collections = getCollections(realm);
        int size = collections.size();

        for (int a = 0; a < size; a++) {
            arryListIds.add(collections.get(a).getId());
        }

        realm.commitTransaction();
        realm.close();

        return arryListIds;
    }

    public static LDBCollection getCollection(int collId, Realm realm) {
        return realm.where(LDBCollection.class).equalTo(COLLECTION_ID_KEY, collId).findFirst();
    }

    /**
     * Returns an empty string when the id is unknown or the collection has no team logo asset.
     */
    public static String getCollectionImageHashKey(int collId) {
        Realm realm = LocalDBHelper.getRealmInstance();

        LDBCollection collection = getCollection(collId, realm);

        String key = collection == null ? "" : getCollectionImageHashKey(collection);

        realm.close();

        return key;
    }

    /**
     * Looks up the team_logo entry of the parsed assets JSON and maps a missing entry to an empty
     * string.
     */
    public static String getCollectionImageHashKey(LDBCollection ldbCollection) {
        String asset = LDBCollectionAttributes.getAttributeAssetByKey(LDBCollectionAttributes.TEAM_LOGO_KEY, ldbCollection);
        return asset == null ? "" : asset;
    }

    /**
     * Closes the Realm if one was opened, and returns an empty list if anything throws.
     */
    public static ArrayList<Collection> cloneAllCollections(boolean addBookmarks) {
        Realm realm = null;
        ArrayList<Collection> cloneList = new ArrayList<>(0);

        try {
            realm = LocalDBHelper.getRealmInstance();
            cloneList = cloneAllCollections(addBookmarks, realm);

        } catch (Exception ex) {

        } finally {
            if (realm != null) realm.close();
            return cloneList;
        }
    }

    /**
     * Copies each filtered collection into a Collection, after the bookmarks collection when
     * addBookmarks is set. A null Realm gives an empty list.
     */
    public static ArrayList<Collection> cloneAllCollections(boolean addBookmarks, Realm realm) {
        ArrayList<Collection> cloneList = new ArrayList<>();
        if (realm != null) {
            if (addBookmarks) cloneList.add(Collection.getBookmarksCollection());

            RealmResults<LDBCollection> collections = getCollections(realm);

            for (int a = 0, size = collections.size(); a < size; a++) {
                cloneList.add(new Collection(collections.get(a)));
            }
        }

        return cloneList;
    }

    /**
     * Collects the team logo asset of each filtered collection, with an empty string for
     * collections that have none.
     */
    public static ArrayList<String> getCollectionImageAssets() {

        ArrayList<String> arryAssets = new ArrayList<>();

        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();

        RealmResults<LDBCollection> collections = LDBCollection.getCollections(realm);

        for (int a = 0, size = collections.size(); a < size; a++) {
            arryAssets.add(getCollectionImageHashKey(collections.get(a)));
        }

        realm.commitTransaction();
        realm.close();

        return arryAssets;
    }

    /**
     * Clears the bookmark flag on the model only when the user owns no card of it. The method
     * opens its own transaction, so the caller must not already be inside one on this Realm.
     */
    public static void removeFromBookmarksIfNotOwned(Realm realm, int cardModelId) throws Exception {
        RealmResults<LDBCard> ldbCards = LDBCard.getUserCardsFromModelId(cardModelId, realm);
        if (ldbCards.size() == 0) {
            LDBCardModel ldbCardModel = LDBCardModel.getBookmarkedCardModel(realm, cardModelId);
            if (ldbCardModel != null) {
                realm.beginTransaction();
                ldbCardModel.setBookmarked(false);
                realm.commitTransaction();
                VTLog.d("LDBCollection", "Removed " + cardModelId + " from bookmarks");
            }
        }
    }
}
