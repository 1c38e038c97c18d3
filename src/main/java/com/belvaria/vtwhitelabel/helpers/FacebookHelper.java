/*
 * Wraps Facebook login and link sharing for the main activity. initFacebook must run first: it
 * creates the callback manager that onActivityResult feeds, registers the share and login
 * callbacks, and starts the profile and token trackers. A successful login posts the user's
 * profile and token through the activity's social helper, deferring to the profile tracker when no
 * profile is loaded yet; cancel and error report failure to the root activity. The token field is
 * shared by the login callback, both trackers and logout.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.activities.MainActivity;

import java.util.Arrays;

public class FacebookHelper {

    private static final String TAG = FacebookHelper.class.getSimpleName();

    /**
     * Set true on login success and false on cancel, error and logout.
     */
    private boolean loggedIn;
    /**
     * One-shot flag: set when login succeeds before a profile is available, so the profile tracker
     * posts the account details once the profile arrives, then clears it.
     */
    private boolean loginUsingProfileTracker;
    private AccessToken facebookAccessToken;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private MainActivity mainActivity;

    public FacebookHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void initFacebook() {

        loggedIn = false;
        loginUsingProfileTracker = false;

        // The SDK is initialized before the callback manager, share dialog and trackers below are
        // created.
        FacebookSdk.sdkInitialize(mainActivity);

        // Create a callbackManager to handle the login responses.
        callbackManager = CallbackManager.Factory.create();

        // Share dialog
        shareDialog = new ShareDialog(mainActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                VTLog.d(TAG, "Share dialog " + result.toString());
            }

            @Override
            public void onCancel() {
                VTLog.d(TAG, "Share dialog cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                VTLog.d(TAG, "Share dialog error " + error.getMessage());

            }
        });

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                FlurryAgent.logEvent("ftue_step_2_fbconnect");
                loggedIn = true;
                facebookAccessToken = AccessToken.getCurrentAccessToken();
                VTLog.d(TAG, "Signed in " + loginResult.getAccessToken());
                Profile profile = Profile.getCurrentProfile();
                // With no profile loaded yet, posting is deferred to the profile tracker;
                // otherwise the first name, full name, id and token are posted at once with
                // provider facebook.
                if (profile == null) {
                    loginUsingProfileTracker = true;
                } else {
                    VTLog.d(TAG, "Current profile " + profile.getName());
                    mainActivity.socialHelper.postUserSocialAccountDetails("", profile.getFirstName(), profile.getName(), profile.getId(), facebookAccessToken.getToken(), "facebook", null);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both clear the token and report the failure to the root
                // activity, which must be a MainActivity for the cast to succeed.
                loggedIn = false;
                VTLog.d(TAG, "Cancelled");
                facebookAccessToken = null;
                ((MainActivity)EngineGlobals.iRootActivity).onSocialLoginFailed();
            }

            @Override
            public void onError(FacebookException error) {
                loggedIn = false;
                VTLog.d(TAG, "Error " + error.getMessage());
                Toast.makeText(EngineGlobals.iApplicationContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                facebookAccessToken = null;
                ((MainActivity)EngineGlobals.iRootActivity).onSocialLoginFailed();
            }

        });

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // Acts only on the first profile change after a deferred login, reading the token
                // set by the login success or the token tracker.
                if (loginUsingProfileTracker) {
                    loginUsingProfileTracker = false;
                    VTLog.d(TAG, "Logging in using profile tracker ...");
                    VTLog.d(TAG, "Current profile " + currentProfile.getName());
                    mainActivity.socialHelper.postUserSocialAccountDetails("", currentProfile.getFirstName(), currentProfile.getName(), currentProfile.getId(), facebookAccessToken.getToken(), "facebook", null);
                }

            }
        };

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Keeps the stored token equal to whatever token the SDK reports as current.
                facebookAccessToken = currentAccessToken;
            }
        };

    }

    public void logInFacebook() {
        // Starts login from the root activity with public_profile and user_friends read
        // permissions; the outcome returns through onActivityResult to the login callback
        // registered in initFacebook.
        LoginManager.getInstance().logInWithReadPermissions(EngineGlobals.iRootActivity, Arrays.asList("public_profile", "user_friends"));
    }

    private boolean isFacebookInstalled() {
        // Returns true unless the package manager reports com.facebook.katana as not found.
        boolean isFacebookInstalled = true;
        try {
            EngineGlobals.iApplicationContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isFacebookInstalled = false;
        }
        return isFacebookInstalled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before initFacebook has created the callback manager are ignored.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        // Logs out, then stops both trackers; the null checks cover a helper whose initFacebook
        // never ran.
        LoginManager.getInstance().logOut();
        if(accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if(profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    public void logOutFacebook(GraphRequest.Callback callback) {
        // Clearing loginUsingProfileTracker also cancels any post still waiting on the profile
        // tracker.
        facebookAccessToken = null;
        LoginManager.getInstance().logOut();
        loggedIn = false;
        loginUsingProfileTracker = false;
    }

    public void shareOnFacebook(String bodyMessage, String link) {
        // Shows the dialog only when it can display link content, otherwise does nothing;
        // shareDialog exists only after initFacebook.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentTitle("")
                    .setContentDescription(bodyMessage)
                    .setContentUrl(Uri.parse(link))
                    .build();

            VTLog.d("LINK to share ", link);
            shareDialog.show(shareLinkContent);
        }
    }

}
