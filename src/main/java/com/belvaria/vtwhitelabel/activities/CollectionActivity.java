package com.belvaria.vtwhitelabel.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.CollectionViewPagerManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.CollectionGridAdapter;
import com.belvaria.vtwhitelabel.content.ListedCardResponseData;
import com.belvaria.vtwhitelabel.customUI.collection_native.CardBackTradingUI;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ShareDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogVt;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogVt;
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
import io.realm.RealmResults;

import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native collection screen for Model.iCurrentCollectionId: a grid of every card model of the
 * collection. Tapping an owned card opens the pager of owned cards (CollectionViewPagerManager)
 * over the grid; the card backs send a card to trades through this activity.
 */
public class CollectionActivity extends VtTopBottomBarActivity implements AdapterView.OnItemClickListener, CardBackTradingUI.OnSendToTradesBtnClickListener {

    private static final String TAG = CollectionActivity.class.getSimpleName();

    /**
     * Share of the grid container that the zoomed card may fill, leaving room for the duplicates
     * strip under it.
     */
    private static final float ZOOMED_CARD_CONTAINER_SHARE = 0.7f;

    public CollectionViewPagerManager collectionViewPagerManger;

    /**
     * The cards the user owns, in grid order. Pager page i shows ownedCollectionCardsList.get(i).
     */
    public ArrayList<CollectionCard> ownedCollectionCardsList = new ArrayList<>();

    /**
     * Scale from the tapped grid item to the zoomed card, set on each tap.
     */
    public float targetScale = 1.0f;

    protected RelativeLayout collectionMainLayout;
    private ArrayList<CollectionCard> collectionCards = new ArrayList<>();
    private CollectionGridAdapter adapter;
    private boolean isCardOpen = false;

