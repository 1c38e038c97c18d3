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

/**
 * Links a Google credential to the signed-in Firebase user from the settings screen. When Firebase
 * demands a recent login, it reauthenticates through the user's first provider and retries.
 */
public class GoogleAccMergeHelper implements DialogReauthenticate.OnDialogReauthentificationComplete{

    static final String TAG = GoogleAccMergeHelper.class.getSimpleName();
    public GoogleApiClient googleApiClient;
    public SettingsActivity settingsActivity;
    private FirebaseAuth auth;
    private boolean justMerged;
    private String pendingToken;

    public GoogleAccMergeHelper(SettingsActivity settingsActivity, boolean justMerged){
        this.settingsActivity = settingsActivity;
        this.justMerged = justMerged;
        auth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.d)
                                .b()
                                .a(this.settingsActivity.getString(R.string.default_web_client_id))
                                .c();

        // enableAutoManage ties the client's lifecycle to the activity, which also acts as the
        // connection-failure listener.
        googleApiClient = new GoogleApiClient.Builder(this.settingsActivity)
                .enableAutoManage(this.settingsActivity , settingsActivity)
                .a(Auth.e, gso)
                .a();
    }

    public static void logConnectionFailure(ConnectionResult connectionResult) {
        new StringBuilder("Epic fail in connectionResult ").append(connectionResult);
    }


    /**
     * Stores the token first so every retry after reauthentication reuses it.
     */
    void linkWithGoogleToken(String token){
        pendingToken = token;
        AuthCredential credential = GoogleAuthProvider.a(token);
        settingsActivity.progressBar.show();
        auth.d
                .b(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener<Object>() {
                    @Override
                    public final void a(Task<Object> task) {
                        new StringBuilder("linkWithCredential:onComplete:").append(task.a());
                        if (task.a()) {
                            settingsActivity.highlightLoggedInProviders();
                            settingsActivity.progressBar.hide();
                            // NicknameActivity opens only for a just-merged account, with the flag
                            // passed on.
                            if(settingsActivity != null && justMerged) {
                                Intent intent = new Intent(settingsActivity, NicknameActivity.class);
                                intent.putExtra("justMerged", justMerged);
                                settingsActivity.startActivity(intent);
                            }
                        }
                        // Shows auth_failed. The failure listener below also runs for the same
                        // failure.
                        if (!task.a()) {
                            settingsActivity.progressBar.hide();
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
            public final void a(Exception e) {
                        new StringBuilder("linkWithCredential:onFailure: ").append(e.toString());
                        settingsActivity.progressBar.hide();
                        // Only the recent-login error leads to reauthentication. Other failures
                        // just hide the progress bar. The provider is the first element of
                        // auth.d.g().
                        if(e instanceof FirebaseAuthRecentLoginRequiredException){
                            String authProvider = (String) auth.d.g().get(0);
                            switch (authProvider) {
                                case "password":
                                    // Password users confirm in a dialog, and
                                    // onReauthenticationComplete retries the link.
                                    DialogReauthenticate reauthenticate = new DialogReauthenticate(settingsActivity, GoogleAccMergeHelper.this);
                                    reauthenticate.show();
                                    break;
                                // Facebook and Twitter reuse the tokens their SDK sessions already
                                // hold, with no user input.
                                case "facebook.com":
                                    AuthCredential fbCredential  = FacebookAuthProvider.getCredential(AccessToken.a().d);
                                    linkWithCredential(fbCredential);
                                    break;
                                case "twitter.com":
                                    TwitterSession twitterSession = (TwitterSession) Twitter.a().a();
                                    TwitterAuthToken authToken = (TwitterAuthToken) twitterSession.a;
                                    AuthCredential credential = TwitterAuthProvider.getCredential(authToken.b, authToken.c);
                                    linkWithCredential(credential);
                                    break;
                                // With any other provider the link is not retried.
                                default:
                                    break;
                            }
                        }
                    }
                });}

    /**
     * On success, retries linking with pendingToken. A failure here is ignored, and the progress
     * bar is already hidden.
     */
    private void linkWithCredential(AuthCredential credential){
        auth.d.a(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener<Void>() {
            @Override
                    public final void a(Task<Void> task) {
                        if(task.a()){
                            linkWithGoogleToken(pendingToken);
                        }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
            @Override
            public final void a(Exception e) {
            }
        });
    }

    /**
     * Called by the dialog once password reauthentication succeeds.
     */
    @Override
    public final void onReauthenticationComplete() {
        linkWithGoogleToken(pendingToken);
    }
}
