/*
 * Stores a completed challenge together with its reward picture in Realm.
 * parseChallengesAndRewardsAndStore creates both objects in one transaction. It fills action,
 * threshold and name from the challenge JSON and the reward picture from the reward's assets
 * object. It then links the reward to the challenge and copies the database out through
 * LocalDBHelper.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;

import org.json.JSONObject;

public class LDBChallengesCompleted extends RealmObject {

    public static final String TAG = LDBChallengesCompleted.class.getName();

    private int action;
    private String name;
    private long time;
    private int threshold;
    private int new_counter;
    private LDBRewards ldbRewards;

    /**
     * Each call adds a new pair of objects, because the class declares no primary key. time and
     * new_counter are not set here and stay 0. On any exception the transaction is cancelled, so
     * neither object is kept. The Realm is closed and the database copied on every path.
     */
    public static void parseChallengesAndRewardsAndStore(JSONObject challenge, JSONObject reward) {
        Realm realm = LocalDBHelper.getRealmInstance();
        try {
            realm.beginTransaction();

            LDBChallengesCompleted ldbChallengesCompleted = realm.createObject(LDBChallengesCompleted.class);
            LDBRewards ldbRewards = realm.createObject(LDBRewards.class);

            //Setting the challenge model we already got
            ldbChallengesCompleted.setAction(JsonUtils.getInt(challenge, "action", 0));
            ldbChallengesCompleted.setThreshold(JsonUtils.getInt(challenge, "threshold", 0));
            ldbChallengesCompleted.setName(JsonUtils.getString(challenge, "name", ""));

            //Parsing and setting the rewards
            ldbRewards.setRewardPic(JsonUtils.getString(JsonUtils.getObject(reward, "assets"), "reward_pic", "null"));

            //Setting the rewards on LDBChallenge object
            ldbChallengesCompleted.setLdbRewards(ldbRewards);


            realm.commitTransaction();

        } catch (Exception ex) {
            VTLog.d(TAG, ex.getMessage());
            realm.cancelTransaction();
        } finally {
            realm.close();
            LocalDBHelper.copyLocalDbToSDK();
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getNew_counter() {
        return new_counter;
    }

    public void setNew_counter(int new_counter) {
        this.new_counter = new_counter;
    }

    public LDBRewards getLdbRewards() {
        return ldbRewards;
    }

    public void setLdbRewards(LDBRewards ldbRewards) {
        this.ldbRewards = ldbRewards;
    }
}
