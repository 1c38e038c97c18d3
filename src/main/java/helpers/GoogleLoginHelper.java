/*
 * Holds the Google API client, Firebase auth and login activity for Google login.
 * SignInCompleteListener reads the activity from it; the class has no methods.
 */
package helpers;

import activities.LoginActivityWl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

public class GoogleLoginHelper {

    public GoogleApiClient googleApiClient;
    public FirebaseAuth firebaseAuth;
    public LoginActivityWl activity;

    static final String TAG = GoogleLoginHelper.class.getSimpleName();

}
