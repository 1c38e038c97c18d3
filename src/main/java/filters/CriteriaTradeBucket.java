package filters;

import callbacks.Criteria;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.HashMap;

public class CriteriaTradeBucket implements Criteria {

    // returns the ids in the trade bucket; the given ids are ignored
    @Override
    public final ArrayList<String> filter(ArrayList<String> ids) {
        HashMap<String, Integer> cards
            = DataHolderSingleton.getInstance().countsById;

        ArrayList<String> cardIds = new ArrayList<>();
        // The order follows HashMap key iteration and is unspecified, so a sorting criteria must
        // come after this one if order matters.
        for(String id : cards.keySet()){
            cardIds.add(id);
        }

        return cardIds;
    }
}
