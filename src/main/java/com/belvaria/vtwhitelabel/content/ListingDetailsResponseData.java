/*
 * Turns the results array of an API response handled by BaseData into a list of ListingDetails,
 * one per element, and parses it right after the base constructor returns.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingDetailsResponseData extends BaseData
{

    private List<ListingDetails> listingDetails = new ArrayList<>();

    public ListingDetailsResponseData(JSONObject apiResponse) throws JSONException
    {
        super(apiResponse, ListingDetailsResponseData.class.getSimpleName(), false);
        VTLog.d(ListingDetailsResponseData.class.getName(), apiResponse.toString());
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray()
    {
        try
        {
            // A non-object element throws JSONException, which ends the loop and keeps the details
            // already added. A malformed object still adds an entry, because ListingDetails
            // swallows its own parse errors and keeps default fields.
            for (int i = 0; i < getResultsJsonArray().length(); i++)
            {
                JSONObject jsonObject = getResultsJsonArray().getJSONObject(i);
                ListingDetails details = new ListingDetails(jsonObject);
                listingDetails.add(details);
            }
        }
        catch (JSONException e)
        {
            Log.d(null, e.getMessage());
        }
    }

    /**
     * Returns the list held by this object itself, so changes made by a caller show up here.
     */
    public List<ListingDetails> getListingDetails()
    {
        return listingDetails;
    }
}
