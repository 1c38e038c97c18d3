/*
 * Shows one trade listing over the main layout: the listed card on the left, the listing's bids in
 * a list, the selected bid's cards in a pager on the right, a countdown, and one action button
 * whose label and click effect depend on the current scene. A caller creates it with
 * getViewAndAddToMain and fills it through a setViews overload, which sets the left side, asks
 * Model to load the listing details by id and starts a one-second countdown. When the details
 * arrive, the bid list is filled and the button gets its click handler. A tapped bid goes to
 * onBidClick, which loads that bid's cards into the pager and decides whether the button is
 * enabled. Hiding the view stops the countdown and clears the list, the pager and the button
 * handler; in MyBidsScene the button deletes the selected bid, and HttpDeleterListenerImpl handles
 * the server's answer.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.adapters.SelectBidListAdapter;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.ListingDetails;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.http.DeleteBid;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.scenes.MyBidsScene;
import com.belvaria.vtwhitelabel.scenes.MyListingsScene;
import com.belvaria.vtwhitelabel.scenes.SwapPoolScene;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialHelper;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own bid pager for scroll events and, as the bid list adapter's BidListListener,
 * for chosen bids, so both feed back into this view's state.
 */
public class ViewListingUI extends FrameLayout implements ViewPager.OnPageChangeListener, SelectBidListAdapter.BidListListener{
    private static final String TAG = ViewListingUI.class.getSimpleName();

    protected List<CardModel> allCardModels =  new ArrayList<>();
    private RelativeLayout iViewPagerLayout;
    private ViewListingViewPagerUI iMyBidsPager;
    private AppPlayerNameView appPlayerNameViewLeft, appPlayerNameViewRight;
    private ListView iListView;
    public SelectBidListAdapter selectBidListAdapter;
    private TextView currentCardInPagerTextView;
    private TextView timeView;
    private Button bidOrAcceptButton;
    private ImageView listingCardImage;
    private TextView listingCardName;
    private ListingMyBids listingMyBids;
    /**
     * Reset to false at the start of each setViews call and set to true by the countdown once the
     * listing reports expiry; onBidClick reads it when deciding whether to enable the button.
     */
    private boolean listingExpired;
    /**
     * Static, so one Timer reference is shared by every ViewListingUI instance; stopCountDownTimer
     * cancels whichever timer was started last.
     */
    private static Timer timer;

    public ViewListingUI(Context context) {
        super(context);
        this.init();
    }

    /**
     * Inflates the layout into this FrameLayout and looks up the child views by id; the bid list
     * adapter is given this view as its BidListListener.
     */
    private void init() {
        inflate(getContext(), R.layout.view_listings_ui, this);
        iViewPagerLayout = (RelativeLayout) findViewById(R.id.view_listing_viewpager_layout);
        iMyBidsPager = (ViewListingViewPagerUI) iViewPagerLayout.findViewById(R.id.bb_your_bid_pager);
        // Registers for the pager's scroll callbacks so the card name label follows the page being
        // scrolled to.
        iMyBidsPager.addOnPageChangeListener(this);
        currentCardInPagerTextView = (TextView)iViewPagerLayout.findViewById(R.id.my_bids_card_names_text);
        iListView = (ListView) findViewById(R.id.bids_list);
        bidOrAcceptButton = (Button) findViewById(R.id.bottom_right_button);
        listingCardImage = (ImageView) findViewById(R.id.view_listing_left_image);
        listingCardName = (TextView) findViewById(R.id.listing_card_name);
        appPlayerNameViewRight = (AppPlayerNameView) findViewById(R.id.top_right_view);
        appPlayerNameViewLeft = (AppPlayerNameView) findViewById(R.id.top_left_view);
        timeView = (TextView) findViewById(R.id.listed_card_time);
        selectBidListAdapter = new SelectBidListAdapter(this);
        iListView.setAdapter(selectBidListAdapter);
    }

    /**
     * Builds the view with the application context and appends it to the main layout kept by
     * VtApp, which is cast to RelativeLayout; the returned view is then filled with setViews and
     * later passed to removeFromMain.
     */
    public static ViewListingUI getViewAndAddToMain(){
        ViewListingUI viewListingUI = new ViewListingUI(EngineGlobals.iApplicationContext);
        RelativeLayout mainLayout = (RelativeLayout) ((VtApp)EngineGlobals.iRootActivity.getApplication()).getMainLayout();
        mainLayout.addView(viewListingUI);
        return viewListingUI;
    }

