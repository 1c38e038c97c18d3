package filters;

import callbacks.Criteria;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.TreeMap;

public class CriteriaCardNo implements Criteria {

    private boolean ascending;

    public CriteriaCardNo(boolean isAscending){
        this.ascending = isAscending;

    }

    /**
     * Reorders the ids by card number (getCcid). Ids with the same number keep their incoming
     * order, and ids without a card model are dropped.
     */
    @Override
    public final ArrayList<String> filter(ArrayList<String> sortedIds) {


        // map sorted by card number

        TreeMap<Integer, ArrayList<String>> sortedCardNoMap = new TreeMap<Integer, ArrayList<String>>(new CardNoComparator(ascending));
        ArrayList<String> results = new ArrayList<>();

        // loop through the selected ids that have already been filtered and sorted
        // and add them to a map that is sorted by card number
        for(String cardId : sortedIds){

            Integer cardNo = 0;

            if (DataHolderSingleton.getInstance().cardModelsById.get(cardId) != null){
                cardNo = DataHolderSingleton.getInstance().cardModelsById.get(cardId).getCcid();

                ArrayList<String> cardsToAdd;
                // Ids that share a number go into one bucket. For example, A=7, B=3, C=7 sorted
                // ascending gives B, A, C.
                if(sortedCardNoMap.containsKey(cardNo)){
                    cardsToAdd = sortedCardNoMap.get(cardNo);
                }else{
                    cardsToAdd = new ArrayList<>();
                }
                cardsToAdd.add(cardId);

                // add them to the map
                sortedCardNoMap.put(cardNo, cardsToAdd);
            }

        }

        // loop through the sorted map and add the IDs to the results
        for(ArrayList<String> cardsToAdd : sortedCardNoMap.values()){
            for(String cardId : cardsToAdd){
                results.add(cardId);
            }
        }
        return results;
    }
}
