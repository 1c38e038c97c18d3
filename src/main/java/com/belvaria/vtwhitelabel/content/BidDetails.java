/*
 * Parses a bid listing in which each key of the input JSON is itself a JSON string describing a
 * bidder, and each value is that bidder's array of bid cards. The BidDetails constructor walks the
 * keys, reads the bidder fields and builds one Bid per key. Bid turns each card object into a
 * BidDetailCard and joins their collection card ids into a display string. Each BidDetailCard
 * resolves its card model from the local Realm database, using one Realm instance that Bid opens
 * before its card loop and closes after it.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.MainActivityHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidDetails {
    public static final String TAG = "BidDetails";

    // keys of the bidder JSON (which itself is a key of the input JSON)
    public static String ID = "id";
    public static String CUSTOMER_DISPLAY_ID = "customerDisplayId";
    public static String SURNAME = "surname";
    public static String FORENAME = "forename";
    public static String CP = "cp";

    /**
     * One card of a bid; the static constants are the keys read from each card object.
     */
    public static class BidDetailCard implements Serializable {
        // parameters expected in:
        //        { "id":        40817,
        //          "cardModelId": 167,
        //          "currentLevel": 30,
        //          "greatness": 56,
        //          "abilityRating": 2539,
        //          "techniqueRating": 1230,
        //          "propertyRating":2659,
        //          "powerRating":3159,
        //          "name": "..."
        //        }
        public static String BID_CARD_ID = "id";
        public static String NAME = "name";
        public static String CARD_MODEL_ID = "cardModelId";
        public static String CURRENT_LEVEL = "currentLevel";

        private long id;
        private String name;
        private long cardModelId;
        private long currentLevel;

        private CardModel cardModel;

        /**
         * The realm must stay open for the whole call, because the card model is looked up through
         * it; the caller owns the realm and closes it. A missing id, model id or level becomes 0
         * and a missing name becomes "N/A", so a card with no cardModelId looks up model id 0.
         */
        public BidDetailCard(JSONObject bidCardjJson, Realm realm) throws JSONException {
            id = JsonUtils.getLong(bidCardjJson, BID_CARD_ID, 0);
            name = JsonUtils.getString(bidCardjJson, NAME, "N/A");
            cardModelId = JsonUtils.getLong(bidCardjJson, CARD_MODEL_ID, 0);
            currentLevel = JsonUtils.getLong(bidCardjJson, CURRENT_LEVEL, 0);

            cardModel = new CardModel(LDBCardModel.getCardModelUsingId(cardModelId, realm), realm);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCardModelId() {
            return cardModelId;
        }

        public void setCardModelId(long cardModelId) {
            this.cardModelId = cardModelId;
        }

        public long getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(long currentLevel) {
            this.currentLevel = currentLevel;
        }

        public CardModel getCardModel() {
            return cardModel;
        }
    }

    public static class Bid {

        private static final String separator = ", ";

        private long id;
        private String customerDisplayId;
        private String forename;
        private boolean isCp;
        private ArrayList<BidDetailCard> cardsInBid;
        /**
         * Collection card ids of all cards joined with ", ", built once in the constructor and
         * inserted into a localized label by getConstructedBidCards.
         */
        private String cardsForRow;

        /**
         * A null cards array leaves both the card list and cardsForRow empty.
         */
        public Bid(final long id, String customerDisplayId, String surname, String forename, boolean isCp, JSONArray cardsJsonArray) throws JSONException {
            cardsForRow = "";
            this.id = id;
            this.customerDisplayId = customerDisplayId;
            this.forename = forename;
            this.isCp = isCp;
            cardsInBid = new ArrayList<>();

            if (cardsJsonArray != null) {
                // One realm serves every card. The finally block closes it even when a card object
                // fails to parse, and that JSONException then propagates out of the constructor.
                Realm realm = LocalDBHelper.getRealmInstance();
                try {
                for (int i = 0; i < cardsJsonArray.length(); i++) {
                    JSONObject jsonObject = cardsJsonArray.getJSONObject(i);
                    BidDetailCard card = new BidDetailCard(jsonObject, realm);
                    cardsInBid.add(card);

                    // Each card appends its id followed by a separator, so after the loop the
                    // string ends with one extra ", ".
                    cardsForRow += card.getCardModel().getCollectionCardId() + Bid.separator;
                }
                } finally {
                    realm.close();
                }
                // Trims that trailing separator: for cards with ids 12 and 7, "12, 7, " becomes
                // "12, 7". With no cards the string is empty and left unchanged.
                if (cardsForRow.length() > Bid.separator.length()) {
                    cardsForRow = cardsForRow.substring(0, cardsForRow.length() - Bid.separator.length());
                }
            }

        }

        public String getConstructedBidCards() {
            return EngineGlobals.iResources.getString(R.string.view_listing_bid_item_bid_card_num_label, cardsForRow);
        }

        public long getBidId() {
            return id;
        }

        public String getCustomerDisplayId() {
            return customerDisplayId;
        }

        public String getForename() {
            return forename;
        }

        public boolean isCp() {
            return isCp;
        }

        public ArrayList<BidDetailCard> getCardsInBid() {
            return cardsInBid;
        }

        /**
         * True when this bid's customerDisplayId equals the display id of the current Customer
         * singleton.
         */
        public boolean isDeviceUsersBid() {
            return Customer.getInstance().getIdDisplay().equals(customerDisplayId);
        }
    }

    // input is a JSON in which a Bid Id can have list of bid cards
    private ArrayList<Bid> bids;

    // each key of the input is a JSON string describing the bidder,
    // its value is the array of bid cards
    public BidDetails(final JSONObject input) throws JSONException {
        bids = new ArrayList<>();

        // iterate through bid detail listing input
        Iterator<String> keys = input.keys();
        // Each key is handled in its own try block, so a malformed bidder key or card array is
        // logged and skipped while the remaining keys are still parsed. As a result, bids holds
        // only the entries that parsed fully.
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                // The key string itself is parsed as JSON; for example, a key {"id":5,"cp":true}
                // yields bid id 5 with isCp true.
                JSONObject jSonBid = new JSONObject(key);
                VTLog.d(MainActivityHelper.TAG, jSonBid.toString());
                JSONArray jsonArray = JsonUtils.getArray(input, key);

                // Missing bidder fields default to 0, to empty strings, or to false for cp.
                long nBidId = JsonUtils.getLong(jSonBid, ID, 0);
                String sCustomerDisplayId = JsonUtils.getString(jSonBid, CUSTOMER_DISPLAY_ID, "");
                String sSuurname = JsonUtils.getString(jSonBid, SURNAME, "");
                String sFirstname = JsonUtils.getString(jSonBid, FORENAME, "");
                boolean boIsCP = JsonUtils.getBoolean(jSonBid, CP, false);

                bids.add(new Bid(nBidId, sCustomerDisplayId, sSuurname, sFirstname, boIsCP, jsonArray));
            }
            catch (Exception e) {
                e.printStackTrace();
                VTLog.d(TAG, "Error parsing listing detail\t" + e.getMessage());
            }
        }
    }

    public ArrayList<Bid> getBids() {
        return bids;
    }
}
