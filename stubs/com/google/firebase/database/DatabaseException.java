// Stand-in for Firebase Realtime Database's DatabaseException (a value that cannot be converted,
// a bad URL).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