    /**
     * Null is ignored, and any exception while getting the main layout or removing the view is
     * printed rather than thrown.
     */
    public static void removeFromMain( ViewListingUI viewListingUI){
        if(viewListingUI != null){
            try {
                RelativeLayout mainLayout = (RelativeLayout) ((VtApp)EngineGlobals.iRootActivity.getApplication()).getMainLayout();
                mainLayout.removeView(viewListingUI);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBidClick(BidDetails.Bid selectedBid) {
        // Replaces the pager's pages with the cards of the tapped bid.
        iMyBidsPager.getStatePagerAdapter().setData(selectedBid.getCardsInBid());
        // The right-hand label reads as the user's own bid, or as the bidder's forename formatted
        // with the bid label; the bid's isCp flag is passed to the label view in both cases.
        if(selectedBid.isDeviceUsersBid()) {
            appPlayerNameViewRight.setCustomView(EngineGlobals.iResources.getString(R.string.view_listing_item_my_bid_label), selectedBid.isCp());
        }else{
            appPlayerNameViewRight.setCustomView(Utils.formatUserName(selectedBid.getForename(), EngineGlobals.iResources.getString(R.string.view_listing_bid_label)), selectedBid.isCp());
        }
        // Jumps back to the first card and refreshes the name label at once, so it shows the new
        // bid's first card without waiting for a scroll callback.
        iMyBidsPager.setCurrentItem(0, true);
        changeCardNames(iMyBidsPager, currentCardInPagerTextView);
        // In MyBidsScene with listingMyBids set, the button works only for the user's own bid on a
        // listing that has not expired. Elsewhere it is enabled unless the countdown has expired
        // outside MyListingsScene.
        if( SceneManager.getCurrentScene() instanceof  MyBidsScene && listingMyBids != null){
            // For example, with an unexpired ListingMyBids and another user's bid this is true &&
            // false, so the user cannot act on someone else's bid.
            boolean buttonEnabled = selectedBid.isDeviceUsersBid() && !listingMyBids.isExpired();
            enableViewListingButton(buttonEnabled);
        }else{
            // Example: in SwapPoolScene after expiry this is false || false, so the button turns
            // grey; in MyListingsScene it stays enabled, since there the button accepts bids.
            enableViewListingButton(!listingExpired || SceneManager.getCurrentScene() instanceof MyListingsScene);
        }
    }

    /**
     * Keeps the enabled state and the background in step: the normal selector when enabled, the
     * grey drawable when disabled.
     */
    private void enableViewListingButton(boolean enabled){
        bidOrAcceptButton.setEnabled(enabled);
        bidOrAcceptButton.setBackgroundResource(enabled ? R.drawable.generic_button_selector : R.drawable.button_grey );
    }

    /**
     * Stores the ListingMyBids for the countdown and the MyBidsScene button rule, then passes a
     * null Listing so the countdown reads its time from listingMyBids.
     */
    public void setViews(ListingMyBids listingMyBids) {
        this.listingMyBids = listingMyBids;
        setViews(listingMyBids.getMainListingCard(), listingMyBids.getForename(), listingMyBids.isCp(), listingMyBids.getListingId(), null);
    }

    /**
     * Passes the Listing through so the swap-pool button can hand it to goToBuildABidScene and the
     * countdown can read its expiry from it.
     */
    public void setViews(Listing listing) {
        setViews(listing.getMainListingCard(), listing.getForename(), listing.isCp(), listing.getListingId(), listing);
    }

    /**
     * Order of work: label the button by scene name, fill the left side on the UI thread behind a
     * spinner, request the listing details by listingId, then start the countdown; the spinner is
     * dismissed by either Model callback.
     */
    public void setViews(final ListingCard card, final String forename, final boolean isCertifiedPlayer, int listingId , final Listing selectedListing) {
        // Cleared first so an earlier listing's expiry does not keep the button disabled for this
        // one.
        listingExpired = false;
        // The label is picked by scene name; for any other scene the button keeps whatever text it
        // had.
        if (SceneManager.getCurrentScene().getName().equals("my_listings")) {
            bidOrAcceptButton.setText(R.string.view_listing_accept_bid_btn);
        } else if (SceneManager.getCurrentScene().getName().equals("my_bids")) {
            bidOrAcceptButton.setText(R.string.view_listing_delete_bid_btn);
        } else if (SceneManager.getCurrentScene().getName().equals("swap_pool")) {
            bidOrAcceptButton.setText(R.string.view_listing_make_bid_btn);
        }
        // View changes are posted with runOnUiThread, which runs the Runnable at once when already
        // on the UI thread and otherwise queues it there.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpinnerDialogMainActivity.showDialog();
                EngineGlobals.imageLoader.displayImage(card.getCardModel(), card.getLevel(), listingCardImage, EngineGlobals.tradingCardPlaceholderId);
                String nameOfCard = EngineGlobals.iResources.getString(R.string.view_listing_user_card_label);
                // In MyListingsScene the left card is the user's own, so the plain label stays; in
                // other scenes the lister's forename is formatted into it.
                if(!SceneManager.getCurrentScene().getName().equals("my_listings")) {
                    nameOfCard = Utils.formatUserName(forename, EngineGlobals.iResources.getString(R.string.build_a_bid_view_cards_ui_left_card_label));
                }
                appPlayerNameViewLeft.setCustomView(nameOfCard, isCertifiedPlayer);
                listingCardName.setText(card.getCardModel().getName());
                bidOrAcceptButton.setVisibility(VISIBLE);
            }
        });


        // On success the data is read from the static Model.iMyListingDetails rather than from the
        // callback's message.
        Model.loadListingDetails(new Model.ModelListener() {
            @Override
            public void notifyLoadSuccess(String message) {
                SpinnerDialogMainActivity.dismissDialog();
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first ListingDetails entry is used; if it is null or empty, the
                        // bid list is not filled and no new click handler is set.
                        if(Model.iMyListingDetails != null && Model.iMyListingDetails.getListingDetails().size() > 0){
                            selectBidListAdapter.setData(Model.iMyListingDetails.getListingDetails().get(0).getBidDetails().getBids());
                            try {
                                // The handler is set only after bids exist, since the
                                // MyListingsScene and MyBidsScene branches act on the adapter's
                                // selected bid.
                                bidOrAcceptButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);
                                        // In the swap pool the button opens the bid-building scene
                                        // with selectedListing, which is null when this view was
                                        // filled from a ListingMyBids.
                                        if (SceneManager.getCurrentScene() instanceof SwapPoolScene) {
                                            ((SwapPoolScene) SceneManager.getCurrentScene()).goToBuildABidScene(selectedListing);
                                        }
                                        if (SceneManager.getCurrentScene() instanceof MyListingsScene) {
                                            ((MyListingsScene) SceneManager.getCurrentScene()).acceptBit(selectBidListAdapter.getSelectedBid());
                                        }
                                        if (SceneManager.getCurrentScene() instanceof MyBidsScene) {
                                            // Starts the delete request for the selected bid and
                                            // shows a spinner; HttpDeleterListenerImpl dismisses
                                            // it on success or failure.
                                            DeleteBid.getInstance( null, new HttpDeleterListenerImpl(), selectBidListAdapter.getSelectedBid().getBidId()).start();
                                            SpinnerDialogMainActivity.showDialog();
                                        }
                                    }
                                });
                                // Tutorial step 10 is shown after the bid list is filled, and only
                                // while that step has not finished.
                                if( TutorialHelper.tutorialHasNotFinished(10) ){
                                    TutorialHelper.inflateSpecificTutorial(10);
                                }
                            } catch (java.lang.ClassCastException e) {
                                VTLog.d(TAG, e.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void notifyLoadFailure(String message, final int aErrorCode, final String aErrorMessage) {
                SpinnerDialogMainActivity.dismissDialog();
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null error message is logged as an empty string; the user sees only a
                        // generic communication error toast.
                        final String errorMessageString = (aErrorMessage == null) ? "" : aErrorMessage;

                        Toast.makeText(EngineGlobals.iApplicationContext, R.string.dgts__communication_error, Toast.LENGTH_SHORT).show();

                        VTLog.d(TAG, errorMessageString + "\tError code: " + aErrorCode);
                    }
                });
            }

