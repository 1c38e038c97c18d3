/*
 * Wraps one player's statistics JSON object as a map from top-level key to PlayerStatsCategory,
 * keeping only values that are themselves JSON objects. Callers look up a category by key and then
 * read single fields from it as strings, booleans or floats. Each read returns a fallback value
 * instead of throwing. Categories stay serializable by carrying their JSON as text, since the JSON
 * object itself is transient.
 */
package com.belvaria.vtwhitelabel.content.PlayerStats;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStatsMap implements Serializable
{
	public final String TAG = PlayerStatsMap.class.getSimpleName();

    public static final String ID_KEY = "id";
    public static final String PLAYER_POSITION_KEY = "position";
    public static final String ACTIVE = "active";
    public static final String STATISTICS_KEY = "statistics";


    /**
     * Stays null when the constructor gets a null JSON object, because it is assigned only in the
     * non-null branch.
     */
    private Integer cardModelId;
    private Map<String, PlayerStatsCategory> statistics = new HashMap<String, PlayerStatsCategory>();

    public class PlayerStatsCategory implements Serializable
    {
        public static final String ACTIVE = "active";
        public static final String LAST_GAME = "last_game";

        /**
         * Transient because JSONObject is not Serializable; writeObject and readObject carry it as
         * its string form instead.
         */
        private transient JSONObject statsCategoryJObject;
        private String noValue = "0.00";

        /**
         * Writes the default fields first and then the JSON text or null; readObject must read
         * them back in this same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.defaultWriteObject();
            out.writeObject(statsCategoryJObject == null ? null : statsCategoryJObject.toString());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            String json = (String) in.readObject();
            try
            {
                // Malformed text is reported as InvalidObjectException, so deserialization fails
                // rather than leaving a category without its data.
                statsCategoryJObject = json == null ? null : new JSONObject(json);
            }
            catch (JSONException ex)
            {
                throw new InvalidObjectException(ex.getMessage());
            }
        }


        public PlayerStatsCategory(JSONObject statsCategoryJObject)
        {
            this.statsCategoryJObject = statsCategoryJObject;
        }

        /**
         * Returns "N/A" when the key is absent, through the JsonUtils default, and "000" only if
         * the lookup throws.
         */
        public String getStatsInfoByStatsInfoKey(String infoKey)
        {
            String currentInfo = "000";
            try
            {
                currentInfo = JsonUtils.getString(statsCategoryJObject, infoKey, "N/A");
            }
            catch (Exception ex)
            {
                ex.getMessage();
                VTLog.d(TAG, "Exception while getting stats info for key\t" + infoKey + "\n" + ex.getMessage());
            }
            return currentInfo;
        }

        public boolean getStatsInfoByStatsInfoKeyAsBoolean(String infoKey)
        {
            boolean currentInfo = false;
            try
            {
                currentInfo = JsonUtils.getBoolean(statsCategoryJObject, infoKey, false);
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }
            return currentInfo;
        }

        /**
         * A missing key and an empty string both become "0.00" before parsing, so both read as
         * 0.0. Any exception during lookup or parsing leaves 0.0f, which the return in finally
         * hands back.
         */
        public float getFloatValue(String infoKey)
        {
            float currentInfo = 0.0f;
            try
            {
                String currentValue = JsonUtils.getString(statsCategoryJObject, infoKey, noValue);
                if (currentValue.equals("")) currentValue = noValue;
                currentInfo = Utils.parseStringAsFloat(currentValue);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                VTLog.d(TAG, "Exception while getting stats info for key\t" + infoKey + "\n" + ex.getMessage());
            }
            finally
            {
                return currentInfo;
            }
        }

        public JSONObject getStatsCategoryJObject() { return statsCategoryJObject; }
    }

    /**
     * The card model id passed in is stored as given; the "id" inside the JSON is not read here.
     */
    public PlayerStatsMap(int cardModelId, JSONObject playerStatsJSON)
    {
        if (playerStatsJSON == null)
        {
            VTLog.d(TAG, "Player stats Json object provided is null");
        }
        else
        {
            // Set the map attributes
            this.cardModelId = cardModelId;
            try
            {
                createMapWithStatistics(playerStatsJSON);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                VTLog.d(TAG, "Exception while parsing players stats CardModelId:\t" + cardModelId + "\n" + ex.getMessage());
            }
        }
    }

    private void createMapWithStatistics(JSONObject jObj)
    {
        try
        {
            // For example {"id": 7, "position": "F", "season": {"goals": "3"}} yields a single
            // category "season", since the id and position values are not JSON objects.
            for (Iterator<String> keys = jObj.keys(); keys.hasNext();)
            {
                String key = keys.next();
                if (jObj.get(key) instanceof JSONObject)
                {
                    statistics.put(key, new PlayerStatsCategory((JSONObject)jObj.get(key)));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            VTLog.d(TAG, "Exception while parsing players stats map CardModelId:\t" + cardModelId + "\n" + ex.getMessage());
        }
    }


    public Integer getCardModelId()
    {
        return cardModelId;
    }

    /**
     * Never returns null: a missing key is logged and answered with a fresh category wrapping a
     * null JSON object, which is not added to the map.
     */
    public PlayerStatsCategory getStatsCategory(String statsCategoryKey)
    {
        PlayerStatsCategory playerStatsCategory = statistics.get(statsCategoryKey);
        if (playerStatsCategory == null)
        {
            VTLog.d(TAG, statsCategoryKey + "\tCategory does not exist");
            playerStatsCategory = new PlayerStatsCategory(null);
        }
        return playerStatsCategory;
    }

    /**
     * Unlike getStatsCategory, a missing category yields "000" here rather than a placeholder
     * object.
     */
    public String getStatsInfoByStatsCategoryAndInfoKey(String statsCategoryKey, String statsInfoKey)
    {
        String currentSelectedStat = "000";
        try
        {
            PlayerStatsCategory playerStatsCategory = statistics.get(statsCategoryKey);
            if (playerStatsCategory == null)
            {
                VTLog.d(TAG, statsCategoryKey + "\tCategory does not exist");
            }
            else
            {
                currentSelectedStat = playerStatsCategory.getStatsInfoByStatsInfoKey(statsInfoKey);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            VTLog.d(TAG, "Exception while getting stats info from category\t" + statsCategoryKey + "\n" + ex.getMessage());
        }
        return currentSelectedStat;
    }

    /**
     * Returns the field itself, so changes made by the caller affect this object.
     */
    public Map<String, PlayerStatsCategory> getStatistics() { return statistics; }
}
