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
 * Signs in to Firebase with the Facebook token from a login and reports failures on loginActivity.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final FacebookLoginHelper helper;


    public FacebookLoginCallback (FacebookLoginHelper helper) {
        this.helper = helper;

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Stored on the helper. onCancel and onError set it back to null.
        this.helper.accessToken = loginResult.a;
        Profile.a();

        handleFacebookAccessToken(helper.accessToken);

    }
    private void handleFacebookAccessToken(AccessToken token) {

        AuthCredential credential = FacebookAuthProvider.a(token.d);
        // The listener is tied to loginActivity.
        helper.firebaseAuth.a(credential)
                .addOnCompleteListener(helper.loginActivity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // The spinner is shown on every outcome but dismissed here only on
                        // failure, so on success it stays up.
                        helper.loginActivity.showSpinner();
                        if (!task.a()) {
                            GenericErrorSnackBarHelper.showSnackBar(helper.loginActivity, helper.loginActivity.getString(R.string.facebook_auth_failure), null);
                            helper.loginActivity.spinnerDialog.dismiss();
                            task.c();
                        }

                    }
                });
    }

    @Override
    public void onCancel() {
        helper.accessToken = null;

    }

    @Override
    public void onError(FacebookException exception) {
        // The message and dismissal match the failure path of the Firebase sign-in.
        GenericErrorSnackBarHelper.showSnackBar(helper.loginActivity, helper.loginActivity.getString(R.string.facebook_auth_failure), null);
        helper.loginActivity.spinnerDialog.dismiss();
        helper.accessToken = null;
    }
}
