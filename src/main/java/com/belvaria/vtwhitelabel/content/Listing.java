/*
 * Models one listing parsed from JSON: its id, end time, bid count, a forename and a
 * certified-player flag. Its cards are built as ListingCard objects into the listingCards list
 * inherited from ListingVt. Time checks compare the end time with the device clock in
 * milliseconds, and listings sort by the time they have left.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.R;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listing extends ListingVt implements Comparable<Listing>
{
    private static final String DATA = "data";
    private static final String LISTING_ID = "listingId";
    private static final String LISTING_END_DATE = "listingEndDate";
    private static final String LISTING_NUMBER_OF_BIDS = "listingNumberOfBids";
    private static final String LISTING_FORENAME = "listingForename";
    private static final String LISTING_CERTIFIED_PLAYER = "listingCp";
    private static final String LISTING_CARDS = "listingCards";

    private int listingId;
    private long endDate;
    private int listingNumberOfBids;
    private String forename;
    private boolean isCertifiedPlayer;

    public Listing() {}

    /**
     * Parse errors are logged, not thrown. Fields set before a failure keep their values and the
     * rest keep their defaults, so a listing may hold only some of its cards. The realm is passed
     * on to each ListingCard for the card model lookup.
     */
    public Listing(JSONObject listing, Realm realm)
    {
        try
        {
            listingId = JsonUtils.getInt(listing, LISTING_ID, 0);
            endDate = JsonUtils.getLong(listing, LISTING_END_DATE, 0);
            listingNumberOfBids = JsonUtils.getInt(listing, LISTING_NUMBER_OF_BIDS, 0);
            forename = JsonUtils.getString(listing, LISTING_FORENAME, "");
            isCertifiedPlayer = JsonUtils.getBoolean(listing, LISTING_CERTIFIED_PLAYER, false);


            JSONObject listingCardsJsonObj = listing.getJSONObject(LISTING_CARDS);
            JSONArray listingCardsJsonArray = listingCardsJsonObj.getJSONArray(DATA);
            for (int i = 0; i < listingCardsJsonArray.length(); i++)
            {
                JSONObject jsonObj = listingCardsJsonArray.getJSONObject(i);
                listingCards.add(new ListingCard(jsonObj, realm));
            }
        }
        catch (JSONException e)
        {
            VTLog.d("JSONException ", e.getMessage());
        }
        catch (NullPointerException e)
        {
            VTLog.d("NULL POINTER in Listing parsing", e.getMessage());
        }
    }

    public int getListingId()
    {
        return listingId;
    }

    public int getNumberOfBids()
    {
        return listingNumberOfBids;
    }

    public String getForename()
    {
        return forename;
    }

    public boolean isCp()
    {
        return isCertifiedPlayer;
    }

    public boolean isExpired()
    {
        // A listing counts as expired from the exact millisecond of its end time onward.
        return System.currentTimeMillis() >= endDate;
    }

    /**
     * Returns the seconds left on a listing.
     */
    public int getSecondsLeft()
    {
        // endDate is in milliseconds, and dividing by 1000 truncates to whole seconds: 90,500 ms
        // left gives 90, and an expired listing gives a negative count.
        long timeDiff = endDate - System.currentTimeMillis();
        return (int)(timeDiff / 1000);
    }

    public String getTotalBidsConstructed()
    {
        String bids;
        // Exactly one bid passes an empty suffix. Any other count, including 0, passes "S": 3 bids
        // pass "3" and "S".
        if (getNumberOfBids() == 1)
        {
            bids = EngineGlobals.iResources.getString(R.string.my_bids_list_item_total_bids_label,
                    "1",
                    "");
        }
        else
        {
            bids = EngineGlobals.iResources.getString(R.string.my_bids_list_item_total_bids_label,
                    String.valueOf(getNumberOfBids()),
                    "S");
        }
        return bids;
    }

    /**
     * Sorts by seconds left in ascending order, so the listing ending soonest comes first; both
     * values are read from the clock when the comparison runs.
     */
    @Override
    public int compareTo(Listing l)
    {
        int thisSecondsLeft = getSecondsLeft();
        int thatSecondsLeft = l.getSecondsLeft();
        return thisSecondsLeft - thatSecondsLeft;
    }
}
