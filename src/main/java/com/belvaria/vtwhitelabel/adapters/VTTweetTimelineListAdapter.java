/*
 * Wraps the Twitter kit timeline adapter so the inner views of a tweet row no longer respond to
 * touches. A tap on the row opens a two-button warning dialog instead. Choosing the left button
 * opens the tweet's permalink through an ACTION_VIEW intent, and either button dismisses the
 * dialog.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.twitter.sdk.android.core.IntentUtils;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class VTTweetTimelineListAdapter extends TweetTimelineListAdapter {
    public VTTweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        super(context, timeline);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass builds or rebinds the tweet row, and this method then changes only its
        // input handling.
        View row = super.getView(position, convertView, parent);

        // Disable the row's subviews and handle clicks on the row itself
        if(row instanceof ViewGroup) {
            // Disabling the subviews also disables the row, so the row has to be re-enabled
            // afterwards. That way it is the only view that takes the click.
            disableViewAndSubViews((ViewGroup) row);
        }
        row.setEnabled(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TwoButtonDialog noResponsibilityDialogue = new TwoButtonDialog(context,
                        context.getString(R.string.twitter_feed_item_click_warning_dialogue_text),
                        R.string.general_ok_btn,
                        R.string.general_cancel_btn);

                noResponsibilityDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up at click time. Locale.US keeps the numeric status
                        // id in ASCII digits in the URL.
                        String url = String.format(Locale.US, "https://twitter.com/%s/status/%d", getItem(position).user.screenName, getItem(position).getId());
                        launchTwitterPermalink(url, context);
                        noResponsibilityDialogue.dismiss();
                    }
                });

                noResponsibilityDialogue.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noResponsibilityDialogue.dismiss();
                    }
                });

                noResponsibilityDialogue.show();
            }
        });

        return row;
    }

    /**
     * When IntentUtils.safeStartActivity returns false, only a log entry is written; the user sees nothing.
     */
    private void launchTwitterPermalink(String permalink, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(permalink));

        // safeStartActivity reports false when no activity can handle the intent.
        if (!IntentUtils.safeStartActivity(context, intent)) {
            Fabric.getLogger().e("TweetUi", "Activity cannot be found to open permalink URI");
        }
    }

    /**
     * Nested ViewGroups are disabled and then searched recursively. Only leaf views also lose
     * click and long-click handling.
     */
    private void disableViewAndSubViews(ViewGroup container) {
        container.setEnabled(false);
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableViewAndSubViews((ViewGroup) child);
            } else {
                child.setEnabled(false);
                child.setClickable(false);
                child.setLongClickable(false);
            }
        }
    }
}
