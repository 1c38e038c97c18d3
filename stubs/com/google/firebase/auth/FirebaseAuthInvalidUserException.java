// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException: no user has that email,
// or the credential is another user's.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
