/*
 * Builds one entry of the user's bids list from a server JSON object. The bid id comes from the
 * top level, the listing details come from the nested "listing" object, and two card lists come
 * from the "data" arrays under "bidCards" and "listingCards". Every card is built with the
 * supplied Realm, so the caller must keep that Realm open for the whole constructor. Bid cards go
 * into this class's own list, while listing cards fill the list inherited from ListingVt. Entries
 * sort by end time, and the expiry and countdown methods compare that end time with the device
 * clock.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingMyBids extends ListingVt implements Comparable<ListingMyBids> {
    public static final String TAG = ListingMyBids.class.getName();
    private static final String DATA = "data";
    private static final String LISTING = "listing";
    private static final String BID_CARDS = "bidCards";
    private static final String LISTING_CARDS = "listingCards";
    private static final String LISTING_ID = "id";
    private static final String BID_ID = "id";
    private static final String LISTING_END_DATE = "endDate";
    private static final String FORENAME = "forename";
    private static final String SURNAME = "surname";
    private static final String CERTIFIED_PLAYER = "cp";
    private static final String NUMBER_OF_BIDS = "numberOfBids";
    /**
     * Filled only by the constructor; getBidCards returns this same list object rather than a
     * copy.
     */
    private List<ListingCard> bidCards = new ArrayList<ListingCard>();
    private int listingId;
    private long bidId;
    /**
     * Milliseconds on the same scale as System.currentTimeMillis; it is 0 when the key is absent,
     * which makes the entry count as expired.
     */
    private long endDate;
    private String forename;
    private int numberOfBids;
    private boolean isCertifiedPlayer;

    public ListingMyBids(JSONObject json, Realm realm) {
        Log.d("ListingMyBids ", json.toString());
        try {
            this.bidId = JsonUtils.getLong(json, BID_ID, 0);
            JSONObject jsonObject = json.getJSONObject(LISTING);
            this.listingId = JsonUtils.getInt(jsonObject, LISTING_ID, 0);
            this.forename = JsonUtils.getString(jsonObject, FORENAME, "");
            this.numberOfBids = JsonUtils.getInt(jsonObject, NUMBER_OF_BIDS, 0);
            this.endDate = JsonUtils.getLong(jsonObject, LISTING_END_DATE, 0);
            this.isCertifiedPlayer = JsonUtils.getBoolean(jsonObject, CERTIFIED_PLAYER, false);

            // A missing "bidCards" or "data" key throws here, and the empty catch below ends
            // parsing. The listing fields already read stay set, but the listing cards are then
            // never parsed.
            JSONArray cardsData = json.getJSONObject(BID_CARDS).getJSONArray(DATA);
            for (int i = 0; i < cardsData.length(); i++) {
                JSONObject cardData = cardsData.getJSONObject(i);
                ListingCard card = new ListingCard(cardData, realm);
                this.bidCards.add(card);
            }

            JSONArray dataArray = json.getJSONObject(LISTING_CARDS).getJSONArray(DATA);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                ListingCard card = new ListingCard(data, realm);
                this.listingCards.add(card);
            }
        } catch (JSONException e) {}
    }

    public List<ListingCard> getBidCards() {
        return bidCards;
    }

    public int getNumberOfBids() {
        return numberOfBids;
    }

    public String getForename() {
        return forename;
    }

    public boolean isCp() {
        return isCertifiedPlayer;
    }

    public int getListingId() {
        return listingId;
    }

    public long getBidId() {
        return bidId;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return now >= endDate;
    }

    public String getTotalBidsConstructed() {
        // Only a count of exactly one passes an empty suffix. Any other count, including 0, passes
        // "S"; for example, 3 bids gives the arguments "3" and "S".
        if(getNumberOfBids() == 1) {
            return EngineGlobals.iResources.getString(R.string.my_bids_list_item_total_bids_label, "1", "");
        } else {
            return EngineGlobals.iResources.getString(R.string.my_bids_list_item_total_bids_label, String.valueOf(getNumberOfBids()), "S");
        }
    }

    public int getSecondsLeft() {
        // Negative once the end time has passed. For example, an end time 90,500 ms ahead gives
        // 90, because the division truncates toward zero.
        return (int) ((endDate - System.currentTimeMillis()) / 1000);
    }

    @Override
    public int compareTo(ListingMyBids another) {
        // The earliest end time sorts first.
        return Long.compare(this.endDate, another.endDate);
    }
}
