/*
 * Signs a user into Firebase with a Twitter login. SessionCallback receives the Twitter SDK's
 * result and passes the session to signInWithSession, which turns the session's token and secret
 * into a Firebase credential and signs in. The activity must be a LoginActivityWl, since both the
 * completion and the failure paths cast it to show or dismiss that screen's spinner.
 */
package helpers;

import activities.LoginActivityWl;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TwitterLoginHelper {
    private static final String TAG = TwitterLoginHelper.class.getSimpleName();

    public Activity activity;
    public FirebaseAuth firebaseAuth;
    /**
     * The constructor does not set this; callers assign it themselves.
     */
    public TwitterAuthClient authClient;

    public TwitterLoginHelper(Activity activity, FirebaseAuth auth) {
        this.activity = activity;
        this.firebaseAuth = auth;
    }

    /**
     * Only failures get handling here: a successful sign-in just shows the spinner and leaves the
     * rest to the activity.
     */
    public final void signInWithSession(TwitterSession session) {
        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token, session.getAuthToken().secret
        );

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public final void onComplete(Task<AuthResult> task) {
                        ((LoginActivityWl) activity).showSpinner();

                        if (!task.isSuccessful()) {
                            GenericErrorSnackBarHelper.showSnackBar(
                                    activity,
                                    activity.getString(R.string.twitter_auth_failure),
                                    null
                            );

                            ((LoginActivityWl) activity).spinnerDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Takes the result of the Twitter login that the helper starts.
     */
    public static class SessionCallback extends Callback<TwitterSession> {

        final TwitterLoginHelper helper;

        public SessionCallback(TwitterLoginHelper twitterLoginHelper) {
            super();
            helper = twitterLoginHelper;
        }

        @Override
        public final void success(Result<TwitterSession> result) {
            helper.signInWithSession(result.data);
        }

        @Override
        public final void failure(TwitterException e) {
            // A failed Twitter login never reaches Firebase; it shows the same Twitter failure
            // message and dismisses the login spinner.
            GenericErrorSnackBarHelper.showSnackBar(
                    helper.activity,
                    helper.activity.getString(R.string.twitter_auth_failure),
                    null
            );
            ((LoginActivityWl) helper.activity).spinnerDialog.dismiss();
        }

    }
}
