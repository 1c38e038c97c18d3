/*
 * Holds one completed-challenge entry read from a JSON object, together with an already built
 * Reward. Missing action and threshold values default to 0 and a missing reward number to -1. A
 * reward number of 0 or more marks the entry as a daily reward. JSON errors are only logged, so
 * fields keep whatever values were set before the failure.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeCompleted implements Serializable{
    private int action, threshold, newCounter, oldCounter;
    private Reward reward;
    private boolean isDailyReward;
    private int rewardNumber = -1;  // -1 mean, no reward number was in the response;
    private int rewardChannel;


    public ChallengeCompleted(JSONObject jsonObject, Reward reward){
        try {

            // The defaults passed to JsonUtils.getInt are used when a key is missing: 0 here, and
            // -1 for reward_number.
            action = JsonUtils.getInt(jsonObject, "action", 0);

            threshold = JsonUtils.getInt(jsonObject, "threshold", 0);


            this.reward = reward;

            try
            {
                rewardNumber = JsonUtils.getInt(jsonObject, "reward_number", -1);

                // Any value above -1 counts, including 0, so a reward_number of 0 sets
                // isDailyReward true.
                if(rewardNumber > -1)
                {
                    isDailyReward = true;
                    VTLog.d("Customer response ", "reward number existed isDailyReward" + isDailyReward);
                }
            }
            catch(JSONException jsonexception )
            {
                VTLog.d("Customer response ", "reward number missed isDailyReward" + isDailyReward);
                // A JSON error while reading reward_number leaves the entry marked as not daily,
                // but action, threshold and reward are already set.
                isDailyReward = false;
            }
        }
        catch (JSONException e )
        {
            VTLog.d("Customer response ", e.getMessage() );
        }
    }

    public int getAction() {
        return action;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isDailyReward()
    {
        return isDailyReward;
    }

    public int getRewardNumber() {
        return rewardNumber;
    }

    public Reward getReward() {
        return reward;
    }
}