    /**
     * Id of the last card sent to trades, refused a second time while the request runs or after
     * it succeeded.
     */
    private long lastCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup content = (ViewGroup) findViewById(R.id.vt_top_bottom_bar_content);
        collectionMainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vt_collection_activity, content, false);
        content.addView(collectionMainLayout);

        adapter = new CollectionGridAdapter();
        GridView gridView = (GridView) collectionMainLayout.findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        setTopBarUITitle();
        loadCollectionCards();
    }

    @Override
    public void setTopBarUITitle() {
        topBarUI.setSceneTitle(LDBCollection.getCollectionTeamName(Model.iCurrentCollectionId).toUpperCase());
    }

    /**
     * The card models shown in the grid, read from the open realm.
     */
    protected RealmResults<LDBCardModel> getCollectionCardModels(Realm realm) {
        return LDBCardModel.getCollectionCardsSorted(realm, Model.iCurrentCollectionId, LDBCardModel.COLLECTION_CARD_ID_KEY);
    }

    /**
     * Rebuilds the grid and the owned cards list from the local database. Each card model gets
     * the user's cards of that model as its duplicates; models without any stay in the grid only.
     */
    protected void loadCollectionCards() {
        SparseArray<ArrayList<Card>> userCards = LDBCollection.getUserCardsOfCollectionGroupedWithModelId(Model.iCurrentCollectionId, false, new SparseArray<Card>());

        collectionCards = new ArrayList<>();
        ownedCollectionCardsList = new ArrayList<>();
        Realm realm = LocalDBHelper.getRealmInstance();
        try {
            RealmResults<LDBCardModel> cardModels = getCollectionCardModels(realm);
            for (int i = 0; i < cardModels.size(); i++) {
                CardModel cardModel = new CardModel(cardModels.get(i), realm);
                CollectionCard collectionCard = new CollectionCard(cardModel, userCards.get(cardModel.getCardModelId(), new ArrayList<Card>()));
                collectionCards.add(collectionCard);
                if (collectionCard.getDuplicates().size() > 0) {
                    ownedCollectionCardsList.add(collectionCard);
                }
            }
        } finally {
            realm.close();
        }
        VTLog.d(TAG, "Cards: " + collectionCards.size() + " owned: " + ownedCollectionCardsList.size());
        adapter.swapData(collectionCards);
    }

    /**
     * Opens the pager on an owned card. Cards the user doesn't own, and taps while a card is
     * open, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectionCard collectionCard = adapter.getItem(position);
        if (!isCardOpen && collectionCard.getDuplicates().size() > 0) {
            isCardOpen = true;
            View container = collectionMainLayout.findViewById(R.id.container);
            targetScale = ZOOMED_CARD_CONTAINER_SHARE * Math.min(container.getWidth() / (float) view.getWidth(), container.getHeight() / (float) view.getHeight());
            collectionViewPagerManger = new CollectionViewPagerManager(this, collectionMainLayout, view, collectionCard.getCardModel().getCardModelId());
        }
    }

    public void resetCollectionCardsStatesToDefault() {
        for (CollectionCard collectionCard : collectionCards) {
            collectionCard.reset();
        }
    }

    /**
     * Called by the pager manager once the pager has gone; the grid shows any change made while
     * the card was open (upgrades, locks).
     */
    public void onCardReturnedBackToGrid() {
        isCardOpen = false;
        adapter.notifyDataSetChanged();
    }

    public CollectionGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Back first closes an open card; a back press while it is still animating is ignored.
     */
    @Override
    public void onBackPressed() {
        if (collectionViewPagerManger != null && collectionViewPagerManger.isViewPagerExpanded()) {
            if (!collectionViewPagerManger.isViewPagerAnimating) {
                collectionViewPagerManger.animateCarViewToGrid();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lists the card in trades for selectedDuration seconds. A locked card, or the card just sent,
     * is refused.
     */
    @Override
    public void sendToTradesBtnClick(long selectedDuration, final Card card, ArrayList<String> bidTipCardModelId) {
        if (card.isLocked() || card.getId() == lastCardId) {
            new SimpleOkDialogVt(this, getString(R.string.collection_card_locked_msg)).show();
            return;
        }
        lastCardId = card.getId();

        final SpinnerDialogVt spinnerDialog = new SpinnerDialogVt(this);
        spinnerDialog.show();
        PostCreateListing.getInstance(null, new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String request, String response) {
                ListedCardResponseData data = null;
                try {
                    data = new ListedCardResponseData(new JSONObject(response));
                } catch (JSONException e) {
                    VTLog.d(TAG, "sendToTrades response " + e);
                }
                final ListedCardResponseData listedCard = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinnerDialog.dismiss();
                        if (listedCard != null && listedCard.isServiceResponseSuccess()) {
                            setCardToBeLocked(card);
                            ShareDialog shareDialog = new ShareDialog(CollectionActivity.this, R.string.collection_sent_to_trades_success_msg, false);
                            shareDialog.setOnShareClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ShareHelper(CollectionActivity.this).shareEventSendCardToTrades(card, listedCard.getListedCardListingId());
                                }
                            });
                            shareDialog.show();
                        } else {
                            onSendToTradesFailed();
                        }
                    }
                });
            }

            @Override
            public void notifyFailure(String request, int responseCode, String responseMessage, InputStreamReader inputStreamReader) {
                VTLog.d(TAG, "sendToTrades failed " + responseCode + " " + responseMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinnerDialog.dismiss();
                        onSendToTradesFailed();
                    }
                });
            }
        }, card.getId(), selectedDuration, bidTipCardModelId).start();
    }

    /**
     * The card may be sent again after a failed request.
     */
    private void onSendToTradesFailed() {
        lastCardId = 0;
        new SimpleOkDialogVt(this, getString(R.string.collection_send_to_trades_error_msg)).show();
    }

    /**
     * A listed card is locked in memory and in the local database.
     */
    private void setCardToBeLocked(Card card) {
        card.setLocked(true);
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        LDBCard.getUserCardFromId(card.getId(), realm).setLocked(true);
        realm.commitTransaction();
        realm.close();
        adapter.notifyDataSetChanged();
    }
}
