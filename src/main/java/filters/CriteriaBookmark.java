package filters;

import callbacks.Criteria;

import data.DataHolderSingleton;

import java.util.ArrayList;

public class CriteriaBookmark implements Criteria{


    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds){


        ArrayList<String> results = new ArrayList<>();
        // An id passes only if it appears in removedIds; the input order is kept, and the break
        // adds each input id at most once.
        ArrayList<String> removedIds = DataHolderSingleton.getInstance().removedIds;

        // loop through the ids and add each id to the results if it is bookmarked
        for(int i = 0; i < cardIds.size(); i++){

            for(int j = 0; j < removedIds.size(); j++){
                if(cardIds.get(i).equals(removedIds.get(j))){
                    results.add(cardIds.get(i));
                    break;
                }
            }
        }
        return results;
    }
}
