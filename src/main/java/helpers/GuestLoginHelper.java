/*
 * Holds the activity and Firebase auth for guest sign-in. AnonymousSignInListener reads the
 * activity from it and requires a LoginActivityWl there.
 */
package helpers;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

public class GuestLoginHelper {

    public
    FirebaseAuth firebaseAuth;
    public Activity activity;
    static final String TAG = GuestLoginHelper.class.getSimpleName();


    public GuestLoginHelper(Activity activity, FirebaseAuth auth){
        this.activity = activity;
        this.firebaseAuth = auth;
    }
}
