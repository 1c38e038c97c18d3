/*
 * Orders Long timestamps ascending or descending by the constructor flag; unlike CardNoComparator
 * it does not replace null, so a null key throws.
 */
package filters;

import java.util.Comparator;

public class DateReceivedComparator implements Comparator {

    private boolean ascending;


    @Override
    public int compare(Object o1, Object o2) {
        Long i1 = (Long) o1;
        Long i2 = (Long) o2;

        return ascending ? i1.compareTo(i2) : i2.compareTo(i1);
    }

    public DateReceivedComparator(boolean isAscending) {
        this.ascending = isAscending;
    }
}
