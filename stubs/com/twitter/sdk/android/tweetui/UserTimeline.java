// Stand-in for the Twitter Kit's user timeline (com.twitter.sdk.android.tweetui.UserTimeline): the
// tweets of one account, made by its Builder. No Twitter server is reached, so there are no tweets to
// load: every load succeeds with an empty page.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;

public class UserTimeline implements Timeline<Tweet> {

    private final String screenName;
    private final Boolean includeReplies;
    private final Boolean includeRetweets;

    private UserTimeline(String screenName, Boolean includeReplies, Boolean includeRetweets) {
        this.screenName = screenName;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        cb.success(new Result<>(new TimelineResult<>(new ArrayList<Tweet>())));
    }

    public static class Builder {

        private String screenName;
        private Boolean includeReplies;
        private Boolean includeRetweets;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder includeReplies(Boolean includeReplies) {
            this.includeReplies = includeReplies;
            return this;
        }

        public Builder includeRetweets(Boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, includeReplies, includeRetweets);
        }
    }
}
