package activities.tradingActivities;

import android.widget.Toast;

import callbacks.VtCallback;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Runs after the comment is posted as a chat message. It shows the same toast and result as the
 * path with no comment. Toast duration 1 is LENGTH_LONG, and result 0 is RESULT_CANCELED.
 */
class BuildTradeFinalStepActivity$2$1 implements VtCallback {
    final BuildTradeFinalStepActivity$2 parent;

    BuildTradeFinalStepActivity$2$1(BuildTradeFinalStepActivity$2 listener)
    {
        parent = listener;
    }

    @Override
    public final void onComplete() {
        Toast.makeText(parent.activity.activity, parent.activity.getResources().getString(R.string.success_listing_post_toast), 1).show();
        parent.activity.activity.setResult(0);
        parent.activity.finish();
    }
}
