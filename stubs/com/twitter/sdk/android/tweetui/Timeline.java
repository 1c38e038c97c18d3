// Stand-in for the Twitter Kit's timeline (com.twitter.sdk.android.tweetui.Timeline): a source of
// items, newest first, loaded a page at a time.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface Timeline<T> {

    /** Loads the items newer than sinceId (all the newest when null). */
    void next(Long sinceId, Callback<TimelineResult<T>> cb);
}
