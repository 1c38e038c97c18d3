/*
 * Parses a JSON array of per-player statistic objects into PlayerStatsMap instances and indexes
 * them by each object's integer "id". Elements are parsed one at a time, so a bad element (not an
 * object, or with no readable id) is logged and skipped while the rest are still added.
 */
package com.belvaria.vtwhitelabel.content.PlayerStats;

import android.util.SparseArray;

import com.belvaria.vtappengine.helpers.VTLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerStatsData
{
    public final String TAG = PlayerStatsData.class.getSimpleName();

    /**
     * Keyed by card model id. A later element with the same id replaces the earlier one.
     */
    private SparseArray<PlayerStatsMap> allPlayerStats = new SparseArray<PlayerStatsMap>();

    public PlayerStatsData(JSONArray allPlayersStatsJSON)
    {
        if (allPlayersStatsJSON == null)
        {
            VTLog.d(TAG, "Player stats Json array provided is null");
        }
        else if (allPlayersStatsJSON.length() == 0)
        {
            VTLog.d(TAG, "Player stats Json array provided is empty");
        }
        else
        {
            int jsonArrayLenght = allPlayersStatsJSON.length();
            for (int i = 0; i < jsonArrayLenght; ++i)
            {
                try
                {
                    JSONObject playerStatsJSON = allPlayersStatsJSON.getJSONObject(i);
                    int statCardModelId = playerStatsJSON.getInt(PlayerStatsMap.ID_KEY);
                    allPlayerStats.put(statCardModelId, new PlayerStatsMap(statCardModelId, playerStatsJSON));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    VTLog.d(TAG, "Exception while parsing all players stats\t" + ex.getMessage());
                }
            }
        }
    }

    public PlayerStatsMap getPlayerStatsByCardModelId(int statCardModelId)
    {
        // Returns null when no element with that id was parsed, including when the array was null
        // or empty.
        return allPlayerStats.get(statCardModelId, null);
    }
}
