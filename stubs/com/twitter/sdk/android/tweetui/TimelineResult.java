// Stand-in for the Twitter Kit's timeline page (com.twitter.sdk.android.tweetui.TimelineResult): the
// items a timeline load gave.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class TimelineResult<T> {

    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
