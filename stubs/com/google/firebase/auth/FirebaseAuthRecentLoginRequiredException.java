// Stand-in for Firebase Authentication's FirebaseAuthRecentLoginRequiredException: an operation
// that needs a recent sign-in. Sign-ins here never grow old, so nothing throws it.
package com.google.firebase.auth;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthInvalidUserException {
    public FirebaseAuthRecentLoginRequiredException(String message) {
        super(message);
    }
}
