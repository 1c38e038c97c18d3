/*
 * Builds one card of a listing from a JSON object keyed by the trade card id. It then resolves the
 * card's model and whether the user owns it through the Realm instance passed in. The value under
 * the key is read by position in an array, not by name.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;

import io.realm.Realm;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingCard
{
    private static final String COLLECTION_CARD_ID = "collection_card_id";
    private static final String CARD_MODEL = "card_model";
    private static final String LEVEL = "level";

    private String iD;
    private String collectionCardId;
    private long cardModelId;
    private int level;
    private CardModel cardModel;
    private boolean isCardOwned;

    /**
     * Expects the value to be an array of at least three objects: index 0 holds level, 1
     * card_model and 2 collection_card_id, as in
     * {"501":[{"level":2},{"card_model":77},{"collection_card_id":"9"}]}. With several keys each
     * pass overwrites the fields, so the last key wins. A shorter array throws JSONException to
     * the caller.
     */
    public ListingCard(JSONObject data, Realm realm) throws JSONException
    {
        Iterator<String> keys = data.keys();
        while (keys.hasNext())
        {
            iD = keys.next(); // The trade card id

            JSONArray jsonArray = data.getJSONArray(iD);
            level = JsonUtils.getInt(jsonArray.getJSONObject(0), LEVEL, 0);
            cardModelId = JsonUtils.getLong(jsonArray.getJSONObject(1), CARD_MODEL, 0);
            collectionCardId = JsonUtils.getString(jsonArray.getJSONObject(2), COLLECTION_CARD_ID, "");
        }

        cardModel = new CardModel(LDBCardModel.getCardModelUsingId(getCardModelId(), realm), realm);

        // The long model id is narrowed to int for the ownership lookup.
        isCardOwned = LocalDBHelper.isCardOwned((int)getCardModelId(), getLevel(), realm);
    }

    public String getCollectionCardId()
    {
        return collectionCardId;
    }

    public long getCardModelId()
    {
        return cardModelId;
    }
    public int getLevel()
    {
        return level;
    }

    public String getId()
    {
        return iD;
    }

    /**
     * Both methods parse the trade card id text, so a non-numeric id throws NumberFormatException.
     */
    public long getIdLong()
    {
        return Long.valueOf(iD);
    }

    public Integer getIdInt()
    {
        return Integer.valueOf(iD);
    }

    public String getBrandName()
    {
        return Level.getLevelName(level);
    }

    public boolean isCardOwned()
    {
        return isCardOwned;
    }

    public CardModel getCardModel()
    {
        return cardModel;
    }
}
