/*
 * Shows a dialog that lists the locally stored card collections in an expandable list and lets the
 * user tick cards to send to a swap pool. The constructor reads collection ids from Realm, builds
 * the adapter from them and wires one caller-supplied click listener to both the send button and
 * the adapter. The caller can then pass each click to checkIfCardWasClicked and
 * sendToSwapPoolPressed, and read the ticked cards through getSelectedCardIds.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.MakeBidTipAdapter;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeBidTipDialog extends Dialog {

    private MakeBidTipAdapter adapter;

    public MakeBidTipDialog(View.OnClickListener buttonListener) {
        // The dialog is bound to the global root activity rather than a passed context, so that
        // activity must be set before construction.
        super(EngineGlobals.iRootActivity);

        setContentView(R.layout.dialog_add_bid_tip);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ExpandableListView bidTipExpandableListView = (ExpandableListView) findViewById(R.id.bid_tip_expandable_listview);
        Button sendToSwapPoolButton = (Button) findViewById(R.id.bid_tip_send_to_swap_pool_button);
        sendToSwapPoolButton.setOnClickListener(buttonListener);

        // insert collections
        ArrayList<String> collectionListHeader = new ArrayList<String>();
        // insert actual cards
        HashMap<String, ArrayList<Card>> collectionListChild = new HashMap<String, ArrayList<Card>>();

        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        RealmResults<LDBCollection> collectionsInRealmList = LDBCollection.getCollections(realm);
        long[] collectionIdsArray = new long[collectionsInRealmList.size()];
        
        // Each collection id is stored twice, as a string header for the list and as a long for
        // the adapter; for example, ids 4 and 9 give headers "4" and "9" and the array {4, 9}. The
        // child map is handed over empty.
        for (int i = 0, size = collectionsInRealmList.size(); i < size; i++) {
            int id = collectionsInRealmList.get(i).getId();
            collectionListHeader.add(id+"");
            collectionIdsArray[i] = id;
        }
        realm.commitTransaction();

        adapter = new MakeBidTipAdapter(collectionListHeader, collectionListChild, buttonListener, collectionIdsArray);
        bidTipExpandableListView.setAdapter(adapter);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cached images from the card list are dropped whenever the dialog closes, whether
                // by button or back press.
                EngineGlobals.imageLoader.clearCache();
            }
        });

    }

    public void checkIfCardWasClicked(View v) {
        // Only the two card item views carry a Card tag. The check state is toggled on the model
        // first, and the adapter then redraws the view to match.
        if (v.getId() == R.id.nfl_make_bid_tip_expand_item1 || v.getId() == R.id.nfl_make_bid_tip_expand_item2) {
            Card card = (Card) v.getTag();
            card.setChecked(!card.isChecked());
            adapter.checkCard(v, card.isChecked());
        }
    }

    public boolean sendToSwapPoolPressed(View v) {
        if (v.getId() == R.id.bid_tip_send_to_swap_pool_button)
            return true;
        return false;
    }

    public ArrayList<String> getSelectedCardIds() {
        ArrayList<String> cardsIdsList = adapter.getSelectedCardIds();

        // An empty selection becomes null, so callers must null-check rather than test the size.
        if (cardsIdsList.size() != 0)
            return cardsIdsList;
        else
            return null;
    }

}
