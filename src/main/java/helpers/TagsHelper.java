/*
 * Answers tag queries from the shared DataHolderSingleton: per-id counts in countsById, plus the
 * string id lists selectedIds and removedIds.
 */
package helpers;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TagsHelper {
    /**
     * Returns the stored count for the id, or 0 when the id has no entry.
     */
    public static int getTagCount(String id) {

        HashMap<String, Integer> countsById = DataHolderSingleton.getInstance().countsById;
        if (countsById.containsKey(id)) {
            return countsById.get(id);
        } else {
            return 0;
        }
    }

    /**
     * Returns the numeric value of the id if it is among the selected ids, else 0.
     */
    public static int getSelectedIdValue(String id) {
        // Matches by string equality, then parses the matched id itself, so "7" yields 7. A
        // non-numeric match throws NumberFormatException, and an absent id and the id "0" both
        // return 0. getRemovedIdValue works the same way on removedIds.
        int value = 0;
        for (String selectedId : DataHolderSingleton.getInstance().selectedIds) {
            if (selectedId.equals(id)) {
                value = Integer.valueOf(selectedId);
                break;
            }
        }
        return value;
    }

    /**
     * Returns the numeric value of the id if it is among the removed ids, else 0.
     */
    public static int getRemovedIdValue(String id) {
        int value = 0;
        for (String removedId : DataHolderSingleton.getInstance().removedIds) {
            if (removedId.equals(id)) {
                value = Integer.valueOf(removedId);
                break;
            }
        }
        return value;
    }

    public static ArrayList<String> getAllTagNames() {
        ArrayList<String> names = new ArrayList<>();
        HashMap<String, Integer> countsById = DataHolderSingleton.getInstance().countsById;

        // Collects the keys of countsById in HashMap iteration order, which is unspecified and may
        // change as the map changes.
        Iterator it = countsById.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            names.add(pair.getKey().toString());
        }

        return names;
    }
}
