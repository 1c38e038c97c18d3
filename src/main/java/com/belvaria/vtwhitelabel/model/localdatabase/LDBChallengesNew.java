/*
 * Saves the reward state of challenges from a JSON array into Realm, keyed by action id, then logs
 * what is stored and copies the database out. parseAndStoreToLDBFromJson upserts the whole array
 * in one transaction. After closing its own Realm it calls printChallenges, which opens a fresh
 * Realm to log the stored count and each id.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;

public class LDBChallengesNew extends RealmObject {

    /**
     * Primary key: createOrUpdateAllFromJson overwrites the stored entry with the same
     * rewardActionId instead of adding a duplicate.
     */
    @PrimaryKey
    private int rewardActionId;

    private int rewardAchievedThreshold;
    private int rewardCounter;
    private int rewardNotAchievedThreshold;

    /**
     * A failing array element cancels the whole transaction, so none of the array is stored. The
     * log and the database copy still run from the finally block.
     */
    public static void parseAndStoreToLDBFromJson(JSONArray arr) {
        VTLog.d(LDBChallengesNew.class.getName(), arr.toString());
        Realm realm = LocalDBHelper.getRealmInstance();

        realm.beginTransaction();

        try {

            realm.createOrUpdateAllFromJson(LDBChallengesNew.class, arr);

            realm.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally {
            realm.close();
            printChallenges();
            LocalDBHelper.copyLocalDbToSDK();
        }
    }

    public static void printChallenges() {

        Realm realm = LocalDBHelper.getRealmInstance();

        RealmResults<LDBChallengesNew> plist = realm.where(LDBChallengesNew.class).findAll();
        VTLog.d("RealmParse", "Size " + plist.size());
        for (LDBChallengesNew ch : plist) {
            VTLog.d("RealmParse", "Challenge " + ch.getRewardActionId());
        }

        realm.close();
    }

    public int getRewardActionId() {
        return rewardActionId;
    }

    public void setRewardActionId(int rewardActionId) {
        this.rewardActionId = rewardActionId;
    }

    public int getRewardAchievedThreshold() {
        return rewardAchievedThreshold;
    }

    public void setRewardAchievedThreshold(int rewardAchievedThreshold) {
        this.rewardAchievedThreshold = rewardAchievedThreshold;
    }

    public int getRewardCounter() {
        return rewardCounter;
    }

    public void setRewardCounter(int rewardCounter) {
        this.rewardCounter = rewardCounter;
    }

    public int getRewardNotAchievedThreshold() {
        return rewardNotAchievedThreshold;
    }

    public void setRewardNotAchievedThreshold(int rewardNotAchievedThreshold) {
        this.rewardNotAchievedThreshold = rewardNotAchievedThreshold;
    }
}
