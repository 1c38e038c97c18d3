package com.belvaria.vtwhitelabel.scenes;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.adapters.BuildABidAdapter;
import com.belvaria.vtwhitelabel.adapters.SearchBabAdapter;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.SearchBabUI;
import com.belvaria.vtwhitelabel.customUI.SelectedBidCardsWindow;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.http.PostCreateBid;
import com.belvaria.vtwhitelabel.http.PutAmendBid;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a bid on one listing: the user's unlocked cards are listed by collection (list 1) or as
 * search results (list 2), a tap ticks a card into the bid, and the make-bid button sends the
 * ticked cards. The listing comes through VtApp.vtBundle: from SwapPoolScene a new bid is created,
 * from MyBidsScene the existing bid is amended.
 */
public class BuildABidScene extends NativeScene implements View.OnClickListener {
    public static final String TAG = BuildABidScene.class.getSimpleName();

    private SearchBabUI searchBabUI;
    private ExpandableListView expandableListView;
    private ListView searchListView;
    private LinearLayout viewCardsButton;
    private View makeBidButton;
    private SelectedBidCardsWindow selectedBidCardsWindow;

    private BuildABidAdapter buildABidAdapter;
    private SearchBabAdapter searchBabAdapter;
    private MakeBidListener makeBidListener = new MakeBidListener();

    // Every card listed, keyed by card id; a card's checked flag marks it as part of the bid.
    private SparseArray<Card> allCards;
    private ArrayList<Collection> collections;
    // The listing bid on: a Listing for a new bid, or a ListingMyBids for a bid to amend.
    private Listing listing;
    private ListingMyBids listingMyBids;

