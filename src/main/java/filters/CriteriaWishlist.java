package filters;

import callbacks.Criteria;

import data.DataHolderSingleton;

import java.util.ArrayList;

public class CriteriaWishlist implements Criteria {


    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds) {


        ArrayList<String> results = new ArrayList<>();
        // An id passes only if it is in selectedIds; the output keeps the input order, and the
        // break stops one id being added twice.
        ArrayList<String> selectedIds
            =  DataHolderSingleton.getInstance().selectedIds;

        // loop through the ids and add each id to the results if it is selected
        for(int i = 0; i < cardIds.size(); i++){

            for(int j = 0; j < selectedIds.size(); j++){
                if(cardIds.get(i).equals(selectedIds.get(j))){
                    results.add(cardIds.get(i));
                    break;
                }
            }
        }
        return results;
    }
}
