// Stand-in for Realm's unrecoverable error (io.realm.exceptions.RealmError, 0.8x).
package io.realm.exceptions;

public class RealmError extends Error {

    public RealmError(String message) {
        super(message);
    }
}
