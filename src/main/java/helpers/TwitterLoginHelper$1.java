package helpers;

import activities.LoginActivityWl;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Callback<TwitterSession>
 */
public class TwitterLoginHelper$1 extends Callback<TwitterSession> {

    final TwitterLoginHelper helper;

    public TwitterLoginHelper$1(TwitterLoginHelper twitterLoginHelper) {
        super();
        helper = twitterLoginHelper;
    }

    /**
     * The session is passed on for Firebase sign-in.
     */
    @Override
    public final void success(Result<TwitterSession> result) {

        //noinspection ConstantConditions
        TwitterAuthToken authToken = result.data.getAuthToken();

        String token = authToken.secret;

        String tokenStr = authToken.token;

        helper.signInWithSession(result.data);
    }

    /**
     * Dismisses spinnerDialog, so the activity must be a LoginActivityWl whose spinnerDialog is
     * already set.
     */
    @Override
    public final void failure(TwitterException e) {
        GenericErrorSnackBarHelper.showSnackBar(
                helper.activity,
                helper.activity.getString(R.string.twitter_auth_failure),
                null
        );
        ((LoginActivityWl) helper.activity).spinnerDialog.dismiss();
    }

}
