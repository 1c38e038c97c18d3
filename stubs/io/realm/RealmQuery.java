// Stand-in for Realm's query builder (io.realm.RealmQuery, 0.8x). Conditions are joined by AND;
// or() starts a new alternative, so a.b.or().c.d matches (a AND b) OR (c AND d), as in Realm.
// Field names may be dotted paths through links ("cardModel.collectionId").
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Object[]>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<Object[]>());
    }

    Realm.Store store() {
        return realm.store;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        // Only the path is checked; the value's type is not matched against the field's, while
        // Realm throws on such a mismatch.
        Realm.pathFields(clazz, fieldName);
        alternatives.get(alternatives.size() - 1).add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Object[]>());
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, true);
    }

    public RealmResults<E> findAllSorted(String fieldName, boolean sortAscending) {
        realm.checkOpen();
        Realm.pathFields(clazz, fieldName);
        return new RealmResults<>(this, fieldName, sortAscending);
    }

    public E findFirst() {
        List<E> rows = matches(null, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return matches(null, true).size();
    }

    List<E> matches(final String sortField, final boolean sortAscending) {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        for (RealmObject object : realm.store.objectsOf(clazz)) {
            if (matches(object)) {
                rows.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            final List<Field> path = Realm.pathFields(clazz, sortField);
            Collections.sort(rows, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> va = (Comparable<Object>) Realm.valueAt(a, path);
                    Comparable<Object> vb = (Comparable<Object>) Realm.valueAt(b, path);
                    int order = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
                    return sortAscending ? order : -order;
                }
            });
        }
        return rows;
    }

    private boolean matches(RealmObject object) {
        for (List<Object[]> conditions : alternatives) {
            boolean all = true;
            for (Object[] condition : conditions) {
                Object value = Realm.valueAt(object, Realm.pathFields(clazz, (String) condition[0]));
                if (!same(value, condition[1])) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue()
                    && ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }
}
