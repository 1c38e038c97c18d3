// Stand-in for Realm's model base class (io.realm.RealmObject, 0.8x). Model objects are plain Java
// objects; a managed one remembers the in-memory store of the Realm that holds it.
package io.realm;

public abstract class RealmObject {

    Realm.Store store;

    public void removeFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
