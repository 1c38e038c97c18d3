/*
 * Stores a card's history from the server in the local Realm database and keeps CardHistoryItem
 * wrappers for the caller. The constructor records the numeric card id and calls
 * parseResultsJsonArray, which posts its work to the UI thread. There, a single transaction
 * creates one history record per JSON entry, tags each with the card id and replaces that card's
 * stored history list. After the transaction, the saved history is logged, the database is copied
 * and the realm is closed.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.CardHistoryItem;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardHistoryResponseData extends BaseData {

    private int cardId;
    private ArrayList<CardHistoryItem> cardHistoryItems;

    public CardHistoryResponseData(JSONObject jsonObject, String cardId) throws JSONException {
        super(jsonObject, CardHistoryResponseData.class.getSimpleName(), false);
        VTLog.d("CardHistoryResponseData", jsonObject.toString());
        cardHistoryItems = new ArrayList<>();
        // Throws NumberFormatException if cardId is not a decimal integer. It must be set before
        // parseResultsJsonArray runs, since the posted work reads it.
        this.cardId = Integer.parseInt(cardId);
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {

        // Off the UI thread, the work runs later, so cardHistoryItems may still be empty right
        // after the constructor returns; on the UI thread, runOnUiThread runs it at once.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = LocalDBHelper.getRealmInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        final int arrayLengthMax = getResultsJsonArray().length();
                        VTLog.d("CardHistoryResponseData", "Got card history for " + cardId + ", Size " + arrayLengthMax);
                        List<LDBCardHistory> cardHistoryList = new ArrayList<>();

                        for (int i = 0; i < arrayLengthMax; i++) {
                            // An entry that fails to convert is skipped with a stack trace, and
                            // the rest still load.
                            try {
                                LDBCardHistory cardHistory = realm.createObjectFromJson(LDBCardHistory.class, getResultsJsonArray().getJSONObject(i));
                                if (cardHistory != null) {
                                    cardHistory.setCardId(cardId);
                                    cardHistoryList.add(cardHistory);

                                    cardHistoryItems.add(new CardHistoryItem(cardHistory));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        LDBCard card = LDBCard.getUserCardFromId(cardId, realm);
                        // Clearing before adding replaces the old history rather than appending to
                        // it, so entries from earlier fetches do not stay linked to the card.
                        card.getCardHistory().clear();
                        card.getCardHistory().addAll(cardHistoryList);
                    }
                });

                LDBCardHistory.printSavedCardHistory(cardId, realm);

                LocalDBHelper.copyLocalDbToSDK();
                realm.close();
            }
        });
    }

    public ArrayList<CardHistoryItem> getCardHistoryItems() {
        return cardHistoryItems;
    }
}
