package com.belvaria.vtwhitelabel.activities;

import android.app.Activity;
import android.os.Bundle;

import com.belvaria.vtwhitelabel.customUI.TwitterFeedUI;

/**
 * Test screen (menu item test_twitter_feed) showing a Twitter timeline in a TwitterFeedUI. No account
 * name is given, so the timeline is built without a screen name.
 */
public class TwitterFeedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TwitterFeedUI(this, (String) null));
    }
}
