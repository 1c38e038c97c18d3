// Stand-in for Firebase Authentication's AuthCredential: what a provider gave to prove who the user
// is (see the *AuthProvider classes); FirebaseAuth turns it into a user.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    /** The email, Google ID token, Facebook access token or Twitter token. */
    final String token;
    /** The password or Twitter secret, else null. */
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
