// Stand-in for the Twitter Kit's app credentials (com.twitter.sdk.android.core.TwitterAuthConfig).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /** The request code of the authorize screen. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
