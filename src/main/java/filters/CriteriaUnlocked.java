package filters;

import callbacks.Criteria;

import java.util.ArrayList;

import singletons.UserHaveCardHolderSingleton;

/**
 * Keeps the cards with at least one copy that is not locked, so free to trade. Cards not owned
 * have no copies and are dropped.
 */
public class CriteriaUnlocked implements Criteria {

    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds) {

        ArrayList<String> results = new ArrayList<>();
        UserHaveCardHolderSingleton holder = UserHaveCardHolderSingleton.getInstance();

        // the input order is kept
        for (String cardId : cardIds) {
            if (holder.getUnlockedDuplicatesCount(cardId) > 0) {
                results.add(cardId);
            }
        }
        return results;
    }
}
