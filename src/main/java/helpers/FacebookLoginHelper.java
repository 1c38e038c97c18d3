package helpers;

import activities.LoginActivityWl;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Shared state for FacebookLoginCallback, which reads firebaseAuth and activity and sets
 * accessToken.
 */
public class FacebookLoginHelper {

    public CallbackManager callbackManager;
    static final String TAG = FacebookLoginHelper.class.getSimpleName();
    public FirebaseAuth firebaseAuth;
    public LoginActivityWl activity;
    AccessToken accessToken;

}
