/*
 * Shows a free pack that becomes openable only after two independent loads finish: DataManager's
 * data and the pack ids fetched by FirebaseHelper. Both callbacks go through onLoadFinished, which
 * does nothing until both are ready. It then fades out the unopened view and enables taps on the
 * opened container. A tap opens the pack through ShopPurchaseHelper, with repeat taps limited to
 * one per 10 s. It then hands the card list to OpenPackActivity and finishes.
 */
package activities;

import activities.albumActivities.OpenPackActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import callbacks.OnSingleObjectFetchCompleteListener;
import callbacks.OpenPackListener;

import customUi.VtProgressBar;

import data.DataManager;

import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;
import helpers.ShopPurchaseHelper;

import java.util.ArrayList;

import model.Product;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

public class OpenFreePackActivity extends BaseActivity implements DataManager.Callback {

    private static final String logTag = OpenFreePackActivity.class.getSimpleName();

    /**
     * The unopened container is faded out once loading completes, and only then does the opened
     * container receive the click listener.
     */
    private RelativeLayout unopenedContainer, openedContainer;
    /**
     * Cleared in onDestroy, so callbacks that arrive late skip starting activities or animating.
     */
    private Activity hostActivity;
    private ImageView closeButton;
    private String productId, packModelId;
    /**
     * Becomes true only when FirebaseHelper returns a non-null id array.
     */
    private boolean dataReady = false;
    /**
     * Compared against elapsedRealtime. For example, a tap at 50,000 ms stores that value, a tap
     * at 55,000 ms is ignored because 5,000 is less than 10,000, and a tap at 60,000 ms goes
     * through.
     */
    private long lastOpenTime = 0;
    private View.OnClickListener openPackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == openedContainer.getId()) {
                // With the ids loaded but the product id null or empty, the user gets a snackbar
                // and no request is sent.
                if (dataReady && (productId == null || productId.isEmpty())) {
                    GenericErrorSnackBarHelper.showSnackBar(hostActivity, "Cannot open your pack. Please try again on your home screen.", null);
                } else if (SystemClock.elapsedRealtime() - lastOpenTime >= 10000) {
                    lastOpenTime = SystemClock.elapsedRealtime();
                    // The timestamp is stored before the request, so a failed open still blocks
                    // retries for the next 10 s.
                    ShopPurchaseHelper.openPack(hostActivity, productId, packModelId, new OpenPackListener() {
                        @Override
                        public final void onPackOpened(final ArrayList<String> list, Product product, String packModelId) {
                            // The pack may finish opening after the activity was destroyed. In
                            // that case no Intent is started.
                            if (hostActivity != null) {
                                Intent intent = new Intent(hostActivity, OpenPackActivity.class);
                                intent.putExtra("tag_card_list", list);
                                intent.putExtra("tag_pack_model_id", packModelId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, null);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        // The new-user flag is cleared as soon as this screen is created, whether or not the pack
        // is ever opened.
        SharedPrefsHelper.setNewUser(false);

        unopenedContainer = findViewById(R.id.activity_open_free_pack_unopened_container);
        openedContainer = findViewById(R.id.activity_open_free_pack_open_container);
        closeButton = findViewById(R.id.initial_pack_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Display loading spinner
        VtProgressBar progressBar = findViewById(R.id.vt_progress_bar);
        progressBar.show();

        // Load data manager
        if (DataManager.loaded) {
            onLoadFinished();
        } else {
            DataManager.setCallback(this);
        }

        // Load pack info
        FirebaseHelper.loadPackInfo(new OnSingleObjectFetchCompleteListener<String[]>() {
            @Override
            public final void onSingleObjectFetchComplete(final String[] ids) {
                // A null result leaves dataReady false, so the pack never becomes tappable. The
                // array must hold at least two entries: the product id, then the pack model id.
                if (ids != null) {
                    dataReady = true;
                    productId = ids[0];
                    packModelId = ids[1];
                    onLoadFinished();
                }
            }
        });
    }

    @Override
    protected final void setupBaseLayout() {
        setContentView(R.layout.activity_open_free_pack);
    }

    @Override
    public synchronized final void onLoadFinished() {
        if (DataManager.loaded && dataReady && hostActivity != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.fadeAlpha(unopenedContainer, 1, 0, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Taps on the opened container do nothing until the fade has ended.
                            openedContainer.setOnClickListener(openPackClickListener);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling hostActivity makes a pending onLoadFinished or onPackOpened skip its work.
        // Nulling the listener drops the anonymous class's reference to this activity.
        hostActivity = null;
        openPackClickListener = null;
    }
}
