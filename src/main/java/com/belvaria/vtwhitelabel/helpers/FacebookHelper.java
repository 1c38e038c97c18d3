package com.belvaria.vtwhitelabel.helpers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.d;
import com.facebook.e;
import com.facebook.h;
import com.facebook.j;
import com.facebook.login.f;
import com.facebook.login.g;
import com.facebook.m;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.c;
import com.facebook.x;
import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.activities.MainActivity;

import java.util.Arrays;

public class FacebookHelper {

    private static final String TAG = FacebookHelper.class.getSimpleName();

    private boolean loggedIn;
    private boolean loginUsingProfileTracker;
    private AccessToken facebookAccessToken;
    private e callbackManager;
    private c shareDialog;
    private x profileTracker;
    private d accessTokenTracker;
    private MainActivity mainActivity;

    public FacebookHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Resets both login flags and creates the callback manager, share dialog and trackers.
     * onActivityResult ignores results until this has run, and shareOnFacebook uses the dialog
     * made here.
     */
    public void initFacebook() {

        loggedIn = false;
        loginUsingProfileTracker = false;

        m.a(mainActivity);

        // Create a callbackManager to handle the login responses.
        callbackManager = e.a_2.a();

        // Share dialog
        shareDialog = new c(mainActivity);
        shareDialog.a(callbackManager, new h<com.facebook.share.a_2.a_3>() {
            @Override
            public void onSuccess(com.facebook.share.a_2.a_3 result) {
                VTLog.d(TAG, "Share dialog " + result.toString());
            }

            @Override
            public void onCancel() {
                VTLog.d(TAG, "Share dialog cancelled");
            }

            @Override
            public void onError(j error) {
                VTLog.d(TAG, "Share dialog error " + error.getMessage());

            }
        });

        f.a().a(callbackManager, new h<g>() {

            @Override
            public void onSuccess(g loginResult) {
                FlurryAgent.logEvent("ftue_step_2_fbconnect");
                loggedIn = true;
                facebookAccessToken = AccessToken.a();
                VTLog.d(TAG, "Signed in " + loginResult.a());
                Profile profile = Profile.a();
                // With no profile available yet, the account details are posted later by the
                // profile tracker instead of here.
                if (profile == null) {
                    loginUsingProfileTracker = true;
                } else {
                    VTLog.d(TAG, "Current profile " + profile.d());
                    mainActivity.socialHelper.postUserSocialAccountDetails("", profile.e(), profile.d(), profile.c(), facebookAccessToken.b(), "facebook", null);
                }
            }

            // Both failure paths clear the token and cast EngineGlobals.iRootActivity to
            // MainActivity, so the root activity must be a MainActivity.
            @Override
            public void onCancel() {
                loggedIn = false;
                VTLog.d(TAG, "Cancelled");
                facebookAccessToken = null;
                ((MainActivity)EngineGlobals.iRootActivity).onSocialLoginFailed();
            }

            @Override
            public void onError(j error) {
                loggedIn = false;
                VTLog.d(TAG, "Error " + error.getMessage());
                Toast.makeText(EngineGlobals.iApplicationContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                facebookAccessToken = null;
                ((MainActivity)EngineGlobals.iRootActivity).onSocialLoginFailed();
            }

        });

        profileTracker = new x() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // The flag is cleared before posting, so only the first profile change after a
                // deferred login posts the account details.
                if (loginUsingProfileTracker) {
                    loginUsingProfileTracker = false;
                    VTLog.d(TAG, "Logging in using profile tracker ...");
                    VTLog.d(TAG, "Current profile " + currentProfile.d());
                    mainActivity.socialHelper.postUserSocialAccountDetails("", currentProfile.e(), currentProfile.d(), currentProfile.c(), facebookAccessToken.b(), "facebook", null);
                }

            }
        };

        accessTokenTracker = new d() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Keeps facebookAccessToken in step with the current token, so later posts use the
                // latest one.
                facebookAccessToken = currentAccessToken;
            }
        };

    }

    /**
     * Asks for the public_profile and user_friends permissions. The result comes back through
     * onActivityResult.
     */
    public void logInFacebook() {
        f.a().a(EngineGlobals.iRootActivity, Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * The app is treated as installed unless the package manager throws NameNotFoundException for
     * com.facebook.katana.
     */
    private boolean isFacebookInstalled() {
        boolean isFacebookInstalled = true;
        try {
            EngineGlobals.iApplicationContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isFacebookInstalled = false;
        }
        return isFacebookInstalled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        f.a().b();
        // The trackers exist only after initFacebook, hence the null checks.
        if(accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if(profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    public void logOutFacebook(GraphRequest.b callback) {
        // Clears the token and both flags so that a later login starts from the same state as a
        // fresh init.
        facebookAccessToken = null;
        f.a().b();
        loggedIn = false;
        loginUsingProfileTracker = false;
    }

    public void shareOnFacebook(String bodyMessage, String link) {
        // Nothing is shown when the dialog cannot present link content.
        if(c.a(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.a_2()
                    .b("")
                    .a(bodyMessage)
                    .a(Uri.parse(link))
                    .a();

            VTLog.d("LINK to share ", link);
            shareDialog.a(shareLinkContent);
        }
    }

}
