/*
 * Links a Google credential to the signed-in Firebase user from the settings screen, with progress
 * shown on SettingsActivity's progress bar. linkWithGoogleToken stores the token, then links. On
 * success, the screen refreshes its provider highlights and, when justMerged is set, the nickname
 * screen opens. If Firebase demands a recent login, the user is reauthenticated with the first
 * listed provider. Password users go through a dialog, Facebook and Twitter users through the
 * current session, and these three routes retry linkWithGoogleToken with the stored pendingToken.
 */
package helpers;

import activities.NicknameActivity;
import activities.SettingsActivity;

import android.content.Intent;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import dialog.DialogReauthenticate;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GoogleAccMergeHelper implements DialogReauthenticate.OnDialogReauthentificationComplete{

    static final String TAG = GoogleAccMergeHelper.class.getSimpleName();
    /**
     * Auto-managed by settingsActivity, which is also its connection-failure listener.
     */
    public GoogleApiClient googleApiClient;
    public SettingsActivity settingsActivity;
    private FirebaseAuth auth;
    /**
     * Passed on as the justMerged extra. When false, a successful link stays on the settings
     * screen.
     */
    private boolean justMerged;
    /**
     * The Google ID token of the latest link attempt, kept so the retry after reauthentication
     * links the same token.
     */
    private String pendingToken;

    public GoogleAccMergeHelper(SettingsActivity settingsActivity, boolean justMerged){
        this.settingsActivity = settingsActivity;
        this.justMerged = justMerged;
        auth = FirebaseAuth.getInstance();
        // requestIdToken with the web client id makes the signed-in account carry an ID token,
        // which is the token form linkWithGoogleToken passes to GoogleAuthProvider.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestIdToken(this.settingsActivity.getString(R.string.default_web_client_id))
                                .build();

        googleApiClient = new GoogleApiClient.Builder(this.settingsActivity)
                .enableAutoManage(this.settingsActivity , settingsActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public static void logConnectionFailure(ConnectionResult connectionResult) {
        new StringBuilder("Epic fail in connectionResult ").append(connectionResult);
    }


    /**
     * Requires a signed-in Firebase user. Called with account.getIdToken() by
     * PostCustomersProvidersCheckListener. Every completion path hides the progress bar shown
     * here.
     */
    void linkWithGoogleToken(String token){
        pendingToken = token;
        AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
        settingsActivity.progressBar.show();
        auth.getCurrentUser()
                .linkWithCredential(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public final void onComplete(Task<AuthResult> task) {
                        new StringBuilder("linkWithCredential:onComplete:").append(task.isSuccessful());
                        if (task.isSuccessful()) {
                            settingsActivity.highlightLoggedInProviders();
                            settingsActivity.progressBar.hide();
                            if(settingsActivity != null && justMerged) {
                                Intent intent = new Intent(settingsActivity, NicknameActivity.class);
                                intent.putExtra("justMerged", justMerged);
                                settingsActivity.startActivity(intent);
                            }
                        }
                        // A failed task reaches both this branch and onFailure below. The
                        // auth_failed snackbar therefore shows even when reauthentication then
                        // starts.
                        if (!task.isSuccessful()) {
                            settingsActivity.progressBar.hide();
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
            public final void onFailure(Exception e) {
                        new StringBuilder("linkWithCredential:onFailure: ").append(e.toString());
                        settingsActivity.progressBar.hide();
                        // Only the recent-login error leads to reauthentication. Other failures
                        // just hide the progress bar. The provider is the first element of
                        // auth.getCurrentUser().getProviders().
                        if(e instanceof FirebaseAuthRecentLoginRequiredException){
                            String authProvider = auth.getCurrentUser().getProviders().get(0);
                            // The dialog calls back onReauthenticationComplete, and the other two
                            // branches reauthenticate through linkWithCredential. Any other
                            // provider, google.com included, gets no retry.
                            switch (authProvider) {
                                case "password":
                                    DialogReauthenticate reauthenticate = new DialogReauthenticate(settingsActivity, GoogleAccMergeHelper.this);
                                    reauthenticate.show();
                                    break;
                                case "facebook.com":
                                    // Needs a current Facebook access token;
                                    // getCurrentAccessToken() returns null when none is held, and
                                    // getToken() then throws.
                                    AuthCredential fbCredential  = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken());
                                    linkWithCredential(fbCredential);
                                    break;
                                case "twitter.com":
                                    // Needs an active Twitter session to supply the token and
                                    // secret for the credential.
                                    TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();
                                    TwitterAuthToken authToken = twitterSession.getAuthToken();
                                    AuthCredential credential = TwitterAuthProvider.getCredential(authToken.token, authToken.secret);
                                    linkWithCredential(credential);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });}

    /**
     * On success, retries linking with pendingToken. A failure shows an error message; the progress
     * bar is already hidden.
     */
    private void linkWithCredential(AuthCredential credential){
        // Reauthenticates the current user with the provider credential chosen in onFailure.
        // pendingToken must still hold the token of the link attempt that failed.
        auth.getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener<Void>() {
            @Override
                    public final void onComplete(Task<Void> task) {
                        if(task.isSuccessful()){
                            linkWithGoogleToken(pendingToken);
                        } else {
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                        }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
            }
        });
    }

    /**
     * Callback from the DialogReauthenticate created in the password branch. It repeats the link
     * with the stored token.
     */
    @Override
    public final void onReauthenticationComplete() {
        linkWithGoogleToken(pendingToken);
    }
}
