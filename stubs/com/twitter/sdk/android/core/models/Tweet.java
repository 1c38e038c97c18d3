// Stand-in for the Twitter Kit's tweet (com.twitter.sdk.android.core.models.Tweet): its id, author
// and text.
package com.twitter.sdk.android.core.models;

public class Tweet implements Identifiable {

    public final long id;
    public final User user;
    public final String text;

    public Tweet(long id, User user, String text) {
        this.id = id;
        this.user = user;
        this.text = text;
    }

    @Override
    public long getId() {
        return id;
    }
}
