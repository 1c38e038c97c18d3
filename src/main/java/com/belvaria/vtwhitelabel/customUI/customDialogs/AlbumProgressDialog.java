/*
 * Builds the album progress data from the local database on a background thread, then attaches it
 * to the list and shows the dialog on the root activity's UI thread. loadDataAndShow is the only
 * entry point, and the dialog appears only after the data is ready. loadData takes every
 * collection except bookmarks and their card models. For each card model it records which of
 * levels 1 to 3 are owned. For each collection it counts owned against existing cards at each
 * level. It also tracks the longest card model name and whether any level 2 or level 3 card is
 * owned at all.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.widget.ExpandableListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.AlbumProgressAdapter;
import com.belvaria.vtwhitelabel.content.Level;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album progress: an expandable list of the collections, each opening onto its card models with
 * the levels the user owns, and the share of each level owned in the collection.
 */
public class AlbumProgressDialog extends Dialog {

    /**
     * Levels 1 to 3 are tracked. Higher levels of a card model are ignored.
     */
    private static final int LEVELS = 3;

    private ExpandableListView listView;

    public AlbumProgressDialog() {
        super(EngineGlobals.iRootActivity, R.style.DialogTheme);
        setContentView(R.layout.album_progress_dialog);
        listView = (ExpandableListView) findViewById(R.id.album_progress_list);
    }

    /**
     * Reads the collections and card models from the local database off the UI thread, then
     * shows the dialog with them.
     */
    public void loadDataAndShow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AlbumProgressAdapter adapter = loadData();
                // The adapter is set and the dialog shown back on the UI thread, since views may
                // only be touched there.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(adapter);
                        show();
                    }
                });
            }
        }).start();
    }

    private AlbumProgressAdapter loadData() {
        ArrayList<Collection> collections = new ArrayList<>();
        for (Collection collection : LDBCollection.cloneAllCollections(false)) {
            // The bookmarks collection gets no group and no progress entry.
            if (collection.getId() != Collection.BOOKMARKS_COLLECTION_ID) {
                collections.add(collection);
            }
        }
        HashMap<Integer, ArrayList<CardModel>> cardModelsByCollection = LocalDBHelper.getCollectionsCardModels(collections);

        HashMap<Integer, CardModelLevels> ownedLevelsByCardModel = new HashMap<>();
        HashMap<Integer, ArrayList<Level>> collectionLevelsProgress = new HashMap<>();
        // The longest name over all collections is passed on to the adapter.
        String longestPlayerName = "";
        boolean level2Owned = false;
        boolean level3Owned = false;

        for (Collection collection : collections) {
            // One slot longer than LEVELS so the index equals the level number, and slot 0 stays
            // unused.
            int[] ownedOfLevel = new int[LEVELS + 1];
            int[] cardsOfLevel = new int[LEVELS + 1];
            ArrayList<CardModel> cardModels = cardModelsByCollection.get(collection.getId());
            // A collection without card models still gets a progress entry for each level, reading
            // 0 of 0.
            if (cardModels != null) {
                for (CardModel cardModel : cardModels) {
                    CardModelLevels levels = new CardModelLevels(cardModel.isCardOfLevelOwned(1), cardModel.isCardOfLevelOwned(2), cardModel.isCardOfLevelOwned(3));
                    // Keyed by card model id across all collections, so a later put for the same
                    // id replaces the earlier one.
                    ownedLevelsByCardModel.put(cardModel.getCardModelId(), levels);
                    // These flags are ORed over every card model in every collection. There is no
                    // flag for level 1.
                    level2Owned |= levels.isSecondOwned();
                    level3Owned |= levels.isThirdOwned();
                    if (cardModel.getName().length() > longestPlayerName.length()) {
                        longestPlayerName = cardModel.getName();
                    }
                    // Counts a card only for levels it can have. With maxLevel 2 it counts at
                    // levels 1 and 2, and with maxLevel 5 it is capped at 3.
                    for (int level = 1; level <= Math.min(LEVELS, cardModel.getMaxLevel()); level++) {
                        cardsOfLevel[level]++;
                        if (cardModel.isCardOfLevelOwned(level)) {
                            ownedOfLevel[level]++;
                        }
                    }
                }
            }
            ArrayList<Level> levelsProgress = new ArrayList<>();
            for (int level = 1; level <= LEVELS; level++) {
                // Holds the level, the owned count and the total. For example, 4 of 10 cards owned
                // at level 1 gives Level(1, 4, 10).
                levelsProgress.add(new Level(level, ownedOfLevel[level], cardsOfLevel[level]));
            }
            collectionLevelsProgress.put(collection.getId(), levelsProgress);
        }

        return new AlbumProgressAdapter(cardModelsByCollection, ownedLevelsByCardModel, collectionLevelsProgress,
                longestPlayerName, level2Owned, level3Owned, collections);
    }

    /**
     * The levels of one card model that the user owns a card of.
     */
    public static class CardModelLevels {
        private boolean firstOwned;
        private boolean secondOwned;
        private boolean thirdOwned;

        public CardModelLevels(boolean firstOwned, boolean secondOwned, boolean thirdOwned) {
            this.firstOwned = firstOwned;
            this.secondOwned = secondOwned;
            this.thirdOwned = thirdOwned;
        }

        public boolean isFirstOwned() {
            return firstOwned;
        }

        public boolean isSecondOwned() {
            return secondOwned;
        }

        public boolean isThirdOwned() {
            return thirdOwned;
        }
    }
}
