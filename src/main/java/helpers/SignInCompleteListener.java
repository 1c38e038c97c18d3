package helpers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Runs when Firebase sign-in with a Google credential completes. The spinner is shown either way.
 * On failure, google_auth_failure is shown and the spinner dialog dismissed. activity must be
 * non-null.
 */
public class SignInCompleteListener implements OnCompleteListener<AuthResult> {

    final GoogleLoginHelper helper;

    public SignInCompleteListener(GoogleLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        new StringBuilder("signInWithCredential:onComplete:").append(task.isSuccessful());
        helper.activity.showSpinner();

        if (!task.isSuccessful()) {
            task.getException();

            GenericErrorSnackBarHelper.showSnackBar(helper.activity, helper.activity.getString(R.string.google_auth_failure), null);
            helper.activity.spinnerDialog.dismiss();
        }
    }
}
