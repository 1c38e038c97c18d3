/*
 * Shows the trade listings of a swap pool in a list, fetched in two network steps: first a pool
 * id, then that pool's listings. On resume the id is fetched again once more than fifteen minutes
 * have passed since it was last received; otherwise the cached id is reused and only the listings
 * are fetched. The id, the time it arrived and the latest listings are static, so they outlive any
 * single instance of the scene. Tapping a row opens the listing view and the bid button opens the
 * bid-building scene, but while a free initial pack is still available both show a message
 * instead, and dismissing it sends the user home.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.PlatformUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.SwapPoolAdapter;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingsResponseData;
import com.belvaria.vtwhitelabel.customUI.SearchTradesUI;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.http.GetSwapPoolID;
import com.belvaria.vtwhitelabel.http.GetSwapPoolListings;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.TradeTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwapPoolScene extends ListingsScene implements AdapterView.OnItemClickListener {

    public static final String KYE_SELECTED_LISTING = "KEY_SELECTED_LISTING";
    public static final String KEY_SWAP_POOL_SCENE = SwapPoolScene.class.getName();
    /**
     * 15 * 60 * 1000 = 900000 ms, the age after which onResume fetches the id again instead of
     * reusing it.
     */
    private static final int TIME_IN_MILLS_TO_LOAD_SWAP_POOL_ID = 15 * 60 * 1000;
    /**
     * Starts at 0, so the first resume after the class loads always takes the id-loading branch.
     * It is set after any parsable id response, even one with no results, in which case the
     * previous swapPoolID is kept.
     */
    private static long timeLastSwapPoolIdReceived = 0;
    /**
     * Stays 0 until a response carries a non-empty results array; the listings request is sent
     * with whatever value is held.
     */
    private static int swapPoolID = 0;
    /**
     * Replaced whole from a network callback and then read on the UI thread; notifyEvent also
     * checks its size for the tutorial.
     */
    private static List<Listing> swapPoolListings = new ArrayList<Listing>();
    private ListView iListView;
    private SearchTradesUI searchUI;
    private SwapPoolAdapter adapter;

    public SwapPoolScene() {
        super("swap_pool", "native_swap_pool");
        // Both views are looked up in the native layout, so platformView must already exist once
        // the superclass constructor returns.
        iListView = (ListView) platformView.getView().findViewById(R.id.swap_pool_list_view);
        iListView.setOnItemClickListener(this);
        searchUI = (SearchTradesUI) platformView.getView().findViewById(R.id.search_ui);
    }

    @Override
    protected void initNativeScene() {
        super.initNativeScene();
        // Runs the same loading path as a resume, so the scene's first display also starts a
        // fetch.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();

        searchUI.clearSearchResults();

        // Example: with the id received at time t, a resume at t+600000 ms reuses it, while one at
        // t+900001 ms fetches it again. In both branches the progress bar is shown here and hidden
        // by the response callbacks.
        if ((System.currentTimeMillis() - timeLastSwapPoolIdReceived) > TIME_IN_MILLS_TO_LOAD_SWAP_POOL_ID) {
            loadSwapPoolId();
            VtApp.showProgressBar(true);
        } else {
            VtApp.showProgressBar(true);
            loadSwapPoolListings();
        }
    }

    /**
     * aPosition indexes the adapter's current data, so an adapter must already be loaded. Expired
     * listings are ignored without any message.
     */
    public void onBidButtonClick(final int aPosition) {
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);

        Listing listing = adapter.getData().get(aPosition);
        if (!listing.isExpired()) {
            // While the free initial pack is still available, bidding is replaced by a message
            // whose dismissal calls onHomeButtonPressed; the dialog work is posted to the UI
            // thread.
            if (((MainActivity) EngineGlobals.iRootActivity).openPackUI.selectPackAdapter.isInitialPackAvailable()) {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.open_free_initial_pack_message);
                        dialog.show();

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                onHomeButtonPressed();
                            }
                        });
                    }
                });
            } else {

                goToBuildABidScene(listing);
            }
        }
    }

    /**
     * Hands the listing to the next scene through VtApp.vtBundle under KEY_SWAP_POOL_SCENE. It
     * then stores EGoToBuildABid as the pending event, starts the fade out, records EGoToSwapPool
     * on the scenes stack and stops the listing countdown timer.
     */
    public void goToBuildABidScene(Listing aAListing) {

        // Passing the selected item to the build a bid scene through Vt
        // bundle.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KYE_SELECTED_LISTING, aAListing);
        VtApp.vtBundle.put(KEY_SWAP_POOL_SCENE, map);

        // go to build bid scene.
        setEvent(new Event(Event.EEvent.EGoToBuildABid, null));
        doOut();
        VtApp.pushToScenesStack(Event.EEvent.EGoToSwapPool);
        stopCountDownTimer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        itemSelected(position);
    }

    /**
     * Uses the same initial-pack check as onBidButtonClick. Otherwise a live listing with bids is
     * opened, an expired listing shows the expired message whatever its bid count, and a live
     * listing with zero bids shows the no-bids message.
     */
    private void itemSelected(int aPosition) {
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);

        if (((MainActivity) EngineGlobals.iRootActivity).openPackUI.selectPackAdapter.isInitialPackAvailable()) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.open_free_initial_pack_message);
                    dialog.show();

                    // set dismiss command
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            onHomeButtonPressed();
                        }
                    });
                }
            });
        } else {
            Listing listingToView = adapter.getData().get(aPosition);

            searchUI.clearSearchResults();

            // Example: a listing with 2 bids that is not expired opens the view; the same listing
            // once expired falls through to the expired message.
            if (listingToView.getNumberOfBids() > 0 && !listingToView.isExpired()) {
                showViewListingUi(listingToView); // go to view listing scene.
            } else if (listingToView.isExpired()) {
                new SimpleOkDialogMainActivity(R.string.trades_listing_expired_msg).show();
            } else if (listingToView.getNumberOfBids() == 0) {
                new SimpleOkDialogMainActivity(R.string.trades_no_bids_available_to_view_msg).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getCurrentNativeLayoutName() {
        return "swap_pool";
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject arg0) {
    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject arg0, boolean arg1) {
    }

    @Override
    public void notifyEvent(Event aEvent) {
        // select first item in listing for BuildABidScene tutorial.
        if (aEvent.getEEvent() == Event.EEvent.ETutorialBuildABid && swapPoolListings.size() > 0) {
            // The build-a-bid tutorial step selects position 0 through the same checks as a real
            // tap. The guard reads the static list while itemSelected reads the adapter's data.
            itemSelected(0);
        }
        super.notifyEvent(aEvent);
    }

    @Override
    protected boolean autoInflateTutorial() {
        return false;
    }

    @Override
    protected int getSceneTutorialId() {
        return 3;
    }

    /**
     * Returns null until the first non-empty listings response has created the adapter.
     */
    public float[] getFirstListingButtonDimens() {
        if (adapter == null) {
            return null;
        }

        return adapter.getFirstItemRemoveButtonSizes();
    }

    @Override
    protected TutorialStates getSceneTutorialStates() {
        return new TradeTutorial(this);
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.trades_title;
    }

    /**
     * The response is read as an object whose "resultSet" holds a "results" array, and the first
     * entry becomes the id. Both callbacks act only while swap_pool is still the current scene, so
     * a response that arrives after the user leaves changes neither the cached id nor the
     * timestamp.
     */
    private void loadSwapPoolId() {
        // Execute the asynk task.
        GetSwapPoolID.getInstance(new VtHttp.VtHttpListener() {

            @Override
            public void notifySuccess(final String aURLRequest, final String aBuff) {

                if (SceneManager.getCurrentSceneName().equals("swap_pool")) {
                    try {
                        JSONObject resultSet = null;

                        resultSet = JsonUtils.getObject(new JSONObject(aBuff), "resultSet");

                        if (resultSet != null) {
                            JSONArray results = JsonUtils.getArray(resultSet, "results");
                            if (results != null && results.length() != 0) {
                                VTLog.d("PRINT SWAP POOL ID : ", "" + results.getInt(0));
                                swapPoolID = results.getInt(0);
                            }
                        }

                        timeLastSwapPoolIdReceived = System.currentTimeMillis();
                        // Listings are requested only after this step, so they use the id just
                        // received.
                        loadSwapPoolListings();

                    } catch (JSONException e) {
                        showNoContentOnUiThread();
                    }
                }
            }

            @Override
            public void notifyFailure(final String aURLRequest, final int aStatusCode, final String aFileNamePath, final InputStreamReader aReader) {
                if (SceneManager.getCurrentSceneName().equals("swap_pool")) {
                    showNoContentOnUiThread();
                }
            }
        }).start();
    }

    /**
     * Hides the progress bar and the list and shows the no-content message. The callbacks that
     * call this may run off the UI thread, so the changes are posted to it.
     */
    private void showNoContentOnUiThread() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VtApp.showProgressBar(false);
                getNativeView().setVisibility(View.INVISIBLE);
                ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
            }
        });
    }

    /**
     * Requests the listings for the current swapPoolID. JSON is parsed on the callback's thread
     * and all view changes are posted to the UI thread.
     */
    private void loadSwapPoolListings() {
        GetSwapPoolListings.getInstance(swapPoolID, new VtHttp.VtHttpListener() {

            @Override
            public void notifySuccess(final String aURLRequest, final String aBuff) {
                if (SceneManager.getCurrentSceneName().equals("swap_pool")) {

                    try {
                        final JSONObject json = new JSONObject(aBuff);
                        // Overwrites the shared static list before the posted runnable reads it.
                        swapPoolListings = new ListingsResponseData(json).getListings();

                        // go back to main Thread.
                        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VtApp.showProgressBar(false);

                                // Stops any countdown left from an earlier load before the new
                                // adapter's timer task is started below.
                                stopCountDownTimer();

                                if (swapPoolListings.size() > 0) {
                                    getNativeView().setVisibility(View.VISIBLE);

                                    ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(false);

                                    // A new adapter is built on every load, and the search UI and
                                    // the timer task are bound to this instance.
                                    adapter = new SwapPoolAdapter();

                                    iListView.setAdapter(adapter);

                                    adapter.setData(swapPoolListings);
                                    // pass data to search adapter.
                                    searchUI.set(adapter);
                                    // The timer task is an inner-class instance of the new
                                    // adapter, so it is tied to that adapter.
                                    startCountDownTimer(adapter.new SwapPoolTimerTask());

                                    PlatformUtils.animateNativeContainerFullScreenIn();

                                    // autoInflateTutorial returns false, and this call inflates
                                    // the tutorial only after listings are on screen.
                                    inflateSceneTutorial();

                                } else {
                                    // A valid response with no listings hides the list and shows
                                    // the no-content message, just as a failure does.
                                    getNativeView().setVisibility(View.INVISIBLE);
                                    ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        showNoContentOnUiThread();
                    }
                }
            }

            @Override
            public void notifyFailure(final String aURLRequest, final int aStatusCode, final String aFileNamePath, final InputStreamReader aReader) {
                if (SceneManager.getCurrentSceneName().equals("swap_pool")) {
                    showNoContentOnUiThread();
                }
            }
        }).start();
    }
}
