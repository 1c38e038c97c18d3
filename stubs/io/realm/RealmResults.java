// Stand-in for Realm's query results (io.realm.RealmResults, 0.8x). Results are live, as Realm's
// are: every read runs the query again over the store, so objects added, changed or removed later
// show up.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private String sortField;
    private boolean sortAscending = true;

    RealmResults(RealmQuery<E> query, String sortField, boolean sortAscending) {
        this.query = query;
        this.sortField = sortField;
        this.sortAscending = sortAscending;
    }

    private List<E> rows() {
        return query.matches(sortField, sortAscending);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    /** Removes every object of the results from the Realm (inside a transaction). */
    @Override
    public void clear() {
        query.store().checkInTransaction();
        for (E object : rows()) {
            query.store().remove(object);
        }
    }

    public boolean isLoaded() {
        return true;
    }

    public void sort(String fieldName) {
        sort(fieldName, true);
    }

    public void sort(String fieldName, boolean sortAscending) {
        this.sortField = fieldName;
        this.sortAscending = sortAscending;
    }
}
