/*
 * Parses one listing's details response into its id, its start and end times, and a nested
 * BidDetails object read from the "bidDetails" key; setters let callers replace the id and times
 * afterwards.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingDetails
{
    public static final String LISTING_DETAILS = "bidDetails";
    public static final String LISTING_ID = "id";
    public static final String LISTING_END_DATE = "listingEndDate";
    public static final String LISTING_START_DATE = "listingStartDate";

    private long listingId;
    private long endDate;
    private long startDate;
    private BidDetails bidDetails;

    /**
     * A JSONException raised in the block is logged and swallowed. Fields not yet assigned keep
     * their defaults, so getBidDetails can return null. The id is read as an int and widened to
     * long.
     */
    public ListingDetails(JSONObject jsonObject)
    {
        try
        {
            VTLog.d("ListingDetails: ", jsonObject.toString());
            listingId = JsonUtils.getInt(jsonObject, LISTING_ID, 0);
            endDate = JsonUtils.getLong(jsonObject, LISTING_END_DATE, 0);
            startDate = JsonUtils.getLong(jsonObject, LISTING_START_DATE, 0);
            bidDetails = new BidDetails(JsonUtils.getObject(jsonObject, LISTING_DETAILS));

            VTLog.d(ListingDetails.class.getSimpleName(), jsonObject.toString());
        }
        catch (JSONException e)
        {
            Log.d("JSONException ", e.toString());
        }
    }

    public long getListingId()
    {
        return listingId;
    }

    public void setListingId(long listingId)
    {
        this.listingId = listingId;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(long endDate)
    {
        this.endDate = endDate;
    }

    public long getStartDate()
    {
        return startDate;
    }

    public void setStartDate(long startDate)
    {
        this.startDate = startDate;
    }

    public BidDetails getBidDetails()
    {
        return bidDetails;
    }
}