    public BuildABidScene() {
        super(Constants.SCENE_BUILD_A_BID, Constants.NATIVE_BUILD_A_BID_NEW_OBJECT);
        View view = platformView.getView();
        searchBabUI = (SearchBabUI) view.findViewById(R.id.build_a_bid_search_ui);
        expandableListView = (ExpandableListView) view.findViewById(R.id.build_a_bid_expandable_list);
        searchListView = (ListView) view.findViewById(R.id.build_a_bid_search_list);
        viewCardsButton = (LinearLayout) view.findViewById(R.id.build_a_bid_view_cards_button);
        makeBidButton = view.findViewById(R.id.build_a_bid_make_bid_button);
        selectedBidCardsWindow = (SelectedBidCardsWindow) view.findViewById(R.id.build_a_bid_selected_cards_window);

        viewCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);
                showSelectedCards();
            }
        });
        makeBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeBid();
            }
        });
    }

    /**
     * Runs on the UI thread each time the scene comes in: takes the listing out of the bundle and
     * lists the cards afresh, so no card is ticked.
     */
    @Override
    protected void initNativeScene() {
        super.initNativeScene();
        readListingFromBundle();
        loadCards();
        onResume();
        inflateSceneTutorial();
    }

    /**
     * A new entry replaces the listing; without one (a retry of the same scene) the last listing
     * stays.
     */
    private void readListingFromBundle() {
        HashMap<String, Object> swapPoolEntry = VtApp.vtBundle.remove(SwapPoolScene.KEY_SWAP_POOL_SCENE);
        if (swapPoolEntry != null) {
            listing = (Listing) swapPoolEntry.get(SwapPoolScene.KYE_SELECTED_LISTING);
            listingMyBids = null;
        }
        HashMap<String, Object> myBidsEntry = VtApp.vtBundle.remove(MyBidsScene.KEY_MY_BIDS_SCENE);
        if (myBidsEntry != null) {
            listingMyBids = (ListingMyBids) myBidsEntry.get(MyBidsScene.KEY_LISTING_MY_BIDS);
            listing = null;
        }
    }

    /**
     * Lists the unlocked cards of every collection that has some, collections in name order.
     */
    private void loadCards() {
        allCards = new SparseArray<Card>();
        collections = new ArrayList<Collection>();
        List<String> listDataHeader = new ArrayList<String>();
        HashMap<String, Collection> listChildData = new HashMap<String, Collection>();

        ArrayList<Collection> allCollections = LDBCollection.cloneAllCollections(false);
        Collections.sort(allCollections);
        for (Collection collection : allCollections) {
            collection.loadCardsGroupedWithCardModelId(true, allCards);
            if (collection.cardsGroupedWithCardModelId.size() > 0) {
                collections.add(collection);
                listDataHeader.add(collection.getName());
                listChildData.put(collection.getName(), collection);
            }
        }

        buildABidAdapter = new BuildABidAdapter(listDataHeader, listChildData, this, allCards);
        expandableListView.setAdapter(buildABidAdapter);
        searchBabAdapter = new SearchBabAdapter(this);
        searchListView.setAdapter(searchBabAdapter);
        searchBabUI.set(searchBabAdapter, this, buildABidAdapter.getAllCardsInRow());

        selectedBidCardsWindow.setVisibility(View.GONE);
        switchLists(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted after NativeScene hides the view, so the view ends up shown.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNativeView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 1 shows the cards by collection, 2 the search results.
     */
    public void switchLists(int list) {
        expandableListView.setVisibility(list == 1 ? View.VISIBLE : View.GONE);
        searchListView.setVisibility(list == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on a card of either list; the card is the view's tag. Ticks or unticks it.
     */
    @Override
    public void onClick(View v) {
        Card card = (Card) v.getTag();
        card.setChecked(!card.isChecked());
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_LIST_ITEM_CLICK);
        buildABidAdapter.notifyDataSetChanged();
        searchBabAdapter.notifyDataSetChanged();
    }

    private void showSelectedCards() {
        selectedBidCardsWindow.cardsGridAdapter.setData(collections, allCards);
        selectedBidCardsWindow.cardsGridAdapter.refreshCards();
        if (listingMyBids != null) {
            selectedBidCardsWindow.showViewsData(listingMyBids);
        } else {
            selectedBidCardsWindow.showViewsData(listing);
        }
        selectedBidCardsWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the ticked cards: amends the bid of a ListingMyBids, else creates a bid on the listing.
     */
    private void makeBid() {
        List<String> bidCardIds = buildABidAdapter.getBidCardsIds();
        if (bidCardIds.isEmpty()) {
            new SimpleOkDialogMainActivity(R.string.build_a_bid_no_cards_selected_msg).show();
            return;
        }
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_MAKE_BID);
        // The spinner is dismissed by MakeBidListener.
        SpinnerDialogMainActivity.showDialog();
        makeBidButton.setEnabled(false);
        if (listingMyBids != null) {
            PutAmendBid.getInstance(null, makeBidListener, bidCardIds, listingMyBids.getBidId()).start();
        } else {
            PostCreateBid.getInstance(null, makeBidListener, bidCardIds, listing.getListingId()).start();
        }
    }

    /**
     * On success the scene goes back (to the trades or my bids) once the message is closed.
     */
    private class MakeBidListener implements VtHttp.VtHttpListener {
        @Override
        public void notifySuccess(String aUuid, String aResponse) {
            boolean success = false;
            try {
                success = new SimpleServerResponse(new JSONObject(aResponse), TAG).isServiceResponseSuccess();
            } catch (JSONException e) {
                VTLog.d(TAG, "bid response exception " + e);
            }
            showResult(success);
        }

        @Override
        public void notifyFailure(String aUuid, int aStatusCode, String aMessage, InputStreamReader aReader) {
            VTLog.d(TAG, "bid failure " + aStatusCode + " " + aMessage);
            showResult(false);
        }

        private void showResult(final boolean success) {
            SpinnerDialogMainActivity.dismissDialog();
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeBidButton.setEnabled(true);
                    SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(success ? R.string.build_a_bid_success_msg : R.string.build_a_bid_fail_msg);
                    if (success) {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                onBackPressed();
                            }
                        });
                    }
                    dialog.show();
                }
            });
        }
    }

    /**
     * The buttons the build-a-bid tutorial points at.
     */
    public View getMakeBidButton() {
        return makeBidButton;
    }

    public LinearLayout getViewCardsButton() {
        return viewCardsButton;
    }

    @Override
    public String getCurrentNativeLayoutName() {
        return "nfl_build_a_bid";
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.make_your_bid;
    }

    @Override
    protected int getSceneTutorialId() {
        return 11;
    }

    @Override
    protected boolean autoInflateTutorial() {
        // Inflated from initNativeScene, once the buttons the tutorial points at are shown.
        return false;
    }
}
