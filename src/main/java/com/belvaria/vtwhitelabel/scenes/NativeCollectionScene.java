/*
 * Shows the user's card collection as a grid inside the native full-screen container, and lets the
 * user list a card for trade or clear all bookmarks. initNativeScene loads every card model from
 * the local database on a worker thread, resets the last-sent card id and attaches a
 * CollectionGridAdapter to the grid in the inflated view. sendCardToSwapPool refuses locked or
 * just-sent cards and otherwise posts a listing request. On a successful service response it marks
 * the card locked in memory and in Realm, then offers a share dialog. Back and home presses
 * collapse an expanded card pager and hide the remove-all-bookmarks button, whose click opens a
 * confirmation dialog.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.CollectionViewPagerManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.adapters.CollectionGridAdapter;
import com.belvaria.vtwhitelabel.content.ListedCardResponseData;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ShareDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.ShareHelper;
import com.belvaria.vtwhitelabel.http.PostCreateListing;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on NativeScene for the layout and lifecycle, and acts as the click listener for the
 * remove-all-bookmarks button while that button is shown.
 */
public class NativeCollectionScene extends NativeScene implements View.OnClickListener {

    private static String TAG = NativeCollectionScene.class.getSimpleName();

    private CollectionViewPagerManager collectionViewPagerManger;

    private ArrayList<CollectionCard> collectionCards       = new ArrayList<>();
    /**
     * The list handed to the bulk bookmark removal in onClick.
     */
    private ArrayList<CardModel>      cardModels            = new ArrayList<>();
    private RelativeLayout            collectionMainLayout;
    private CollectionGridAdapter adapter;
    /**
     * Filled by the worker thread that initNativeScene starts. Until that thread finishes,
     * getAllCardModels returns the empty list set here or the list from an earlier load.
     */
    private List<CardModel> allCardModels = new ArrayList<CardModel>();
    /**
     * Id of the card most recently sent for listing, where 0 means none. sendCardToSwapPool
     * compares against it to refuse a repeat send of the same card.
     */
    private long lastCardId;

    public NativeCollectionScene() {
        super("native_collection", "native_collection");
        // Set here rather than waiting for reset, so the render and tick methods of NativeScene
        // draw from construction on.
        iReadyToRender = true;
    }

