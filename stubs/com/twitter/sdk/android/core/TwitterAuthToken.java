// Stand-in for the Twitter Kit's OAuth token (com.twitter.sdk.android.core.TwitterAuthToken).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
