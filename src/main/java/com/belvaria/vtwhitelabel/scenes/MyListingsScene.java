/*
 * Lists the user's own listings and lets them accept a bid on one. onResume asks
 * Model.loadMyListings to load with this scene as listener. notifyLoadSuccess then fills the
 * adapter from Model.iMyListings on the UI thread and starts a countdown timer, or shows the
 * no-content message when there are none. Tapping a row that has bids stores the listing and its
 * main card and opens the listing view. acceptBit posts the accept request for that stored
 * listing, so it relies on an earlier tap. A successful accept shows a share dialog and updates
 * the local Realm data. Dismissing the dialog hides the listing view and reloads the list.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.MyListingsAdapter;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.ViewListingUI;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ShareDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.ShareHelper;
import com.belvaria.vtwhitelabel.http.PostAcceptBidRequest;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import io.realm.Realm;

import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListingsScene extends ListingsScene implements
        AdapterView.OnItemClickListener, Model.ModelListener {
    private ListView iListView;
    private MyListingsAdapter iAdapter;
    private AcceptBidListener acceptBidListener;
    /**
     * Set by onItemClick and read by acceptBit and AcceptBidListener; it stays null until a row is
     * tapped.
     */
    private Listing selectedListing;
    /**
     * Kept as a field so the click listeners created alongside it can dismiss it.
     */
    private ShareDialog shareDialog;
    /**
     * Main card of selectedListing, captured at tap time and used later for sharing and for the
     * Realm cleanup after an accepted bid.
     */
    private ListingCard listedCard;

    public MyListingsScene() {
        super("my_listings", "native_my_listings");
        acceptBidListener = new AcceptBidListener();
        iListView = (ListView) platformView.getView().findViewById(R.id.my_listings_listview);
        iListView.setOnItemClickListener(this);
    }

    protected void initNativeScene() {
        super.initNativeScene();
        onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        selectedListing = (Listing) iAdapter.getItem(arg2);
        listedCard = selectedListing.getMainListingCard();
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);
        // A listing with zero bids shows a message instead of opening the listing view.
        if (selectedListing.getNumberOfBids() != 0)
            showViewListingUi(selectedListing);
        else
            new SimpleOkDialogMainActivity(R.string.my_listings_no_bids_available_to_view_msg).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        iAdapter = new MyListingsAdapter();
        iListView.setAdapter(iAdapter);
        // notifyLoadSuccess or notifyLoadFailure hides this progress bar again.
        VtApp.showProgressBar(true);
        Model.loadMyListings(this);
    }

    @Override
    public void notifyLoadSuccess(String newCursor) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VtApp.showProgressBar(false);
                // Skips the update if the user moved to another scene before the load finished.
                if (SceneManager.getCurrentSceneName().equals("my_listings")) {
                    if (Model.iMyListings.getListings().size() > 0) {
                        getNativeView().setVisibility(View.VISIBLE);
                        ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(false);
                        iAdapter.setData(Model.iMyListings.getListings());
                        startCountDownTimer(iAdapter.new MyListingsTimerTask());
                        // autoInflateTutorial returns false, so the tutorial is inflated only once
                        // listings are on screen.
                        if (SceneManager.getCurrentSceneName().equals("my_listings"))
                            inflateSceneTutorial();
                    } else {
                        // The list view is hidden so that only the no-content message shows.
                        getNativeView().setVisibility(View.GONE);
                        ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
                    }
                }
            }
        });
    }

    @Override
    public void notifyFailure(String arg0, int arg1, String arg2,
                              InputStreamReader arg3) {
        // The superclass handles the failure first, then the progress bar started in onResume is
        // hidden.
        super.notifyFailure(arg0, arg1, arg2, arg3);
        VtApp.showProgressBar(false);
    }

    @Override
    public void notifyLoadFailure(String arg0, int arg1, String arg2) {
        // A failed load hides the spinner and shows the no-content message, whichever scene is
        // current.
        VtApp.showProgressBar(false);
        ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
    }

    @Override
    public void notifyImagePreloadComplete(String arg0) {
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject o) {

    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject o, boolean gridViewTransition) {
    }

    @Override
    public String getCurrentNativeLayoutName() {
        return "my_listings";
    }

    public float[] getFirstListingButtonDimens() {
        // Returns null before the first onResume creates an adapter, so callers must check for
        // null.
        if (iAdapter == null)
            return null;
        return iAdapter.getFirstItemRemoveButtonSizes();
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.my_listings_title;
    }

    /**
     * Reads selectedListing, so a row must have been tapped first; the spinner shown here is
     * dismissed in either AcceptBidListener callback.
     */
    public void acceptBit(BidDetails.Bid bid) {
        PostAcceptBidRequest.getInstance(null, acceptBidListener,
                selectedListing.getListingId(), bid.getBidId(),
                bid.getCustomerDisplayId()).start();
        SpinnerDialogMainActivity.showDialog();
    }

    private class AcceptBidListener implements VtHttp.VtHttpListener {
        @Override
        public void notifySuccess(String arg0, String httpResponse) {
            try {
                JSONObject json = new JSONObject(httpResponse);
                // Declared final so the UI runnable below can read the result of the service
                // check.
                final boolean isResponseSuccessful = new
                        SimpleServerResponse(json, "AcceptBidListener").isServiceResponseSuccess();

                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isResponseSuccessful) {
                            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_ACCEPT_BID);
                            shareDialog = new ShareDialog(EngineGlobals.iRootActivity,
                                    R.string.view_listing_in_my_listings_accept_bid_success_msg,
                                    false);
                            shareDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareDialog.dismiss();
                                }
                            });

                            shareDialog.setOnShareClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Shares the accepted card together with the cards of the bid
                                    // currently selected in the listing view's bid list.
                                    ViewListingUI viewListingUi = getViewListingUI();
                                    ShareHelper sh = new ShareHelper(EngineGlobals.iRootActivity);
                                    sh.shareEventAcceptBid(
                                            listedCard, viewListingUi.selectBidListAdapter
                                                    .getSelectedBid().getCardsInBid());
                                }
                            });

                            shareDialog.show();
                            // Any dismissal, by OK or otherwise, hides the listing view and calls
                            // onResume to reload the listings.
                            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    getViewListingUI().setVisibility(View.GONE);
                                    onResume();
                                }
                            });

                        } else {
                            new SimpleOkDialogMainActivity(R.string.view_listing_in_my_listings_accept_bid_error_msg).show();
                        }
                    }
                });

                // The Realm cleanup runs on the callback thread alongside the posted UI runnable;
                // any exception is swallowed and the instance is still closed.
                if (isResponseSuccessful) {
                    Realm realm = null;
                    try {
                        realm = LocalDBHelper.getRealmInstance();

                        // After an accepted bid the listed card is removed from the local store
                        // and the listing's trade alert is marked ended. The card model is also
                        // dropped from bookmarks if it is no longer owned.
                        LDBCard.removeCardFromRealm(listedCard.getIdInt(), realm);
                        LDBTradeAlert.setListingEnded(selectedListing.getListingId(), realm);
                        LDBCollection.removeFromBookmarksIfNotOwned(realm,
                                (int) listedCard.getCardModelId());
                    } catch (Exception e) {
                    } finally {
                        if (realm != null)
                            realm.close();
                    }
                }

            } catch (JSONException e) {
                VTLog.d(WhiteLabelScene.TAG, e.getMessage());
            } finally {
                // This finally clause dismisses the spinner whether the reply parsed, failed to
                // parse or threw any other exception.
                SpinnerDialogMainActivity.dismissDialog();
            }

        }

        @Override
        public void notifyFailure(String arg0, int arg1, String arg2, InputStreamReader arg3) {
            // On failure the spinner is dismissed and the error is forwarded to the current scene.
            // The accept-error dialog is then shown on the UI thread.
            SpinnerDialogMainActivity.dismissDialog();
            VTLog.d(WhiteLabelScene.TAG + " poster", arg2);
            ((WhiteLabelScene) SceneManager.getCurrentScene()).notifyFailure(arg0,
                    arg1, arg2, null);

            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimpleOkDialogMainActivity(R.string.view_listing_in_my_listings_accept_bid_error_msg).show();
                }
            });

        }
    }

    @Override
    protected int getSceneTutorialId() {
        return 8;
    }

    @Override
    protected boolean autoInflateTutorial() {
        return false;
    }

    public void showNoContentAvailable() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Clearing and showing the message happen on the UI thread, so this may be called
                // from any thread.
                iAdapter.clearData();
                ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