            @Override
            public void notifyImagePreloadComplete(String message) {

            }
        }, listingId);

        // Each tick, first after one second and then every second, posts a UI update that reads
        // expiry and seconds left from selectedListing if given, otherwise from listingMyBids.
        startCountDownTimer(new TimerTask() {
            @Override
            public void run() {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With neither source set, every tick formats 0 seconds and the listing
                        // never expires.
                        long secondsLeft = 0;
                        boolean isExpired = false;
                        if(selectedListing != null) {
                            isExpired = selectedListing.isExpired();
                            secondsLeft = selectedListing.getSecondsLeft();
                        }else if(listingMyBids != null){
                            isExpired = listingMyBids.isExpired();
                            secondsLeft = listingMyBids.getSecondsLeft();
                        }

                        // On expiry the label changes to the expired text, the button is disabled
                        // except in MyListingsScene, and the timer is cancelled.
                        if(isExpired){
                            listingExpired = true;
                            timeView.setText(R.string.general_time_expired_label);
                            if(!(SceneManager.getCurrentScene() instanceof MyListingsScene)){
                                enableViewListingButton(false);
                            }
                            stopCountDownTimer();
                        } else {
                            timeView.setText( EngineGlobals.iResources.getString(R.string.view_listing_time_label, Utils.formatTimeFromSeconds(secondsLeft)) );
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a new Timer in the static field and schedules the task with a 1000 ms delay and a
     * 1000 ms period.
     */
    public void startCountDownTimer(TimerTask timerTask){
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels the last timer started; Timer.cancel has no effect on a timer that is already
     * cancelled, so repeat calls do no harm.
     */
    public void stopCountDownTimer(){
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Shows the name of the card at the adapter's tracked page position, which
     * ViewListingViewPagerUI updates during scrolls; an empty pager or a null card leaves the text
     * as it was.
     */
    public void changeCardNames(ViewListingViewPagerUI iMyBidsPager, TextView iCurrentCardInPagerTextView) {
        if (iMyBidsPager.getStatePagerAdapter().getCount() != 0) {
            int currentPosition = iMyBidsPager.getStatePagerAdapter().getCurrentPagePosition();
            BidDetails.BidDetailCard card = iMyBidsPager.getStatePagerAdapter().getCard(currentPosition);
            if(card != null){
                iCurrentCardInPagerTextView.setText(card.getCardModel().getName());
            }
        }
    }

    /**
     * Runs on every scroll frame, so the label can switch mid-swipe once the pager's tracked
     * position passes its switch point.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        changeCardNames(iMyBidsPager, currentCardInPagerTextView);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hiding, whether GONE or INVISIBLE, clears the per-listing state: stops the countdown, blanks
     * the time, empties both data sets and removes the button handler; showing the view again
     * restores none of it, so setViews must run again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == GONE || visibility == INVISIBLE){
            stopCountDownTimer();
            timeView.setText("");
            selectBidListAdapter.setData(new ArrayList());
            iMyBidsPager.getStatePagerAdapter().setData(new ArrayList());
            bidOrAcceptButton.setOnClickListener(null);
        }
    }

    public ImageView getListingCardImage() {
        return listingCardImage;
    }

    public RelativeLayout getiViewPagerLayout() {
        return iViewPagerLayout;
    }

    public Button getBidOrAcceptButton() {
        return bidOrAcceptButton;
    }

    /**
     * Handles the delete-bid response; both callbacks first dismiss the spinner shown when the
     * request started.
     */
    private class HttpDeleterListenerImpl implements VtHttp.VtHttpListener{

        @Override
        public void notifySuccess(String aURL, String aResponse) {
            SpinnerDialogMainActivity.dismissDialog();
            // If the view was hidden while the request ran, the response is dropped and no dialog
            // appears.
            int visibility = getVisibility();
            if (visibility == GONE || visibility == INVISIBLE) {
                return;
            }
            VTLog.d(TAG, "notifySuccess  " + SceneManager.getCurrentScene().getName() + " " + aResponse);
            try {
                // The body is parsed as JSON and wrapped in SimpleServerResponse; a parse failure
                // is only logged, so the user sees no dialog in that case.
                JSONObject json = new JSONObject(aResponse);
                SimpleServerResponse createServerResponse = new SimpleServerResponse(json, TAG);
                if (createServerResponse.isServiceResponseSuccess()) {
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VTLog.d(TAG, "success response");
                            // On success the selected bid leaves the list, a delete sound plays
                            // and a confirmation dialog is posted.
                            selectBidListAdapter.removeSelectedItem();
                            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_DELETE_LIST_ITEM);
                            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.general_bid_removed_success_msg);
                                    dialog.show();
                                }
                            });
                            // Once the last bid is gone the view hides itself, which also clears
                            // its state, and in MyBidsScene the scene's onResume is called.
                            if(selectBidListAdapter.isDataEmpty()){
                                setVisibility(GONE);
                                if(SceneManager.getCurrentScene() instanceof MyBidsScene){
                                    SceneManager.getCurrentScene().onResume();
                                }
                            }
                        }
                    });
                } else {
                    // A response that parses but reports failure shows the not-removed dialog.
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.general_bid_was_not_removed_msg);
                            dialog.show();
                        }
                    });
                }
            } catch (JSONException e) {
                VTLog.d(TAG, "CreateBid exception " + e);
            }
        }

        @Override
        public void notifyFailure(String aURL, int aErrorCode, String aErrorMessage, InputStreamReader aReader) {
            SpinnerDialogMainActivity.dismissDialog();
            VTLog.d(TAG, " notify failure " + SceneManager.getCurrentScene().getName() + " " + aErrorMessage);
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.general_bid_was_not_removed_msg);
                    dialog.show();
                }
            });
        }
    }
}
