/*
 * Keeps the ids whose entry in the holder's userHaveCardsByCmId map reports a duplicates size
 * above 1, in input order; ids with no entry in that map are dropped.
 */
package filters;

import callbacks.Criteria;

import java.util.ArrayList;

import singletons.UserHaveCardHolderSingleton;

public class CriteriaDuplicates implements Criteria{

    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds) {

        ArrayList<String> results = new ArrayList<>();

        // loop through the ids and add each id to the results if it has duplicates
        for(String cardId : cardIds){
            UserHaveCardHolderSingleton holder
                    = UserHaveCardHolderSingleton.getInstance();

            // A size of exactly 1 counts as no duplicate, so an id needs at least two entries to
            // pass.
            boolean hasDuplicates
                    = (holder.userHaveCardsByCmId.containsKey(cardId))
                    ? holder.userHaveCardsByCmId.get(cardId).getDuplicatesSize() > 1
                    : false;

            if(hasDuplicates)
                results.add(cardId);
        }

        return results;
    }
}
