package helpers;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Callback<TwitterSession>
 */
public class TwitterAccMergeHelper$1 extends Callback<TwitterSession> {

    final TwitterAccMergeHelper helper;

    public TwitterAccMergeHelper$1(TwitterAccMergeHelper twitterLoginHelper) {
        super();
        helper = twitterLoginHelper;
    }

    /**
     * A successful Twitter login goes to the provider check before anything is linked.
     */
    @Override
    public final void success(Result<TwitterSession> result) {

        //noinspection ConstantConditions
        TwitterAuthToken authToken = result.data.getAuthToken();

        String token = authToken.secret;

        String tokenStr = authToken.token;

        helper.handleTwitterSession(result.data);
    }

    /**
     * No spinner is running yet at this point, so only a snackbar is shown.
     */
    @Override
    public final void failure(TwitterException e) {
        GenericErrorSnackBarHelper.showSnackBar(
                helper.activity,
                helper.activity.getString(R.string.provider_auth_fail),
                null
        );
    }

}
