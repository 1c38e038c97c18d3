// Stand-in for Firebase Authentication's GoogleAuthProvider: a credential from the ID token of a
// Google Sign-In account (GoogleSignInAccount.getIdToken()).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, null);
    }
}
