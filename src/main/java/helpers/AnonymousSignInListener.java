package helpers;

import activities.LoginActivityWl;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * When anonymous sign-in completes, shows the spinner. On failure it dismisses the spinner dialog
 * without a message. Does nothing when the activity is null. A different activity type throws
 * ClassCastException.
 */
public class AnonymousSignInListener implements OnCompleteListener<Object> {


    final GuestLoginHelper helper;

    public AnonymousSignInListener(GuestLoginHelper helper){
        this.helper = helper;
    }

    @Override
    public final void a(Task<Object> task) {
        new StringBuilder("signInAnonymously:onComplete:").append(task.a());
        if(helper.activity != null) {
            ((LoginActivityWl) helper.activity).showSpinner();

            if (!task.a()) {
                task.c();
                ((LoginActivityWl) helper.activity).spinnerDialog.dismiss();
            }
        }
    }
}
