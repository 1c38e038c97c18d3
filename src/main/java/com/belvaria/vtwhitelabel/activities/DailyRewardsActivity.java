package com.belvaria.vtwhitelabel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.TempDailyRewardsObject;
import com.belvaria.vtwhitelabel.customUI.DailyRewardsItem;
import com.belvaria.vtwhitelabel.helpers.ChallengesHelper;
import com.belvaria.vtwhitelabel.model.ChallengeCompleted;
import com.belvaria.vtwhitelabel.scenes.HomeHubScene;

/**
 * Shows one daily reward the server has granted: the day's present, opened by its claim button,
 * and the reward text. Closing it tells the home hub listener, if any, that the rewards screen
 * is done.
 */
public class DailyRewardsActivity extends Activity implements View.OnClickListener {

    private static final String EXTRA_CHALLENGE_COMPLETED = "challenge_completed";

    /**
     * Static because a listener cannot travel in the intent. Null when the reward is shown
     * directly rather than from pending rewards.
     */
    private static HomeHubScene.PendingRewardsActivityListener listener;

    private ChallengeCompleted challengeCompleted;
    private DailyRewardsItem rewardItem;

    public static void startDailyRewardsActivity(ChallengeCompleted challengeCompleted,
                                                 HomeHubScene.PendingRewardsActivityListener pendingRewardsListener) {
        listener = pendingRewardsListener;
        Intent intent = new Intent(EngineGlobals.iRootActivity, DailyRewardsActivity.class);
        intent.putExtra(EXTRA_CHALLENGE_COMPLETED, challengeCompleted);
        EngineGlobals.iRootActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_rewards);

        challengeCompleted = (ChallengeCompleted) getIntent().getSerializableExtra(EXTRA_CHALLENGE_COMPLETED);

        rewardItem = (DailyRewardsItem) findViewById(R.id.daily_reward_item);
        showReward(false);
        rewardItem.buttonClaim.setOnClickListener(this);

        ((TextView) findViewById(R.id.daily_reward_message)).setText(ChallengesHelper.constructFullMessage(challengeCompleted));
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    /**
     * reward_number counts from 0, so the first day reads "Day 1".
     */
    private void showReward(boolean opened) {
        rewardItem.setViewData(new TempDailyRewardsObject(
                getString(R.string.daily_rewards_day_label, challengeCompleted.getRewardNumber() + 1),
                true, opened, challengeCompleted.getReward().getTitle()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_claim) {
            showReward(true);
        } else if (view.getId() == R.id.close_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when closed for good, not when recreated.
        if (isFinishing() && listener != null) {
            listener.onPendingRewardsActivityFinish();
            listener = null;
        }
    }
}
