/*
 * Shows a daily coin reward panel that counts down to the next reward and lets the user claim it
 * once it is due. On construction it fetches the reward timer from the server. The response either
 * shows the collect button or starts a one-second CountDownTimer whose finish reveals the button.
 * A click, limited to one every five seconds, claims the reward, shows the coin dialog and
 * restarts the countdown from the new due time. The due time in milliseconds is saved to shared
 * preferences under the customer id, and the timer is cancelled on detach and refetched on
 * reattach.
 */
package customUi;

import activities.mainTabActivities.MainTabsActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;

import dialog.CoinRewardsDialog;

import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;

import http.GetDailyRewards;
import http.GetRewardsTimer;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singletons.CustomerSingleton;

public class DailyRewardsUI extends RelativeLayout implements View.OnClickListener {

    static final String TAG = DailyRewardsUI.class.getSimpleName();
    TextView collectButton, timerView, copyTextView;
    private int coins, rewardDay;
    /**
     * Milliseconds left as of the latest tick; reset to 0 when a countdown finishes.
     */
    long tickRemaining;
    String prefsKey;
    /**
     * Due time of the next reward in epoch milliseconds, converted from the server's seconds.
     */
    private long nextRewardMillis;
    private CountDownTimer countDownTimer;
    /**
     * Key names built from the simple class name, e.g. "DailyRewardsUI_rewardDay".
     */
    public static final String rewardDayKey = TAG + "_rewardDay";
    public static final String rewardCoinsKey = TAG + "_rewardCoins";
    /**
     * Countdown length computed from nextRewardMillis when a response arrives and used as the
     * timer's duration.
     */
    private long millisRemaining;
    /**
     * -1 marks that no timer response has supplied a channel yet; getRewardsDataFromTheAPI
     * substitutes a default in that case.
     */
    private int channelId = -1;
    /**
     * SystemClock.elapsedRealtime() of the last accepted click, 0 until the first one.
     */
    private long lastClickMillis;
    /**
     * True when the countdown was cancelled on detach and must be restored on the next attach.
     */
    private boolean countDownPaused;

    public DailyRewardsUI(Context context) {
        super(context);
        initView();
    }

    public DailyRewardsUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DailyRewardsUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so each instance sends a timer request as soon as it is
     * built. Until that response arrives the panel shows "Now Closed!" with the collect button
     * hidden.
     */
    private void initView() {

        inflate(getContext(), R.layout.daily_rewards_ui, this);
        collectButton = (Button) findViewById(R.id.btn_collect_coins);
        collectButton.setOnClickListener(this);

        timerView = (TextView) findViewById(R.id.btn_daily_rewards_timer);
        timerView.setVisibility(View.VISIBLE);

        copyTextView = (TextView) findViewById(R.id.tv_daily_rewards_copy_text);
        copyTextView.setText("Now Closed!");
        copyTextView.setTypeface(null, Typeface.BOLD);
        collectButton.setVisibility(GONE);
        // CoinRewardsDialog reads the stored due time under the customer id.
        prefsKey = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        getRewardsCountDownFromTheAPI();
    }

    /**
     * Negative once the date has passed, e.g. a due time 2,000 ms ago gives -2000.
     */
    public static long millisUntil(final long futureDate) {
        long now = System.currentTimeMillis();
        return futureDate - now;
    }

