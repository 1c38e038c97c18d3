package filters;

import callbacks.Criteria;

import java.util.ArrayList;

import singletons.UserHaveCardHolderSingleton;

/**
 * Keeps the new cards: those with a copy received in the last 24 hours, the ones that show the
 * "new" badge.
 */
public class CriteriaNew implements Criteria {

    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds) {

        ArrayList<String> results = new ArrayList<>();
        UserHaveCardHolderSingleton holder = UserHaveCardHolderSingleton.getInstance();

        // the input order is kept
        for (String cardId : cardIds) {
            if (holder.isRecentlyUpdated(cardId)) {
                results.add(cardId);
            }
        }
        return results;
    }
}
