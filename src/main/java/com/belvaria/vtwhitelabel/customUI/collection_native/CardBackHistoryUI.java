/*
 * Shows the selected card's history as a scrolling list on the card back. The base class calls
 * initChildViews once after the first layout. It sizes the list from template layer 18 of the
 * history level, placed just below the title bar layer. If the card reports history items, they
 * are read from the local Realm database; otherwise a GetCardHistory request fetches them. Both
 * paths store the items on the Card with setCardHistoryItems and then set the adapter inside
 * runOnUiThread.
 */
package com.belvaria.vtwhitelabel.customUI.collection_native;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.adapters.HistoryCardBackAdapter;
import com.belvaria.vtwhitelabel.content.CardHistoryResponseData;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.http.GetCardHistory;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardHistoryItem;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBackHistoryUI extends CardBackNativeUI {

    public static final String TAG = CardBackHistoryUI.class.getSimpleName();

    /**
     * Scale of the containing view, handed to HistoryCardBackAdapter with the items.
     */
    private float parentScale;
    /**
     * Template layer holding the list area; setViewParams subtracts the title bar's height from
     * this layer's height.
     */
    private static final int LIST_BOX_ORDINAL = 18;
    private static final String LIST_HISTORY_TITLE_BOX_HANDLE = "history_title_bar";
    private ListView listView;

    /**
     * Extra top gap as a fraction of screen height; on a screen height of 2000 this adds 20 px.
     */
    private final float historyListTopMargin = 0.010f;

    public CardBackHistoryUI(CollectionCard collectionCard, float parentScale, CollectionActivity collectionActivity) {
        super(collectionCard, collectionActivity);
        this.parentScale = parentScale;
    }

    @Override
    public void initChildViews() {
        // A transparent, zero-height divider and a transparent selector mean rows show no
        // separators or press highlight.
        listView = new ListView(EngineGlobals.iRootActivity);
        listView.setDivider(new ColorDrawable(EngineGlobals.iResources.getColor(android.R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.transparent_background);
        RelativeLayout.LayoutParams listViewParams = setViewParams("card_back_history_base", LIST_BOX_ORDINAL,LIST_HISTORY_TITLE_BOX_HANDLE);
        // topMargin is an int, so the compound += truncates the float sum; 100 + 2000 * 0.010
        // gives 120.
        listViewParams.topMargin += EngineGlobals.iScreenHeight * historyListTopMargin;
        listViewParams.bottomMargin += 110;
        addView(listView, listViewParams);

        // The network is queried only when the card reports no history items; otherwise the local
        // copy is used.
        if (collectionCard.getSelectedCard().hasHistoryItems()) {
            final ArrayList<CardHistoryItem> cardHistoryItems = loadCardHistoryItemsFromDB(collectionCard.getSelectedCard());
            // Adapter setup goes through runOnUiThread, the same as in the network path.
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This path colours text with getHistoryFontColour, while the network path
                    // uses getCollectionTextFontColor.
                    listView.setAdapter(new HistoryCardBackAdapter(getHistoryFontColour(), cardHistoryItems, parentScale));
                }
            });
        }else{
            downloadCardHistoryFromBackEnd(collectionCard.getSelectedCard());
        }


    }

    /**
     * download card history from back end
     */
    public void downloadCardHistoryFromBackEnd(final Card card){
        // The card id is sent as a string; results arrive through the listener callbacks below.
        GetCardHistory getCardHistory = GetCardHistory.getInstance(String.valueOf(card.getId()), new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String cardNumber, String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // The response JSON and the card number are parsed into the history item list.
                    CardHistoryResponseData cardHistoryResponseData = new CardHistoryResponseData(json, cardNumber);

                    //create card history items
                    final ArrayList<CardHistoryItem> cardHistoryItems = cardHistoryResponseData.getCardHistoryItems();


                    // set card history items on the card
                    card.setCardHistoryItems(cardHistoryItems);

                    // set adapter on listview
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows here use the collection primary colour rather than
                            // getHistoryFontColour.
                            listView.setAdapter( new HistoryCardBackAdapter(getCollectionTextFontColor(), cardHistoryItems, parentScale));
                        }
                    });

                } catch (JSONException e) {
                    // A parse error is only logged, so the list keeps no adapter and stays empty.
                    VTLog.d(TAG, e.getMessage());
                }
            }

            // A failed request leaves the list without an adapter; nothing is shown to the user.
            @Override
            public void notifyFailure(String label, int statusCode, String message, InputStreamReader inputStreamReader) {

            }
        });
        getCardHistory.start();
    }

    /**
     * load CardHistoryItems from DB
     */
    public ArrayList<CardHistoryItem> loadCardHistoryItemsFromDB(Card card){
        // Starts as an empty list, so any exception below returns an empty list rather than null.
        ArrayList<CardHistoryItem> listItems = new ArrayList<>();
        Realm realm = null;
        try{
            realm = LocalDBHelper.getRealmInstance();
            // Looks up the card's stored history record by id and converts it to CardHistoryItem
            // objects in this Realm session.
            listItems = LDBCardHistory.getCardHistoryItemsFromDb(LDBCardHistory.getCardHistory(card.getId(), realm));
            // Caches the loaded items on the card, as the network path does.
            card.setCardHistoryItems(listItems);
        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The Realm instance is closed even when loading throws; it stays null only if
            // getRealmInstance failed.
            if(realm != null) {
                realm.close();
            }
        }

        return  listItems;
    }
}
