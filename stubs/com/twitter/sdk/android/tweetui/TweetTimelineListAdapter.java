// Stand-in for the Twitter Kit's tweet list adapter
// (com.twitter.sdk.android.tweetui.TweetTimelineListAdapter): one row per tweet, showing its author's
// screen name and its text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetTimelineListAdapter extends TimelineListAdapter<Tweet> {

    public TweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        super(context, timeline);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Tweet tweet = getItem(position);
        row.setText("@" + tweet.user.screenName + "\n" + tweet.text);
        return row;
    }
}
