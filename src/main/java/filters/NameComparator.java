/*
 * Orders String keys by String.compareTo, reversed when the flag is false; case counts, so "Zed"
 * sorts before "abe" ascending.
 */
package filters;

import java.util.Comparator;

public class NameComparator implements Comparator {

    private boolean ascending;


    @Override
    public int compare(Object o1, Object o2) {
        String str1 = (String) o1;
        String str2 = (String) o2;

        return ascending ? str1.compareTo(str2) : str2.compareTo(str1);
    }

    public NameComparator(boolean isAscending) {
        this.ascending = isAscending;
    }
}