    /**
     * A due time equal to now counts as elapsed.
     */
    public static boolean hasElapsed(final long futureDate) {
        long now = System.currentTimeMillis();
        return futureDate <= now;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. 3,723,000 gives 1 h, 3723000 /
     * 60000 = 62 % 60 = 2 min and 3723 % 60 = 3 s, so "01:02:03". Hours are not wrapped at 24, so
     * 90,000,000 gives "25:00:00".
     */
    public static String formatCountdown(final long millis) {
        final long hours = (millis) / (1000 * 60 * 60);
        final long minutes = (millis) / (1000 * 60) % 60;
        final long seconds = (millis) / 1000 % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Reads the channel id and next reward time from the first entry of the response's channels
     * array, then puts the panel in either its collect state or its countdown state. A JSON error
     * is only logged and leaves the panel unchanged; this includes get(0) on an empty array, which
     * throws JSONException.
     */
    private void getRewardsCountDownFromTheAPI() throws IllegalStateException {
        GetRewardsTimer getRewardsTimer = new GetRewardsTimer(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    JSONArray rewardsData = JsonUtils.getJsonArrayOr(json, "channels");
                    JSONObject data = (JSONObject) rewardsData.get(0);

                    channelId = JsonUtils.getIntOr(data, "id", 0);
                    // The server sends seconds; multiplying by 1000L keeps the product in long
                    // range, e.g. 1,000 s becomes 1,000,000 ms.
                    nextRewardMillis = JsonUtils.getLongOr(data, "nextReward") * 1000L;
                    Log.i(TAG, "Parsing rewardData, channel id is: " + channelId + " timeStampNextReward is: " + String.valueOf(nextRewardMillis));

                    millisRemaining = millisUntil(nextRewardMillis);

                    // Reward already due: hide the countdown and show the collect button.
                    if (hasElapsed(nextRewardMillis)) {
                        timerView.setVisibility(GONE);
                        collectButton.setVisibility(VISIBLE);
                        copyTextView.setText(R.string.string_daily_rewards_available_now_tap_to_collect);
                        SharedPrefsHelper.setDunkClaimRewardsTimerState(nextRewardMillis, prefsKey);
                        Log.i(TAG, "Saving time to SharedPrefs " + String.valueOf(nextRewardMillis));
                    }

                    // Reward still pending: count down in one-second steps and show the waiting
                    // text.
                    if (!hasElapsed(nextRewardMillis)) {
                        countDownTimer = new CountDownTimer(millisRemaining, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                timerView.setText(formatCountdown(millisUntilFinished));
                                tickRemaining = millisUntilFinished;
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends the button appears and 0 is stored in
                                // place of the due time.
                                timerView.setVisibility(INVISIBLE);
                                collectButton.setVisibility(VISIBLE);
                                copyTextView.setText(R.string.string_daily_rewards_available_now_tap_to_collect);
                                tickRemaining = 0;
                                SharedPrefsHelper.setDunkClaimRewardsTimerState(tickRemaining, prefsKey);
                                Log.i(TAG, "TimerLogic, timer ran out, saving 0 for: " + prefsKey);
                            }
                        };

                        countDownTimer.start();
                        Log.i(TAG, "TimerLogic, getRewardsCountDownFromTheAPI()" + "Timer started (Value from API) " + String.valueOf(millisRemaining));

                        // The absolute due time is stored here; onFinish later overwrites it with
                        // 0.
                        SharedPrefsHelper.setDunkClaimRewardsTimerState(nextRewardMillis, prefsKey);

                        timerView.setVisibility(VISIBLE);
                        collectButton.setVisibility(GONE);
                        copyTextView.setText(R.string.string_daily_rewards_your_reward_will_be_available_soon);
                    }

                } catch (JSONException e) {
                    Log.i(TAG, "VTLOG json exception (getRewardsTimerFromTheAPI()): " + e.getMessage());
                }
            }
        }, GenericErrorSnackBarHelper.createErrorListener(getContext(), null));

        VolleyManager.getInstance().addToRequestQueue(getRewardsTimer);
    }

    /**
     * Claims the reward for the current channel. The response gives the coin amount, the reward
     * day and the next due time. The coins are added to the displayed currency, the reward dialog
     * is shown and a fresh countdown starts toward the new due time.
     */
    private void getRewardsDataFromTheAPI() {
        // Without a prior timer response the channel is still -1, so the fixed id 11 is used
        // instead.
        if (channelId == -1) {
            channelId = 11;
            Log.i(TAG, "Setting the channelId in getRewardsDataFromTheAPI() with default: " + channelId);
        }
        GetDailyRewards getDailyRewards = new GetDailyRewards(channelId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dailyRewardsData = new JSONObject(response);
                    coins = JsonUtils.getIntOr(dailyRewardsData, "coins", 0);
                    // Missing fields default to 0 coins and day 1.
                    rewardDay = JsonUtils.getIntOr(dailyRewardsData, "number", 1);

                    nextRewardMillis = JsonUtils.getLongOr(dailyRewardsData, "nextReward") * 1000L;

                    Log.i(TAG, "Parsing second rewardData, coins is: " + coins + ", rewardDay is: " + rewardDay + " timeStampNextReward is: " + String.valueOf(nextRewardMillis));

                    // Only the currency shown by MainTabsActivity changes; CustomerSingleton.coins
                    // is read but not updated here.
                    int newCoins = CustomerSingleton.getInstance().coins + coins;
                    if (getContext() instanceof MainTabsActivity)
                        ((MainTabsActivity) getContext()).setCurrency(String.valueOf(newCoins));
                    // Committing a fragment transaction after the activity has saved its state
                    // throws IllegalStateException. It is logged here so the countdown below still
                    // starts.
                    try {
                        // Show claim rewards dialog
                        if (getContext() != null && getContext() instanceof MainTabsActivity) {
                            FragmentTransaction ft = ((MainTabsActivity) getContext()).getSupportFragmentManager().beginTransaction();
                            CoinRewardsDialog coinRewardsDialog = CoinRewardsDialog.newInstance(coins, rewardDay);
                            coinRewardsDialog.show(ft, "");
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "showClaimRewardsFragment: " + e.getMessage());
                    }

                    millisRemaining = millisUntil(nextRewardMillis);
                    // The new timer is assigned to countDownTimer so onDetachedFromWindow can
                    // cancel it.
                    countDownTimer = new CountDownTimer(millisRemaining, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerView.setText(formatCountdown(millisUntilFinished));
                            tickRemaining = millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            timerView.setVisibility(INVISIBLE);
                            collectButton.setVisibility(VISIBLE);
                            copyTextView.setText(R.string.string_daily_rewards_available_now_tap_to_collect);
                            tickRemaining = 0;
                            SharedPrefsHelper.setDunkClaimRewardsTimerState(tickRemaining, prefsKey);
                            Log.i(TAG, "TimerLogic, timer ran out, saving 0 for: " + prefsKey);
                        }
                    };

                    countDownTimer.start();
                    timerView.setVisibility(View.VISIBLE);

                    collectButton.setVisibility(GONE);
                    copyTextView.setText(R.string.string_daily_rewards_your_reward_will_be_available_soon);
                    Log.i(TAG, "TimerLogic, getRewardsDataFromTheAPI(): " + "Timer started (Value from API) " + String.valueOf(millisRemaining));

                    // Stores the new due time under the customer key, as the timer response path
                    // does.
                    SharedPrefsHelper.setDunkClaimRewardsTimerState(nextRewardMillis, prefsKey);
                    collectButton.setVisibility(GONE);
                    copyTextView.setText(R.string.string_daily_rewards_your_reward_will_be_available_soon);

                } catch (JSONException e) {
                    Log.i(TAG, "getRewardsDataFromTheAPI() json exception " + e.getMessage());
                }
            }
        }, GenericErrorSnackBarHelper.createErrorListener(getContext(), null));

        VolleyManager.getInstance().addToRequestQueue(getDailyRewards);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within 5 seconds of the last accepted one
        if (SystemClock.elapsedRealtime() - lastClickMillis >= 5000L) {
            // E.g. clicks at elapsed times 10,000, 12,000 and 15,000 ms: the first and third are
            // accepted, and the second is ignored because 2,000 ms is under 5,000. Elapsed
            // realtime does not jump when the wall clock is changed.
            lastClickMillis = SystemClock.elapsedRealtime();
            getRewardsDataFromTheAPI();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cancelled timer is not resumed; the remaining time is fetched again, so the
        // countdown follows the server's current due time.
        if (countDownPaused) {
            countDownPaused = false;
            getRewardsCountDownFromTheAPI();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops tick callbacks from updating views of a detached layout; the flag asks
        // the next attach to restart the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownPaused = true;
        }
        super.onDetachedFromWindow();
    }
}
