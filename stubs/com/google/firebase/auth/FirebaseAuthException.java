// Stand-in for Firebase Authentication's FirebaseAuthException: why a sign-in, link or
// re-authentication failed (see the subclasses).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
