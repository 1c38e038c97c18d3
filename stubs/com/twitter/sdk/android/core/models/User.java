// Stand-in for the Twitter Kit's user (com.twitter.sdk.android.core.models.User): the author of a
// tweet.
package com.twitter.sdk.android.core.models;

public class User {

    public final String screenName;

    public User(String screenName) {
        this.screenName = screenName;
    }
}
