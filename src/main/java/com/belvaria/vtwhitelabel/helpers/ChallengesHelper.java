/*
 * Turns a completed challenge into a localized message and shows it as a toast. The message
 * inserts reward text, chosen by reward type, and action text, chosen by action code and
 * threshold, into one message template; showing is posted to the root activity's UI thread.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.VtToast;
import com.belvaria.vtwhitelabel.model.ChallengeCompleted;

public class ChallengesHelper {

    public static void showCompletedChallengeToast(final ChallengeCompleted challenge) {

        // The toast is built and queued inside the posted runnable, so this method can be called
        // from any thread.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                VTLog.d(ChallengesHelper.class.getSimpleName(),
                        challenge.getAction() + " " + challenge.getThreshold() + " " + constructFullMessage(challenge));
                VtToastQueueManager.getInstance();
                VtToastQueueManager.addAndShowToast(new VtToast(constructFullMessage(challenge), true, 0));

            }

        });
    }

    public static String constructFullMessage(ChallengeCompleted completedChallenge) {
        // Starts from the reward amount; type 0 or 1 appends a space and the matching currency
        // label, e.g. 50 followed by a space and the label, while type 2 replaces the amount with
        // the reward title in upper case, and any other type leaves just the amount.
        StringBuilder rewardSb = new StringBuilder(String.valueOf(completedChallenge.getReward().getAmount()));
        int rewardType = completedChallenge.getReward().getRewardType();

        switch (rewardType) {
            case 0:
                rewardSb.append(" "+ EngineGlobals.iResources.getString(R.string.challenge_currency_0));
                break;

            case 1:
                rewardSb.append(" " + EngineGlobals.iResources.getString(R.string.challenge_currency_1));
                break;

            case 2:
                rewardSb = new StringBuilder(completedChallenge.getReward().getTitle().toUpperCase());
                break;

        }

        // The template receives the reward text as its first argument and the action text as its
        // second.
        return new String(EngineGlobals.iRootActivity.getString(R.string.challenge_message, rewardSb.toString(), buildChallengeText(completedChallenge.getAction(), completedChallenge.getThreshold())));
    }

    /**
     * Codes 10 through 60 in steps of ten use the first-time phrase when threshold is below 2 and
     * otherwise a phrase formatted with the threshold, e.g. action 20 with threshold 5 formats
     * challenges_action_name_20 with 5.
     */
    public static String buildChallengeText(int action, int threshold) {
        String value = "";
        switch (action) {
            case 10:
                if (threshold < 2)
                    value =  EngineGlobals.iResources.getString(R.string.challenges_first_action_name_10);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_10, threshold);
                break;

            case 20:
                if (threshold < 2)
                    value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_20);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_20, threshold);
                break;

            case 30:
                if (threshold < 2)
                    value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_30);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_30, threshold);
                break;

            case 40:
                if (threshold < 2)
                    value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_40);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_40, threshold);
                break;

            case 50:
                if (threshold < 2)
                    value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_50);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_50, threshold);
                break;

            case 60:
                if (threshold < 2)
                    value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_60);
                else
                    value = EngineGlobals.iResources.getString(R.string.challenges_action_name_60, threshold);
                break;

            // Actions 70 and 80 use the first-time phrase whatever the threshold; any unlisted
            // action returns an empty string.
            case 70:
                value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_70);
                break;
            case 80:
                value = EngineGlobals.iResources.getString(R.string.challenges_first_action_name_80);
                break;

        }
        return value;
    }
}
