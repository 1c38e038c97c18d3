/*
 * Handles the end of an anonymous Firebase sign-in for the guest flow. If the helper holds an
 * activity, the spinner is shown on every completion. On failure, the spinner dialog is then
 * dismissed.
 */
package helpers;

import activities.LoginActivityWl;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class AnonymousSignInListener implements OnCompleteListener<AuthResult> {


    final GuestLoginHelper helper;

    public AnonymousSignInListener(GuestLoginHelper helper){
        this.helper = helper;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        new StringBuilder("signInAnonymously:onComplete:").append(task.isSuccessful());
        if(helper.activity != null) {
            ((LoginActivityWl) helper.activity).showSpinner();

            if (!task.isSuccessful()) {
                task.getException();
                ((LoginActivityWl) helper.activity).spinnerDialog.dismiss();
            }
        }
    }
}
