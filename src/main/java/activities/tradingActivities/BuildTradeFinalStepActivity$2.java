package activities.tradingActivities;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import helpers.FirebaseHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * The response body is used directly as the new listing id.
 */
class BuildTradeFinalStepActivity$2 implements Response.Listener<String> {
    final BuildTradeFinalStepActivity activity;

    BuildTradeFinalStepActivity$2(BuildTradeFinalStepActivity buildtradefinalstepactivity)
    {
        activity = buildtradefinalstepactivity;
    }

    @Override
    public void onResponse(String response) {
        final String listingId = response;
        Log.d(BuildTradeFinalStepActivity.TAG, (new StringBuilder("onResponse: comment == ")).append(activity.commentEditText.getText().toString()).toString());
        // A comment is posted only if it is not blank after trimming. The filter gets the
        // untrimmed text. With a comment, finishing waits until the chat post completes.
        if (!activity.commentEditText.getText().toString().trim().isEmpty()) {
            FirebaseHelper.postChatMessage(listingId, activity.commentEditText.filterProfanity(activity.commentEditText.getText().toString()), new BuildTradeFinalStepActivity$2$1(this));
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity.activity, activity.getResources().getString(R.string.success_listing_post_toast), 1).show();
            // 0 is the value of Activity.RESULT_CANCELED.
            activity.activity.setResult(0);
            activity.finish();
        }
    }
}
