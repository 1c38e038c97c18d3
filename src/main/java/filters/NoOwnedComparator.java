/*
 * Orders Integer counts ascending or descending by the constructor flag; with false, counts 3, 1,
 * 2 come out as 3, 2, 1.
 */
package filters;

import java.util.Comparator;

public class NoOwnedComparator implements Comparator {

    private boolean ascending;


    @Override
    public int compare(Object o1, Object o2) {
        Integer i1 = (Integer) o1;
        Integer i2 = (Integer) o2;

        return ascending ? i1.compareTo(i2) : i2.compareTo(i1);
    }

    public NoOwnedComparator(boolean isAscending) {
        this.ascending = isAscending;
    }
}
