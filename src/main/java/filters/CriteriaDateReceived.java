package filters;

import callbacks.Criteria;

import java.util.ArrayList;
import java.util.TreeMap;

import singletons.UserHaveCardHolderSingleton;

public class CriteriaDateReceived implements Criteria {

    private boolean ascending;

    public CriteriaDateReceived(boolean isAscending){
        this.ascending = isAscending;


    }

    /**
     * Reorders the ids by getMinTimestamp. Ids with equal timestamps keep their incoming order,
     * and no id is dropped.
     */
    @Override
    public final ArrayList<String> filter(ArrayList<String> sortedIds) {

        // map sorted by date received

        TreeMap<Long, ArrayList<String>> sortedCountMap
                = new TreeMap<Long, ArrayList<String>>(new DateReceivedComparator(ascending));

        ArrayList<String> results = new ArrayList<>();
        Long minTime;

        // loop through the selected ids that have already been filtered and sorted
        // and add them to a map that is sorted by date received
        for(String cardId : sortedIds){

            minTime = UserHaveCardHolderSingleton.getInstance().getMinTimestamp(cardId);


            ArrayList<String> cardsToAdd;
            // Ids that share a timestamp go into one bucket. For example, A=5, B=9, C=5 sorted
            // descending gives B, A, C.
            if(sortedCountMap.containsKey(minTime)){
                cardsToAdd = sortedCountMap.get(minTime);
            }else{
                cardsToAdd = new ArrayList<>();
            }
            cardsToAdd.add(cardId);


            // add them to the map
            sortedCountMap.put(minTime, cardsToAdd);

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
