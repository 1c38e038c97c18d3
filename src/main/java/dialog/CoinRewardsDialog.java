/*
 * Counts down to the next daily coin reward and shows the reward amount. The dialog closes when
 * the countdown ends, when collect is pressed, or when no reward time lies ahead. The amount and
 * day travel in the fragment arguments under DailyRewardsUI keys, and the target time is read from
 * SharedPrefsHelper under the customer id on every resume. The timer exists only between onResume
 * and onPause, where it is cancelled and the target time is written back.
 */
package dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import customUi.DailyRewardsUI;

import helpers.SharedPrefsHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class CoinRewardsDialog extends DialogFragment implements View.OnClickListener{
    private int rewardAmount;
    private int rewardDay;

    private TextView coinsText;

    TextView timerText;
    private CountDownTimer countDownTimer;
    private long nextRewardTime;

    private Button collectButton;

    /**
     * Values go into arguments rather than fields, so they are restored when the fragment is
     * recreated.
     */
    public static CoinRewardsDialog newInstance(int amount, int day){
        CoinRewardsDialog coinRewardsDialog = new CoinRewardsDialog();

        Bundle arguments = new Bundle();
        arguments.putInt(DailyRewardsUI.rewardCoinsKey, amount);
        arguments.putInt(DailyRewardsUI.rewardDayKey, day);

        coinRewardsDialog.setArguments(arguments);
        return coinRewardsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coin_rewards, container, false);

        timerText = view.findViewById(R.id.daily_rewards_timer_text_view);
        coinsText = view.findViewById(R.id.rewards_coins_text_view);
        collectButton = view.findViewById(R.id.btn_collect_coins);
        collectButton.setOnClickListener(this);
        if(getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Relies on arguments set by newInstance. The amount read here is formatted later in
        // onResume.
        Bundle bundle = getArguments();
        rewardAmount = bundle.getInt(DailyRewardsUI.rewardCoinsKey);
        rewardDay = bundle.getInt(DailyRewardsUI.rewardDayKey);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String id = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        nextRewardTime = SharedPrefsHelper.getDunkClaimRewardsTimerState(id);
        // The ternary yields 0 only when the stored time is still in the future, so this branch
        // handles a pending reward and the else branch closes at once.
        if ((nextRewardTime > System.currentTimeMillis() ? 0 : 1) == 0) {
            String challengesHintMessage = String.format(getResources().getString(R.string.reward_coins), rewardAmount);

            // The duration is re-read from prefs and ticks every 1000 ms. For example, a target
            // 90,000 ms ahead gives about 90 ticks before onFinish dismisses the dialog.
            countDownTimer = new CountDownTimer(SharedPrefsHelper.getDunkClaimRewardsTimerState(id) - System.currentTimeMillis(), 1000) {
                public void onTick(long millisUntilFinished) {
                    timerText.setText(formatTime(millisUntilFinished));
                }

                public void onFinish() {
                    dismiss();
                }
            };
            countDownTimer.start();

            coinsText.setText(challengesHintMessage);
        } else {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a timer started in onResume leads to the write. A dialog that closed immediately
        // leaves prefs untouched.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            String id = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
            SharedPrefsHelper.setDunkClaimRewardsTimerState(nextRewardTime, id);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == collectButton.getId()) {
            dismiss();
        }
    }

    /**
     * Hours are not wrapped at 24. Example: 3,725,000 ms gives hours 1; 3725 s % 3600 = 125, and
     * 125 / 60 gives minutes 2; 3725 % 60 gives seconds 5, producing "01:02:05".
     */
    public static String formatTime(long millis) {
        long hours = millis / 3600000;
        long minutes = millis / 1000 % 3600 / 60;
        long seconds = millis / 1000 % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
