// Stand-in for the Twitter Kit's session manager (com.twitter.sdk.android.core.SessionManager): it
// keeps the session of the last authorization.
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
