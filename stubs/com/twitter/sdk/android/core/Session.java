// Stand-in for the Twitter Kit's session (com.twitter.sdk.android.core.Session): an auth token and
// the id of the user it belongs to.
package com.twitter.sdk.android.core;

public class Session<T> {

    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return id;
    }
}
