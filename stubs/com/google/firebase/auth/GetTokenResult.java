// Stand-in for Firebase Authentication's GetTokenResult: an ID token of the signed-in user, which
// FirebaseAuth.userForIdToken turns back into that user (for the game-server stand-in).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
