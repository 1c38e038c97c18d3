package com.belvaria.vtwhitelabel.helpers;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.Plus;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.scenes.SplashScene;

/**
 * Google sign-in flow for MainActivity. The activity forwards its lifecycle and client callbacks
 * here, and init casts it to the client's callback types, so it must implement them.
 */
public class SocialHelper {
    private static final int STATE_DEFAULT = 0;
    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private MainActivity act;
    private GoogleApiClient mGoogleApiClient;
    /* Track whether the sign-in button has been clicked so that we know to resolve
   * all issues preventing sign-in without waiting.
   */
    private boolean mSignInClicked;
    /* Store the connection result from onConnectionFailed callbacks so that we can
   * resolve them when the user clicks sign-in.
   */
    private ConnectionResult mConnectionResult;
    private int mSignInProgress;
    /**
     * Set only by onStop while connected, so onStart reconnects after the app returns. Cleared by
     * init and disconnect.
     */
    private boolean wasLoggedIn = false;
    /**
     * True while a resolution activity is open. Its result comes back through onActivityResult,
     * which clears the flag.
     */
    private boolean mIntentInProgress;

    public void onCreate(MainActivity mainActivity) {
        act = mainActivity;
        init();
    }

    /**
     * Builds a new client each call. resolveSignInError calls this again when no failure is
     * stored, replacing the earlier client.
     */
    private void init() {
        wasLoggedIn = false;
        // Initializing google plus api client
        mGoogleApiClient = new GoogleApiClient.Builder(act)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) act)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) act)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    public void onStart() {
        String socialAccountType = SharedPrefsHelper.getSocialNetworkType();

        // Reconnects only for a stored "google" account type that was connected when the app last
        // stopped.
        if ((socialAccountType != null) && (wasLoggedIn) && ("google".equals(socialAccountType))) {
            mGoogleApiClient.connect();
        }

    }

    /**
     * The cast requires the root activity to be a MainActivity.
     */
    public void connectionFailed() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        ((MainActivity) EngineGlobals.iRootActivity).onSocialLoginFailed();
    }

    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            // Remembered so onStart restores the connection.
            wasLoggedIn = true;
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Order matters. First try to start a resolution. Only if none is running, store the result,
     * keep resolving if sign-in was clicked, and check the services version.
     */
    public void gPlusOnConnectionFailed(ConnectionResult connectionResult, MainActivity activity) {
        try {
            if (!mIntentInProgress) {
                if (connectionResult.hasResolution()) {
                    try {
                        mIntentInProgress = true;
                        // RC_SIGN_IN routes the outcome to onActivityResult.
                        activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                                RC_SIGN_IN, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        // The intent was canceled before it was sent.  Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        mIntentInProgress = false;
                        mGoogleApiClient.connect();
                    }
                }
            }
        } catch (Exception e) {
            // Other exceptions are only logged, and the flow continues to the storing step below.
            e.printStackTrace();
        }

        // Skipped while a resolution activity is open.
        if (!mIntentInProgress) {
            // Store the ConnectionResult so that we can use it later when the user clicks
            // 'sign-in'.
            mConnectionResult = connectionResult;
            if (mSignInClicked) {
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
            }

            checkIfGoogleServicesAreUpToDate(connectionResult);
        }
    }

    /**
     * Only status 2 shows the Play services error dialog. Every other status is ignored.
     */
    private void checkIfGoogleServicesAreUpToDate(ConnectionResult connectionResult) {
        int status = connectionResult.getErrorCode();
        switch (status) {
            case 2: // service version update required
                try {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, EngineGlobals.iRootActivity, 0);
                    dialog.show();
                } catch (Exception e) {
                    // Catches failures to build or show the dialog, such as a null dialog, so they
                    // never break the failure callback.
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onConnected(Bundle arg0) {
        // We've resolved any connection errors.  mGoogleApiClient can be used to
        // access Google APIs on behalf of the user.
        mSignInClicked = false;
        // Analytics event for this onboarding step.
        FlurryAgent.logEvent("ftue_step_2_googconnect");
        getGPlusUserInfo();
    }

    public void disconnect() {
        try {
            if(mGoogleApiClient.isConnected()){
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // In finally so onStart never reconnects after a sign-out, even if signing out throws.
            wasLoggedIn = false;
        }
    }

    /**
     * @param requestCode
     * @param responseCode
     * @param intent
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Returns true only for the sign-in request code, so the caller knows the result was
        // handled here.
        if (requestCode == RC_SIGN_IN) {
            if (responseCode != act.RESULT_OK) {
                // Any result other than OK counts as a failed login and stops automatic
                // resolution.
                mSignInClicked = false;
                connectionFailed();
            } else {
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
            // Cleared for both outcomes so the next connection failure can start a new resolution.
            mIntentInProgress = false;
            return true;
        }
        return false;
    }

    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    /**
     * Resolve connection errors from the app explicitly trying to sign in.
     */
    private void resolveSignInError() {
        // With no stored failure there is nothing to resolve, so the client is disconnected, rebuilt
        // and reconnected. Failures reported meanwhile are stored and resolved, as sign-in was clicked.
        if (mConnectionResult == null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
            init();
            mSignInClicked = true;
            mIntentInProgress = false;
            mGoogleApiClient.connect();
        } else {
            if (mConnectionResult.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    act.startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
                            RC_SIGN_IN, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent.  Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Method called when user clicks the login button for G+
     */
    public void gPlusSignInClicked() {
        // A connect is started before the check below. While it is pending, a failure it reports
        // is resolved, as sign-in was clicked; otherwise resolution runs in the same call.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }

        mSignInClicked = true;
        if (!mGoogleApiClient.isConnecting()) {
            resolveSignInError();
        }

    }

    private void getGPlusUserInfo() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String lastname = currentUser.getName().getFamilyName();
                String firstname = currentUser.getName().getGivenName();
                String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                String id = currentUser.getId();
                getToken(email, firstname, lastname, id);
            }
        } catch (Exception ex) {
            // Any error reading the profile, such as a missing name, revokes access and reports a
            // failed login.
            ex.printStackTrace();
            revokeAccessAndDisconnect();
            connectionFailed();
        }
    }

    /**
     * Get token for authentication after Google+ server verification
     *
     * @param email
     * @param firstname
     * @param lastname
     * @param socialId
     */
    private void getToken(final String email, final String firstname, final String lastname, final String socialId) {

        // Fetching the token is a blocking network call, so it runs in doInBackground.
        // onPostExecute runs on the UI thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String scope = "oauth2:email";
                try {
                    return GoogleAuthUtil.getToken(act, email, scope);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Null marks failure. onPostExecute logs it and reports a failed login.
                return null;
            }

            protected void onPostExecute(final String token) {

                if (token != null) {
                    postUserSocialAccountDetails(token, firstname, lastname, email, socialId, "google", null);
                } else {
                    VTLog.d("TOKEN", "retrieved null token");
                    connectionFailed();
                }
            }

        };
        task.execute();

    }

    /**
     * Process data from a social network and register / login on the server
     *
     * @param token
     * @param firstname
     * @param lastname
     * @param email
     * @param socialId
     * @param accountType
     * @param avatarUrl
     */
    public void postUserSocialAccountDetails(final String token, final String firstname, final String lastname, final String email, final String socialId, final String accountType, final String avatarUrl) {

        // Compared with the stored type before it is overwritten, so switching networks clears the
        // previous user's data.
        if (!SharedPrefsHelper.getSocialNetworkType().equals(accountType)) {
            // Clear previous user data
            VTLog.d("SettingsHelper", "Clearing previous user data");
            SettingsDialog.clearUserDataAndGetBookmarkedCardModelIds();
        }
        SharedPrefsHelper.setSocialNetworkType(accountType);

        BaseScene splashScene = SceneManager.getCurrentScene();
        // Registration happens only while the splash scene is current. Otherwise the details are
        // dropped, though the account type is already stored.
        if (splashScene != null && splashScene instanceof SplashScene) {
            ((SplashScene) splashScene).registerUser(token, firstname, lastname, email, socialId, avatarUrl);
        }

    }

    /**
     * Sign out the user
     */
    public void revokeAccessAndDisconnect() {
        try {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status arg0) {
                    Toast.makeText(act, "Revoked", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
