/*
 * Handles a Facebook login result on the login screen. On success the token is stored in the
 * shared FacebookLoginHelper and used to sign in to Firebase. A cancel clears the token, and an
 * error shows facebook_auth_failure and dismisses the spinner.
 */
package helpers;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Signs in to Firebase with the Facebook token from a login and reports failures on activity.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    /**
     * The helper's activity and firebaseAuth must be set before any callback fires, because both
     * are dereferenced without checks.
     */
    final FacebookLoginHelper helper;


    public FacebookLoginCallback (FacebookLoginHelper helper) {
        this.helper = helper;

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        this.helper.accessToken = loginResult.getAccessToken();
        Profile.getCurrentProfile();

        handleFacebookAccessToken(helper.accessToken);

    }
    private void handleFacebookAccessToken(AccessToken token) {

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // The listener is tied to activity.
        helper.firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(helper.activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // The spinner is shown when sign-in completes, and on failure it is
                        // dismissed again right after the message.
                        helper.activity.showSpinner();
                        if (!task.isSuccessful()) {
                            GenericErrorSnackBarHelper.showSnackBar(helper.activity, helper.activity.getString(R.string.facebook_auth_failure), null);
                            helper.activity.spinnerDialog.dismiss();
                            task.getException();
                        }

                    }
                });
    }

    @Override
    public void onCancel() {
        // A cancel only clears the token and shows no message.
        helper.accessToken = null;

    }

    @Override
    public void onError(FacebookException exception) {
        GenericErrorSnackBarHelper.showSnackBar(helper.activity, helper.activity.getString(R.string.facebook_auth_failure), null);
        helper.activity.spinnerDialog.dismiss();
        helper.accessToken = null;
    }
}
