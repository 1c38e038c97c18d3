/*
 * Caches each player's statistics in Realm as a raw JSON string keyed by player id, and turns that
 * string into a PlayerStatsMap on demand. parseAndStoreToLDB upserts one player, running card-back
 * cleanup when an existing player's statistics change, then copies the local database through
 * LocalDBHelper. getPlayerStatsMapFromLDBPlayerStats parses the stored string once per object and
 * keeps the map in a field that is not persisted.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.content.PlayerStats.PlayerStatsMap;
import com.belvaria.vtwhitelabel.helpers.CleanImageAssetsHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class LDBPlayerStats extends RealmObject {
    public static final String TAG = LDBPlayerStats.class.getSimpleName();

    @PrimaryKey
    private int id;
    private String statistics;

    @Ignore
    public PlayerStatsMap allPlayerStats; //Contains all the player stats for future use

    public LDBPlayerStats() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatistics() {
        return this.statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    /**
     * A null or empty object only logs; otherwise both id and statistics must be present, since
     * getInt and getString throw JSONException when a key is missing.
     */
    public static void parseAndStoreToLDB(JSONObject playerStatsJsonObject) {
        if (playerStatsJsonObject == null) {
            VTLog.d(TAG, "Player stats Json array provided is null");
        } else if (playerStatsJsonObject.length() == 0) {
            VTLog.d(TAG, "Player stats Json array provided is empty");
        } else {
            Realm realm = LocalDBHelper.getRealmInstance();
            realm.beginTransaction();
            String statistics;
            int playerId;
            try {

                playerId = playerStatsJsonObject.getInt("id");
                statistics = playerStatsJsonObject.getString("statistics");
                LDBPlayerStats tempPlayerStats = realm.where(LDBPlayerStats.class).equalTo("id", playerId).findFirst();
                if (tempPlayerStats == null) { //is new user?
                    tempPlayerStats = realm.createObject(LDBPlayerStats.class);
                } else { //User has updated the stats
                    // Runs before setStatistics so the helper still sees the old statistics string
                    // alongside the new one.
                    CleanImageAssetsHelper.cleanCardBacksOnPlayerStatsUpdate(playerId, tempPlayerStats.getStatistics(), statistics);
                    //Do cleanup actions on image assets that have changed
                }
                tempPlayerStats.setId(playerId);
                tempPlayerStats.setStatistics(statistics);
            } catch (Exception e) {
                e.printStackTrace();
                VTLog.d(TAG, "Exception while parsing all players stats\t" + e.getMessage());
            }
            // Commit runs after the catch, so the transaction is closed whether or not parsing
            // succeeded, and the copy happens only after the Realm is closed.
            realm.commitTransaction();
            realm.close();
            LocalDBHelper.copyLocalDbToSDK();
        }
    }

    public static PlayerStatsMap getPlayerStatsMapFromLDBPlayerStats(LDBPlayerStats playerStats) {
        if (playerStats == null) {
            return null;
        } else {
            // Parses only on first use for each object; if the JSON is invalid the field stays
            // null, null is returned, and the next call tries again.
            if (playerStats.allPlayerStats == null) {
                try {
                    int playerStatsId = playerStats.getId();
                    JSONObject statistics = new JSONObject(playerStats.getStatistics());
                    playerStats.allPlayerStats = new PlayerStatsMap(playerStatsId, statistics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return playerStats.allPlayerStats;
        }
    }

    /**
     * Null when no row has this id; the object is usable only while the caller's Realm is open.
     */
    public static LDBPlayerStats getPlayerStatsUsingId(int id, Realm realm) {
        return realm.where(LDBPlayerStats.class).equalTo("id", id).findFirst();
    }

    public static int getPlayerStatsNum() {
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        RealmResults<LDBPlayerStats> allPlayerStats = realm.where(LDBPlayerStats.class).findAll();
        int playerStatsListNum = allPlayerStats.size();
        realm.commitTransaction();
        realm.close();
        return playerStatsListNum;
    }
}
