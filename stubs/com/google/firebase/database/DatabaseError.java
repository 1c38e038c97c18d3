// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree has no access
// rules and no network, so no listener is ever cancelled and nothing makes one of these.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
