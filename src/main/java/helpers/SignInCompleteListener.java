package helpers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Runs when Firebase sign-in with a Google credential completes. The spinner is shown either way.
 * On failure, google_auth_failure is shown and the spinner dialog dismissed. loginActivity must be
 * non-null.
 */
public class SignInCompleteListener implements OnCompleteListener<Object> {

    final GoogleLoginHelper helper;

    public SignInCompleteListener(GoogleLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void a(Task<Object> task) {
        new StringBuilder("signInWithCredential:onComplete:").append(task.a());
        helper.loginActivity.showSpinner();

        if (!task.a()) {
            task.c();

            GenericErrorSnackBarHelper.showSnackBar(helper.loginActivity, helper.loginActivity.getString(R.string.google_auth_failure), null);
            helper.loginActivity.spinnerDialog.dismiss();
        }
    }
}
