// Stand-in for the Twitter Kit (com.twitter.sdk.android.Twitter, Fabric era): the kit given to
// Fabric.with, with its app's auth config, and the manager of the signed-in Twitter session.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private static final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
