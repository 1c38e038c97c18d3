/*
 * Stores a card's history from a server response in the local Realm database, replacing whatever
 * history the card already had. The constructor hands the response to BaseData, turns the id
 * string into an int and starts parsing at once. Parsing is posted to the root activity's UI
 * thread. There, one Realm transaction builds a history object for each array entry, sets the card
 * id on each, and swaps the list into the card's history.
 */
package com.belvaria.vtwhitelabel.http;

import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.content.BaseData;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardHistoryResponseData extends BaseData {
    private int cardId;

    public CardHistoryResponseData(JSONObject jResponse, String cardHistoryId) throws JSONException {
        super(jResponse, CardHistoryResponseData.class.getSimpleName(), false);
        // Integer.parseInt throws NumberFormatException for a non-numeric id such as "abc", so
        // construction fails before any work is posted.
        cardId = Integer.parseInt(cardHistoryId);
        // Runs after super, so the results array from BaseData is already available when the
        // posted task reads it.
        parseResultsJsonArray();
    }

    @Override
    public void parseResultsJsonArray() {
        // The work runs later on the UI thread, so the constructor returns before the database has
        // been updated.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Realm realm = LocalDBHelper.getRealmInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        int size = getResultsJsonArray().length();
                        Log.d(CardHistoryResponseData.class.getSimpleName(), "Got card history for " +
                                cardId + ", Size " + size);
                        ArrayList<LDBCardHistory> cardHistoryList = new ArrayList<>();
                        for (int n = 0; n < size; n++) {
                            try {
                                // An entry that throws is logged and skipped, so an array of 5
                                // entries with one malformed entry stores 4.
                                LDBCardHistory cardHistory = realm.createObjectFromJson(LDBCardHistory.class, getResultsJsonArray().getJSONObject(n));
                                if (cardHistory != null) {
                                    cardHistory.setCardId(cardId);
                                    cardHistoryList.add(cardHistory);
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        LDBCard card = LDBCard.getUserCardFromId(cardId, realm);
                        // Clearing first replaces the history instead of appending to it; an empty
                        // results array leaves the card with no history.
                        card.getCardHistory().clear();
                        card.getCardHistory().addAll(cardHistoryList);
                    }
                });

                // DEBUG LOG THE CARD HISTORY
                LDBCardHistory.printSavedCardHistory(cardId, realm);
                // Closed only after the transaction and the debug print, which both use this
                // instance; nothing may use it after this point.
                realm.close();
            }
        });
    }
}