    @Override
    protected void initNativeScene() {
        super.initNativeScene();
        // Loading on a worker thread keeps the database read off the UI thread, since reset runs
        // this method through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allCardModels = LocalDBHelper.getAllCardModels();
            }
        }).start();
        // Clears the repeat-send guard each time the scene is initialised, so a card refused
        // earlier can be sent again.
        lastCardId = 0;
        // platformView was reused or inflated by the NativeScene constructor. These ids must exist
        // in that layout, or the lookups return null.
        GridView gridView = (GridView) platformView.getView().findViewById(R.id.grid_view);
        collectionMainLayout = (RelativeLayout) platformView.getView().findViewById(R.id.collection_main);
        adapter = new CollectionGridAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The super call posts a task that hides the native view. This task is posted after it, so
        // the view ends up visible.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNativeView().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public String getCurrentNativeLayoutName() {
        // NativeScene.initNativeScene looks up the cached native view under this name.
        return "collection";
    }

    @Override
    protected void onGoToSplashScene() {
        super.onGoToSplashScene();
        // Returns any card opened from the grid back to the grid before the scene leaves for the
        // splash scene.
        if(collectionViewPagerManger != null) {
            collectionViewPagerManger.onCardReturnedBackToGrid();
        }
    }

    @Override
    public String getSceneTitleString() {
        // A Realm instance is opened for each call and closed in finally, whether or not the
        // lookup succeeds.
        Realm realm = null;
        String title = "";
        try {
            realm = LocalDBHelper.getRealmInstance();
            LDBCollection collection = LDBCollection.getCollection(Model.iCurrentCollectionId, realm);
            // Any exception from the lookup is caught and ignored, so title stays empty and the
            // method returns " (native)". Example: a collection named Cars yields "CARS (native)".
            title = collection.getAttributes().getName().toUpperCase();

        } catch(Exception e) {} finally {
            if(realm != null) {
                realm.close();
            }
        }
        return title + " (native)";
    }

    /**
     * The button lives in the application's main layout, not in this scene's view, so it is looked
     * up there on the UI thread.
     */
    private void showRemoveAllBookmarksButton(final boolean show) {

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VtApp vtApp = ((VtApp) EngineGlobals.iRootActivity.getApplication());
                Button removeAllBookmarksButton = (Button) vtApp.getMainLayout().findViewById(R.id.bookmarks_remove_all_button);
                // Null when the current main layout has no such button; then nothing changes.
                if(removeAllBookmarksButton != null) {
                    removeAllBookmarksButton.setVisibility(show ? View.VISIBLE : View.GONE);
                    // Clearing the listener when the button is hidden stops its clicks from
                    // reaching this scene.
                    removeAllBookmarksButton.setOnClickListener(show ? NativeCollectionScene.this : null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the remove-all button is handled; clicks from any other view registered with this
        // listener are ignored.
        if(v.getId() == R.id.bookmarks_remove_all_button) {

            final TwoButtonDialog removeAllBookmarksDialogue = new TwoButtonDialog(EngineGlobals.iRootActivity,
                    EngineGlobals.iResources.getString(R.string.bookmarks_remove_all_confirm_msg),
                    R.string.general_yes_btn,
                    R.string.general_no_btn);

            // The left button has the general yes label, so removal runs only on confirmation. The
            // right button gets no listener here.
            removeAllBookmarksDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View removeDialogButton) {
                    // A true result reloads the scene through refreshSceneData. A false result
                    // keeps the data and shows a short error toast. The dialog is dismissed in
                    // both cases.
                    if(LDBCardModel.removeAllCardModelsFromBookmarks(cardModels)) {
                        refreshSceneData();
                    } else {
                        Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.bookmarks_remove_all_error_message), Toast.LENGTH_SHORT).show();
                    }
                    removeAllBookmarksDialogue.dismiss();
                }
            });
            removeAllBookmarksDialogue.show();
        }
    }

    /**
     * Both ids go to PostCreateListing as separate values, in this order: card.getId(), then
     * cardId, then brandNames. Each callback switches to the UI thread for its dialogs and state
     * changes.
     */
    public void sendCardToSwapPool(long cardId, final Card card, ArrayList<String> brandNames) {

        // Example: with lastCardId 42, a second call for card 42 shows the locked message instead
        // of sending. Any card that is already locked gets the same message.
        if (card.isLocked() || card.getId() == lastCardId) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimpleOkDialogMainActivity(R.string.collection_card_locked_msg).show();
                }
            });
        } else {
            VTLog.d(TAG, "sendCardToSwapPool()");
            // This is recorded before the request and cleared if the request fails. Otherwise the
            // same card is refused until initNativeScene resets it to 0.
            lastCardId = card.getId();
            // The spinner is shown before the request starts and is dismissed on each callback
            // path.
            SpinnerDialogMainActivity.showDialog();
            PostCreateListing postListing = PostCreateListing.getInstance(null, new VtHttp.VtHttpListener() {
                @Override
                public void notifyFailure(String request, int responseCode, String responseMessage, InputStreamReader inputStreamReader) {
                    Log.d(TAG, "notifyFailure exception " + responseMessage);
                    SpinnerDialogMainActivity.dismissDialog();
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id is checked before the reset because another card may have
                            // been sent after this one, and that card's guard must stay in place.
                            if (lastCardId == card.getId()) {
                                lastCardId = 0;
                            }
                            new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg).show();
                        }
                    });
                }

                @Override
                public void notifySuccess(String request, String response) {
                    try {
                        // A response that cannot be parsed as JSON falls into the catch below and
                        // shows the same error as a failed request.
                        JSONObject jsonObject = new JSONObject(response);
                        final ListedCardResponseData obj = new ListedCardResponseData(jsonObject);
                        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a service-level success locks the card. An unsuccessful
                                // response leaves the card unlocked and keeps lastCardId set.
                                if (obj.isServiceResponseSuccess()) {
                                    setCardToBeLocked(card);
                                    ShareDialog shareDialog = new ShareDialog(EngineGlobals.iRootActivity, R.string.collection_sent_to_trades_success_msg, false);
                                    shareDialog.setOnShareClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShareHelper shareHelper = new ShareHelper(EngineGlobals.iRootActivity);
                                            // The share event is built from the listing id
                                            // returned in this response.
                                            shareHelper.shareEventSendCardToTrades(card, obj.getListedCardListingId());
                                        }
                                    });
                                    shareDialog.show();
                                } else {
                                    SimpleOkDialogMainActivity simpleOkDialog = new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg);
                                    simpleOkDialog.show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Log.d(TAG, "NotifySuccess exception " + e);
                        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg).show();
                            }
                        });
                    }finally {
                        // This runs after the UI task has been posted, so the spinner can close
                        // before the result dialog appears.
                        SpinnerDialogMainActivity.dismissDialog();
                    }
                }
            }, card.getId(), cardId, brandNames);
            postListing.start();
        }
    }

    /**
     * Called on the UI thread from notifySuccess. It locks the in-memory card and its stored
     * record, the latter in one Realm transaction, then refreshes the grid so the lock shows.
     */
    private void setCardToBeLocked(Card card) {
        card.setLocked(true);
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        LDBCard localCard = LDBCard.getUserCardFromId(card.getId(), realm);
        localCard.setLocked(true);
        realm.commitTransaction();
        realm.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // An open card pager is collapsed first and the press goes no further. Only when no pager
        // is expanded does the scene handle back normally. The bookmarks button is hidden in both
        // cases.
        if(collectionViewPagerManger != null && collectionViewPagerManger.isViewPagerExpanded()) {
            collectionViewPagerManger.animateCarViewToGrid();
        }
        else {
            super.onBackPressed();
        }
        showRemoveAllBookmarksButton(false);
    }

    @Override
    public void onHomeButtonPressed() {
        // Unlike back, home always runs the base handling, then also collapses any pager.
        super.onHomeButtonPressed();
        if(collectionViewPagerManger != null) {
            collectionViewPagerManger.animateCarViewToGrid();
        }
        showRemoveAllBookmarksButton(false);

    }

    public List<CardModel> getAllCardModels() {
        return allCardModels;
    }
}
