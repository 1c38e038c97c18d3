/*
 * Shows either a countdown to when the trade pool may next be refreshed or a refresh button, and
 * requests a new pool id when that button is pressed. On construction it reads the stored pool
 * entry from Firebase; if the pool id and refresh time are there, it fetches the server time and
 * compares the two, otherwise it asks the server for a pool through fetchPoolId. Both paths save
 * the pool id to shared preferences, notify the optional listener and start a CountDownTimer whose
 * finish swaps the hint for the refresh button. Detaching from the window drops the listener and
 * cancels the timer.
 */
package customUi.tradingCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;

import helpers.FirebaseHelper;
import helpers.SharedPrefsHelper;
import helpers.TimeHelper;

import http.trade.GetTradePoolId;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradePoolRefreshUI extends LinearLayout implements View.OnClickListener{

    private int poolId = 0;
    private TextView hintTv;
    TextView timerTv;
    private TextView minutesTv;
    private Button refreshBt;
    private OnTradePoolRefreshCompleteListener listener;
    private boolean isInLandingPage;

    /**
     * Static, so the last refresh time and the server time are shared by every instance of this
     * view in the process.
     */
    static long lastRefreshTime = 0;
    static long serverTime = 0;

    LinearLayout hintContainer;
    LinearLayout refreshContainer;

    CountDownTimer countDownTimer;

    /**
     * True while the view is off the window; the Firebase load path checks it before it starts a
     * timer.
     */
    private boolean detached;

    static final String TAG = TradePoolRefreshUI.class.getSimpleName();

    public TradePoolRefreshUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflate(context, R.layout.layout_trade_pool_refresh_ui, this);

        hintContainer = (LinearLayout) view.findViewById(R.id.trade_public_refresh_hint_container);
        refreshContainer = (LinearLayout) view.findViewById(R.id.trade_public_refresh_bt_container);
        hintTv = (TextView) view.findViewById(R.id.trade_public_refresh_hint_tv);
        timerTv = (TextView) view.findViewById(R.id.trade_public_trade_pool_timer_tv);
        refreshBt = (Button) view.findViewById(R.id.trade_public_refresh_bt);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TradePoolRefreshUI);

        try {

            isInLandingPage = attributes.getBoolean(R.styleable.TradePoolRefreshUI_isInLandingPage, false);

            // Outside the landing page the hint is centred, uses the footer text size and shows a
            // minutes label after the timer.
            if (!isInLandingPage) {
                hintContainer.setGravity(Gravity.CENTER);
                minutesTv = (TextView) view.findViewById(R.id.trade_public_trade_pool_minutes_tv);
                hintTv.setText(R.string.trade_pool_refresh_hint);
                timerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mt_trade_base_button_footer_text_size));
                minutesTv.setText(R.string.minutes);
                minutesTv.setVisibility(View.VISIBLE);
            }

        } finally {
            attributes.recycle();
        }

        refreshBt.setOnClickListener(this);
        hintContainer.setOnClickListener(this);


        //check if our TradePool is initialised or not
        FirebaseHelper.loadTradePoolPref(new OnSingleObjectFetchCompleteListener() {
            @Override
            public void onSingleObjectFetchComplete(Object snapshot) {

                try {
                    // A missing child makes getValue() return null, so toString() here or the
                    // unboxing of refreshTime below throws NullPointerException, which leads to
                    // fetchPoolId("0").
                    poolId = Integer.parseInt(((DataSnapshot) snapshot).child("poolId").getValue().toString());
                    SharedPrefsHelper.setTradePoolId(poolId + "");

                    if (listener != null)
                        listener.onPoolIdChanged();

                    Log.d(TAG, "previous trade pool id = " + poolId);

                    //gets refreshTime
                    lastRefreshTime = ((DataSnapshot) snapshot).child("refreshTime").getValue(Long.class);

                    //gets server time
                    FirebaseHelper.fetchServerTimeOffset(new OnSingleObjectFetchCompleteListener() {
                        @Override
                        public void onSingleObjectFetchComplete(Object object) {
                            Log.d(TAG, "getFirebaseServerTime = " + object.toString());
                            serverTime = (Long) object;

                            SharedPrefsHelper.saveServerTime(serverTime);

                            long timeDiff;
                            // the pool can be refreshed one hour (in ms) after its last refresh
                            if (lastRefreshTime != 0 && serverTime != 0) {
                                // Example: a refresh time of 1,000,000 and a server time of
                                // 2,800,000 give 4,600,000, which is greater than 2,800,000, so
                                // the hint stays and timeDiff is 1,800,000 ms, a 30-minute
                                // countdown.
                                if (lastRefreshTime + 3600000L <= serverTime) {
                                    showRefreshButton(true);
                                    return;
                                }
                                timeDiff = lastRefreshTime + 3600000L - serverTime;
                                showRefreshButton(false);
                            } else {
                                // With either time at zero, the button is shown at once and a 1 ms
                                // timer ends quickly, and its finish shows the refresh button
                                // again.
                                timeDiff = 1;
                                showRefreshButton(true);
                            }

                            if (detached)
                                return;

                            // Cancels any earlier timer so that only one countdown writes to
                            // timerTv.
                            if (countDownTimer != null)
                                countDownTimer.cancel();

                            countDownTimer = new CountDownTimer(timeDiff, 1000) {
                                @Override
                                public void onTick(long timeDiff) {
                                    timerTv.setText(TimeHelper.formatMinutesSeconds(timeDiff));
                                }

                                @Override
                                public void onFinish() {
                                    // When the time is up, hides the hint and shows the refresh
                                    // button.
                                    hintContainer.setVisibility(GONE);
                                    refreshContainer.setVisibility(VISIBLE);
                                    timerTv.setText(getResources().getString(R.string.trade_pool_refresh_loading_hint));
                                    cancel();
                                }
                            };
                            countDownTimer.start();


                        }
                    });
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());

                    // 0 is sent as the previous pool id when no stored pool could be read.
                    fetchPoolId("0");
                }
            }
        });


    }

    /**
     * Requests a pool id from the server, passing the current one. On success it stores the id in
     * Firebase and shared preferences, notifies the listener, then restarts the countdown from the
     * fetched server time.
     */
    private void fetchPoolId(final String previousPoolId) {
        //initialise trade pool
        GetTradePoolId request = new GetTradePoolId(previousPoolId, new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer newPoolId) {
                Log.d(TAG, "new trade pool id = " + newPoolId.toString());
                poolId = newPoolId;

                if (listener != null)
                    listener.onPoolIdChanged();

                FirebaseHelper.setTradePool(poolId + "");


                SharedPrefsHelper.setTradePoolId(poolId + "");

                //get serverTime
                FirebaseHelper.fetchServerTimeOffset(new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        Log.d(TAG, "getFirebaseServerTime = " + object.toString());
                        serverTime = (Long) object;

                        SharedPrefsHelper.saveServerTime(serverTime);

                        //force serverTime
                        lastRefreshTime = serverTime;

                        // lastRefreshTime was just set equal to serverTime, so with a non-zero
                        // server time the countdown runs the full hour of 3,600,000 ms; a zero
                        // server time goes to the else branch instead.
                        long timeDiff;
                        // the pool can be refreshed one hour (in ms) after its last refresh
                        if (lastRefreshTime != 0 && serverTime != 0) {
                            if (lastRefreshTime + 3600000L <= serverTime) {
                                showRefreshButton(true);
                                return;
                            }
                            timeDiff = lastRefreshTime + 3600000L - serverTime;
                            showRefreshButton(false);
                        } else {
                            timeDiff = 1;
                            showRefreshButton(true);
                        }

                        if (countDownTimer != null)
                            countDownTimer.cancel();

                        countDownTimer = new CountDownTimer(timeDiff, 1000) {
                            @Override
                            public void onTick(long timeDiff) {
                                timerTv.setText(TimeHelper.formatMinutesSeconds(timeDiff));
                            }

                            @Override
                            public void onFinish() {
                                hintContainer.setVisibility(GONE);
                                refreshContainer.setVisibility(VISIBLE);
                                timerTv.setText(getResources().getString(R.string.trade_pool_refresh_loading_hint));
                                cancel();
                            }
                        };
                        countDownTimer.start();


                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "post trade pool initialisation = " + error.toString());

                // without a known refresh time, show the refresh button right away
                showRefreshButton(true);

                // When the request fails no refresh time is known, so the button is shown and a 1
                // ms timer replaces any running countdown.
                if (countDownTimer != null)
                    countDownTimer.cancel();

                countDownTimer = new CountDownTimer(1, 1000) {
                    @Override
                    public void onTick(long timeDiff) {
                        timerTv.setText(TimeHelper.formatMinutesSeconds(timeDiff));
                    }

                    @Override
                    public void onFinish() {
                        hintContainer.setVisibility(GONE);
                        refreshContainer.setVisibility(VISIBLE);
                        timerTv.setText(getResources().getString(R.string.trade_pool_refresh_loading_hint));
                        cancel();
                    }
                };
                countDownTimer.start();
            }
        });
        // getInstance is called before the static addToRequestQueue; its return value is not used.
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(request);
    }


    /**
     * Shows exactly one of the two containers: true gives the refresh button, false the hint with
     * the countdown.
     */
    private void showRefreshButton(boolean needsToShow) {
        if (needsToShow) {
            refreshContainer.setVisibility(VISIBLE);
            hintContainer.setVisibility(GONE);
        } else {
            refreshContainer.setVisibility(GONE);
            hintContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener and cancelling the timer stops callbacks and timer ticks into a
        // view that is no longer on screen.
        detached = true;
        listener = null;
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button starts a fetch; clicks on the hint container reach this method
        // but do nothing. The hint replaces the button before the request, so the button cannot be
        // pressed again while the request runs.
        if (v.getId() == refreshBt.getId()) {
            showRefreshButton(false);
            fetchPoolId(poolId + "");
        }
    }

    public void setOnTradePoolRefreshCompleteListener(OnTradePoolRefreshCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Called each time poolId is set, from the Firebase load or from a server response, before the
     * countdown starts.
     */
    public interface OnTradePoolRefreshCompleteListener{
        void onPoolIdChanged();
    }

}
