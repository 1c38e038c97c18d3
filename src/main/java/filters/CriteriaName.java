package filters;

import callbacks.Criteria;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.TreeMap;

public class CriteriaName implements Criteria {

    private boolean ascending;

    public CriteriaName(boolean isAscending){
        this.ascending = isAscending;

    }

    /**
     * Reorders the ids by card name with NameComparator. Ids with equal names keep their incoming
     * order.
     */
    @Override
    public final ArrayList<String> filter(ArrayList<String> sortedIds) {


        // map sorted by card name

        TreeMap<String, ArrayList<String>> sortedCardNameMap = new TreeMap<String, ArrayList<String>>(new NameComparator(ascending));
        ArrayList<String> results = new ArrayList<>();


        // loop through the selected ids that have already been filtered and sorted
        // and add them to a map that is sorted by card name
        for(String cardId : sortedIds){

            String cardName = "";

            // ids without a card model are skipped
            try{
                // A missing card model makes getName throw NullPointerException. The empty catch
                // swallows it, so that id is skipped before any bucket is touched.
                cardName = DataHolderSingleton.getInstance().cardModelsById.get(cardId).getName();

                ArrayList<String> cardsToAdd;
                if(sortedCardNameMap.containsKey(cardName)){
                    cardsToAdd = sortedCardNameMap.get(cardName);
                }else{
                    cardsToAdd = new ArrayList<>();
                }
                cardsToAdd.add(cardId);


                // add them to the map
                sortedCardNameMap.put(cardName, cardsToAdd);
            }catch(NullPointerException e){


            }

        }

        // loop through the sorted map and add the IDs to the results
        for(ArrayList<String> cardsToAdd : sortedCardNameMap.values()){
            for(String cardId : cardsToAdd){
                results.add(cardId);
            }
        }
        return results;
    }
}
