/*
 * Shows one Tapjoy placement, whose name arrives in the launching intent, behind a progress bar
 * that stays up until the content is ready. onCreate builds the placement with a content listener
 * and a video listener, then requests content. The activity closes when there is no content, when
 * the request fails, or when a video completes. Showing or dismissing content sets a flag that
 * onResume checks, and onDestroy clears context so that late callbacks skip UI work.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import customUi.VtProgressBar;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * This class is responsible for showing tapjoy view
 */
public class TapJoyActivity extends Activity implements TJGetCurrencyBalanceListener {
    static final String TAG = TapJoyActivity.class.getSimpleName();

    Context context;
    /**
     * Set once content has been shown or dismissed, so that returning to this screen finishes it
     * instead of leaving a bare progress bar.
     */
    boolean shouldFinish;
    VtProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tapjoy);

        context = this;
        progressBar = (VtProgressBar) findViewById(R.id.progress_bar);

        progressBar.show();

        // A missing extra gives null, which is passed to the placement unchanged.
        String placementName = getIntent().getStringExtra("BUNDLE_STRING_KEY");

        TJPlacement placement = new TJPlacement(this, placementName, new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                new StringBuilder(" 1 ").append(placement.isContentAvailable());
                // With no content the activity shows a toast and closes; both run through
                // runOnUiThread, so they reach the main thread whatever thread delivers the
                // callback.
                if (!placement.isContentAvailable() && context != null) {
                    TapJoyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "No Content Available", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                finish();
                new StringBuilder(" 2 ").append(error.toString());

            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // The content is shown first and the progress bar hidden after; the hide is
                // skipped once onDestroy has cleared context.
                placement.showContent();
                if (context != null) {
                    TapJoyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.hide();
                        }
                    });
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                shouldFinish = true;
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                // Dismissal also asks for the currency balance, with this activity as the
                // listener.
                shouldFinish = true;
                Tapjoy.getCurrencyBalance(TapJoyActivity.this);
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            }
        });
        placement.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoStart(TJPlacement placement) {

            }

            @Override
            public void onVideoError(TJPlacement placement, String errorMsg) {

            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                shouldFinish = true;

                // All completion work, including the balance query and finish, is skipped after
                // onDestroy.
                if (context != null) {
                    Tapjoy.getCurrencyBalance(TapJoyActivity.this);
                    Toast.makeText(context, "You earned 10 coins. " +
                            "The currency will be added to your account soon.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        // Called only after both listeners are attached; this request starts the callbacks above.
        placement.requestContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        context = null;
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        new StringBuilder("onGetCurrencyBalanceResponse ").append(String.valueOf(currencyName)).append(" ")
                .append(String.valueOf(balance));
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {

    }
}
