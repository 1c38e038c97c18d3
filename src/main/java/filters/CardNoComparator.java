/*
 * Orders Integer keys ascending or descending by the constructor flag, treating a null key as 0,
 * so null and 0 compare as equal.
 */
package filters;

import java.util.Comparator;

public class CardNoComparator implements Comparator {

    private boolean ascending;


    @Override
    public int compare(Object o1, Object o2) {
        Integer i1 = (Integer) o1;
        if(i1 == null){
            i1 = 0;
        }
        Integer i2 = (Integer) o2;
        if(i2 == null){
            i2 = 0;
        }
        return ascending ? i1.compareTo(i2) : i2.compareTo(i1);
    }

    public CardNoComparator(boolean isAscending) {
        this.ascending = isAscending;
    }
}
