/*
 * Shows a user's Twitter timeline in a list, with a loading view, a "no feed" message that doubles
 * as a retry button, and pull-to-refresh. Everything is wired once in init(): it inflates the
 * layout, builds a UserTimeline, and hands it to a VTTweetTimelineListAdapter. The first page is
 * then requested from the timeline, and the list, spinner and message are switched between on
 * success and failure. Pull-to-refresh and the retry tap both go through the same adapter's
 * refresh(), and a scroll listener allows pull-to-refresh only when the list is at its very top.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.UserTimeline;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.VTTweetTimelineListAdapter;

public class TwitterFeedUI extends RelativeLayout implements View.OnClickListener
{
    public static final String TAG = TwitterFeedUI.class.getSimpleName();

    private ListView twitterFeedListView;
    private TextView twitterNoFeedAvailableTextView;
    private View vtLoading;

    protected RelativeLayout rootLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private VTTweetTimelineListAdapter timelineAdapter;

    /**
     * Screen name the timeline is built from; it must be set before init() runs, which is why the
     * String constructor assigns it before calling init(). The two XML constructors leave it
     * unassigned.
     */
    private String twitterAccountname;

    public TwitterFeedUI(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public TwitterFeedUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TwitterFeedUI(Context context, String twitterAccountname)
    {
        super(context);

        this.twitterAccountname = twitterAccountname;

        init(context);
    }

    private void init(Context context)
    {
        rootLayout = (RelativeLayout) inflate(getContext(), R.layout.activity_twitter_feed, this);
        swipeRefreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.twitter_feed_swipe_layout);

        twitterFeedListView = (ListView) findViewById(R.id.twitter_feed_list_view);
        twitterNoFeedAvailableTextView = (TextView) findViewById(R.id.twitter_no_feed_available_text);
        vtLoading = findViewById(R.id.twitter_loading);

        // While the adapter has no rows, the ListView shows the loading view in place of the list,
        // so the spinner is what appears until tweets arrive.
        twitterFeedListView.setEmptyView(vtLoading);
        twitterNoFeedAvailableTextView.setOnClickListener(this);

        final UserTimeline timeline = new UserTimeline.Builder()
                .screenName(twitterAccountname)
                .includeReplies(Boolean.valueOf(false)).includeRetweets(false)
                .build();

        timelineAdapter = new VTTweetTimelineListAdapter(context, timeline);
        twitterFeedListView.setAdapter(timelineAdapter);

        // Fetches the first page of the same timeline the adapter wraps. Success is only logged.
        // Failure hides the spinner and shows the "no feed" text, which onClick then treats as a
        // retry.
        timeline.next(null, new Callback<TimelineResult<Tweet>>()
        {
            public void success(Result<TimelineResult<Tweet>> result)
            {
                VTLog.d(TAG, "Success, User timeline loaded");
            }
            public void failure(TwitterException exception)
            {
                VTLog.d(TAG, "Failure\t" + exception.getMessage());

                vtLoading.setVisibility(GONE);
                twitterNoFeedAvailableTextView.setVisibility(VISIBLE);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is set explicitly, and both callbacks clear it, so it stops whether
                // the refresh succeeds or fails.
                swipeRefreshLayout.setRefreshing(true);
                timelineAdapter.refresh(new Callback<TimelineResult<Tweet>>()
                {
                    @Override
                    public void success(Result<TimelineResult<Tweet>> result)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void failure(TwitterException exception)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        twitterFeedListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Refresh stays disabled unless the check below passes, including when the list
                // has no child views yet.
                boolean enable = false;


                // Both conditions are needed. With the list scrolled down by 1 px, the first
                // visible position is still 0 but the first child's getTop() is -1, so refresh is
                // disabled and a downward drag scrolls the list instead of refreshing.
                if(twitterFeedListView != null && twitterFeedListView.getChildCount() > 0){
                    // check if the twitterFeedListView is at the top of the list
                    boolean firstItemVisible = twitterFeedListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = twitterFeedListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Only the "no feed" text is registered with this listener. The tap swaps it for the
        // spinner and reloads through the adapter. On failure the text comes back, so the user can
        // tap again.
        if(view.getId() == R.id.twitter_no_feed_available_text)
        {
            vtLoading.setVisibility(VISIBLE);
            twitterNoFeedAvailableTextView.setVisibility(GONE);

            timelineAdapter.refresh(new Callback<TimelineResult<Tweet>>()
            {
                public void success(Result<TimelineResult<Tweet>> result)
                {
                    vtLoading.setVisibility(GONE);
                }

                public void failure(TwitterException exception)
                {
                    twitterNoFeedAvailableTextView.setVisibility(VISIBLE);
                    vtLoading.setVisibility(GONE);
                }
            });
        }
    }
}
