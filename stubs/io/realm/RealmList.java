// Stand-in for Realm's to-many link (io.realm.RealmList, 0.8x): an ordered list of model objects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    /**
     * Always an in-memory list, unlike Realm, where a managed object's list is stored in the
     * Realm.
     */
    final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        items.add(location, object);
    }

    @Override
    public E set(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        return items.set(location, object);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }
}
