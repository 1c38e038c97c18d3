package filters;

import callbacks.Criteria;

import java.util.ArrayList;
import java.util.TreeMap;

import singletons.UserHaveCardHolderSingleton;

public class CriteriaNoOwned implements Criteria {

    private boolean ascending;

    public CriteriaNoOwned(boolean isAscending){
        this.ascending = isAscending;

    }

    /**
     * Reorders the ids by getDuplicatesCount. Ids with equal counts keep their incoming order, and
     * every id is kept.
     */
    @Override
    public final ArrayList<String> filter(ArrayList<String> sortedIds) {

        // sort count map

        TreeMap<Integer, ArrayList<String>> sortedCountMap
                = new TreeMap<Integer, ArrayList<String>>(new NoOwnedComparator(ascending));

        ArrayList<String> results = new ArrayList<>();

        // loop through the selected ids that have already been filtered and sorted
        // and add them to a map that is sorted counts
        for(String cardId : sortedIds){

            Integer duplicatesCount
                    = UserHaveCardHolderSingleton.getInstance().getDuplicatesCount(cardId);

            ArrayList<String> cardsToAdd;
            // Ids that share a count go into one bucket. For example, A=2, B=0, C=2 sorted
            // ascending gives B, A, C.
            if(sortedCountMap.containsKey(duplicatesCount)){
                cardsToAdd = sortedCountMap.get(duplicatesCount);
            }else{
                cardsToAdd = new ArrayList<>();
            }
            cardsToAdd.add(cardId);

            // add them to the map
            sortedCountMap.put(duplicatesCount, cardsToAdd);

        }

        // loop through the sorted map and add the IDs to the results
        for(ArrayList<String> cardsToAdd : sortedCountMap.values()){
            for(String cardId : cardsToAdd){
                results.add(cardId);
            }
        }
        return results;
    }
}
