// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: the email or the
// provider account already belongs to another user.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
