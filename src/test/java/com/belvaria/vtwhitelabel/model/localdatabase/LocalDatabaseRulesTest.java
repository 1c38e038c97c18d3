/*
 * Exercises the local database helpers against one Realm instance. Cards are parsed from JSON
 * batches and upserted by id. History rows are attached to a card and read back as plain items.
 * Pending purchases are keyed by SKU, and a card model's thumbnail key is looked up per level.
 * setUp empties every table these tests touch, so each test starts from nothing. Parse-and-store
 * and pending-transaction helpers are called without the realm field, and their results are read
 * back through it.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.CardHistoryItem;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older program's local database rules (cards, card history, pending purchases), read and
 * written through its own helpers over the in-memory Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseRulesTest {

    /**
     * Opened in setUp and closed in tearDown; every query helper that takes a realm gets this one.
     */
    private Realm realm;

    @Before
    public void setUp() {
        realm = LocalDBHelper.getRealmInstance();
        // All five tables are emptied, including those only the card-model test writes, so row
        // counts in one test cannot include another test's rows.
        LocalDBHelper.clearTable(LDBCard.class, realm);
        LocalDBHelper.clearTable(LDBCardHistory.class, realm);
        LocalDBHelper.clearTable(LDBPendingTransaction.class, realm);
        LocalDBHelper.clearTable(LDBCardModel.class, realm);
        LocalDBHelper.clearTable(LDBCollection.class, realm);
    }

    @After
    public void tearDown() {
        // Balances the getRealmInstance call made in setUp.
        realm.close();
    }

    /**
     * Builds one card as the server sends it; customerId and rewardCurrency are fixed, and owned
     * is an int because the stored flag is derived from 0 or 1.
     */
    private static JSONObject card(int id, int cardModelId, int level, int packId, int owned, boolean locked) throws Exception {
        return new JSONObject().put("id", id).put("cardModelId", cardModelId).put("currentLevel", level)
                .put("customerId", 7).put("rewardCurrency", 0).put("packId", packId).put("owned", owned).put("locked", locked);
    }

    @Test
    public void cardsAreStoredByIdAndUpdatedInPlace() throws Exception {
        // The first batch stores cards 1 and 2; the second batch sends card 1 again with level 2.
        LDBCard.parseAndStoreToLDBFromJson(new JSONArray().put(card(1, 30, 1, 5, 0, false)).put(card(2, 10, 1, 5, 1, true)));
        LDBCard.parseAndStoreToLDBFromJson(new JSONArray().put(card(1, 30, 2, 5, 0, false)));

        // Two rows, not three: the repeated id updated card 1 in place.
        assertEquals(2, realm.where(LDBCard.class).findAll().size());
        assertEquals(2, LDBCard.getUserCardFromId(1, realm).getCurrentLevel());
        // The ownership check by model and level sees only card 1's current level, 2, so level 1
        // no longer counts.
        assertTrue(LDBCard.userOwnsCardOfCardModelLevel(30, 2, realm));
        assertFalse(LDBCard.userOwnsCardOfCardModelLevel(30, 1, realm));
        // owned 1 from the server is stored as owned, and 0 as not owned
        assertTrue(LDBCard.getUserCardFromId(2, realm).isOwned());
        assertFalse(LDBCard.getUserCardFromId(1, realm).isOwned());
        // Card 2 is the only card of model 10 and it is locked, so the unlocked lookup finds none.
        assertEquals(0, LDBCard.getUnlockedUserCardsFromModelId(10, realm).size());
        // a pack's cards come sorted by card model id
        RealmResults<LDBCard> pack = LDBCard.getUserCardsFromPackId(5, realm);
        // Card 2 (model 10) comes first although it was stored after card 1 (model 30).
        assertEquals(10, pack.get(0).getCardModelId());
        assertEquals(30, pack.get(1).getCardModelId());
        // This helper takes no realm; both stored cards share pack 5.
        assertTrue(LDBCard.hasOpenedOnlyOnePack());
    }

    @Test
    public void aBatchWithABadCardStoresNothing() throws Exception {
        JSONObject bad = card(4, 40, 1, 6, 0, false);
        // Without packId, card 4 cannot be parsed.
        bad.remove("packId");
        LDBCard.parseAndStoreToLDBFromJson(new JSONArray().put(card(3, 30, 1, 6, 0, false)).put(bad));

        // Card 3 was valid and came first in the batch, yet it was not stored, so a batch is
        // stored whole or not at all.
        assertNull(LDBCard.getUserCardFromId(3, realm));
        assertEquals(0, realm.where(LDBCard.class).findAll().size());
    }

    @Test
    public void removingACardTakesItOutOfTheStore() throws Exception {
        LDBCard.parseAndStoreToLDBFromJson(new JSONArray().put(card(8, 30, 1, 5, 0, false)));
        LDBCard.removeCardFromRealm(8, realm);
        assertNull(LDBCard.getUserCardFromId(8, realm));
    }

    @Test
    public void cardHistoryIsReadAndDeletedPerCard() throws Exception {
        LDBCard.parseAndStoreToLDBFromJson(new JSONArray().put(card(11, 30, 1, 5, 0, false)).put(card(12, 31, 1, 5, 0, false)));
        realm.beginTransaction();
        LDBCard card = LDBCard.getUserCardFromId(11, realm);
        for (int i = 0; i < 2; i++) {
            // Two entries for card 11, with times 1000 and 1001.
            LDBCardHistory entry = realm.createObjectFromJson(LDBCardHistory.class, new JSONObject()
                    .put("action", 1).put("time", 1000L + i).put("levelTo", 2).put("sourceCity", "Leeds")
                    .put("destinationCity", "York").put("forename", "Ann").put("surname", "Lee").put("cp", true));
            // The JSON carries no card id, so it is set on the row; history lookups go by this
            // field.
            entry.setCardId(11);
            card.getCardHistory().add(entry);
        }
        LDBCardHistory other = realm.createObject(LDBCardHistory.class);
        other.setCardId(12);
        realm.commitTransaction();

        assertTrue(LDBCard.hasHistory(11, realm));
        // Converts the stored rows into CardHistoryItem objects that can be read after the rows
        // are gone.
        ArrayList<CardHistoryItem> items = LDBCardHistory.getCardHistoryItemsFromDb(LDBCardHistory.getCardHistory(11, realm));
        assertEquals(2, items.size());
        // Items keep insertion order, so index 1 is the entry with time 1001.
        assertEquals(1001L, items.get(1).getTime());
        assertEquals("York", items.get(0).getDestinationCity());
        assertTrue(items.get(0).isCp());

        // Deletes by card id; hasHistory then reports false for card 11.
        LDBCardHistory.deleteCardHistory(11, realm);

        assertEquals(0, LDBCardHistory.getCardHistory(11, realm).size());
        assertFalse(LDBCard.hasHistory(11, realm));
        // the items copied before keep their values, and other cards keep their history
        assertEquals("Ann", items.get(0).getForename());
        assertEquals(1, LDBCardHistory.getCardHistory(12, realm).size());
    }

    @Test
    public void onePendingTransactionPerSku() {
        // A second insert for a SKU that already has a pending purchase is ignored; the first
        // one's id 55 and price stay.
        LDBPendingTransaction.insertPendingTransaction("coins_100", 55, "0.99", "7");
        LDBPendingTransaction.insertPendingTransaction("coins_100", 56, "1.99", "7");

        LDBPendingTransaction pending = LDBPendingTransaction.getPendingTransaction("coins_100", realm);
        assertNotNull(pending);
        assertEquals(55, pending.getTransactionId());
        assertEquals("0.99", pending.getPrice());
        // Only one row exists, so the second insert did not add a duplicate.
        assertEquals(1, realm.where(LDBPendingTransaction.class).findAll().size());

        LDBPendingTransaction.removePendingTransaction("coins_100");
        assertNull(LDBPendingTransaction.getPendingTransaction("coins_100", realm));
        // removing what is not there changes nothing
        LDBPendingTransaction.removePendingTransaction("coins_100");
        assertEquals(0, realm.where(LDBPendingTransaction.class).findAll().size());
    }

    @Test
    public void aCardModelsThumbnailIsItsLevelsThumbAsset() throws Exception {
        // a collection as loadAssets brings it; a card model, with a thumbnail for level 1, as a customer update does
        LDBCollection.parseAndStoreToLDBFromJson(new JSONObject().put("id", 1).put("attributes", new JSONObject()
                .put("name", "Season Album").put("assets", "{}").put("season", "{}").put("colour_scheme", "{}")));
        // The assets string maps level keys "1" and "2" to asset names; only level 1 has a thumb
        // entry.
        LDBCardModel.parseAndStoreToLDBFromJson(new JSONArray().put(new JSONObject().put("cardModelId", 101)
                .put("collectionCardId", 1).put("collectionId", 1).put("maxLevel", 2).put("attributes", new JSONObject()
                        .put("name", "Marcus Bell").put("position", "QB").put("upgrade_cost", "{}").put("stats_personal", "{}")
                        .put("assets", "{\"1\":{\"front\":\"cm101_front\",\"thumb\":\"cm101_thumb\"},\"2\":{\"front\":\"cm101_front_2\"}}"))));

        // the resources the engine's activity publishes, which a card model's position is read with
        EngineGlobals.iResources = RuntimeEnvironment.getApplication().getResources();
        // Builds the card model for id 101 from the rows stored above.
        CardModel model = LocalDBHelper.getCardModel(101);
        assertEquals("cm101_thumb", model.getCardModelThumbnailImageKey(1));
        // Level 2 has a front but no thumb, so the result is null rather than another level's
        // thumb.
        assertNull(model.getCardModelThumbnailImageKey(2));
    }
}
