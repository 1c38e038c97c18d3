// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException: a wrong password,
// a badly formed email, a weak password, or a token that names nobody.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
