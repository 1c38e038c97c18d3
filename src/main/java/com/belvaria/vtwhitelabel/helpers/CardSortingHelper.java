package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.Iterator;

public class CardSortingHelper {

    public static final int MINIMUM_FILTER_LEVEL = 1;

    /**
     * Goes through each card model in the list and checks if it has ownerships at the specified filter level.
     * If it doesn't, it is removed from the list.
     *
     * @param filterByLevel the level to check if the card model is owned at
     * @param cardModels the list of card models to filter
     *
     */
    public static void filterCardModelsByLevel(int filterByLevel, ArrayList<CardModel> cardModels) {
        // Any level below MINIMUM_FILTER_LEVEL, such as 0, means no filtering and leaves the list
        // untouched.
        if (filterByLevel >= MINIMUM_FILTER_LEVEL) {
            Iterator<CardModel> iter = cardModels.iterator();
            while (iter.hasNext()) {
                // Removing through the iterator lets the list change while it is walked, without a
                // ConcurrentModificationException.
                if (!iter.next().isCardOfLevelOwned(filterByLevel))
                    iter.remove();
            }
        }
    }

}
