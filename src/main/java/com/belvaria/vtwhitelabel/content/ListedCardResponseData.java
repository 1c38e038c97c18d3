/*
 * Reads the id of a newly listed card from the results array of an API response handled by
 * BaseData, and parses it in the constructor right after the base constructor returns.
 */
package com.belvaria.vtwhitelabel.content;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ListedCardResponseData extends BaseData
{
    int listedCardListingId;
    public ListedCardResponseData(JSONObject apiResponse) throws JSONException
    {
        super(apiResponse, ListingDetailsResponseData.class.getSimpleName(), false);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray()
    {
        try
        {
            VTLog.d(ListedCardResponseData.class.getSimpleName(), "" + getResultsJsonArray().length());

            // Each element overwrites the field, so the last integer in the array wins. An empty
            // array leaves the id at 0, and a non-integer element stops the loop, keeping the
            // value read so far.
            for (int i = 0; i < getResultsJsonArray().length(); i++)
            {
                listedCardListingId = getResultsJsonArray().getInt(i);
            }

        }
        catch (JSONException e)
        {
            Log.d(null, e.getMessage());
        }
    }

    public int getListedCardListingId()
    {
        return listedCardListingId;
    }
}
