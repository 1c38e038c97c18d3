// Stand-in for the Twitter Kit's timeline list adapter
// (com.twitter.sdk.android.tweetui.TimelineListAdapter): the items of a timeline for a ListView. It
// loads the newest items when made and again on refresh; subclasses make the rows.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Identifiable;

import java.util.ArrayList;
import java.util.List;

public abstract class TimelineListAdapter<T extends Identifiable> extends BaseAdapter {

    protected final Context context;
    private final Timeline<T> timeline;
    private final List<T> items = new ArrayList<>();

    public TimelineListAdapter(Context context, Timeline<T> timeline) {
        this.context = context;
        this.timeline = timeline;
        refresh(null);
    }

    /** Replaces the items with the newest of the timeline; cb (may be null) hears how it went. */
    public void refresh(final Callback<TimelineResult<T>> cb) {
        timeline.next(null, new Callback<TimelineResult<T>>() {
            @Override
            public void success(Result<TimelineResult<T>> result) {
                items.clear();
                items.addAll(result.data.items);
                notifyDataSetChanged();
                if (cb != null) {
                    cb.success(result);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (cb != null) {
                    cb.failure(exception);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }
}
