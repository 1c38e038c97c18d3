/*
 * Overrides the sign-up form's Firebase step so the typed email and password are linked to the
 * signed-in Firebase user. A successful link finishes the screen and first sends guests to
 * NicknameActivity with justMerged set. A failed link shows a dialog chosen by the exception type.
 * It then tries to re-authenticate the user through their first sign-in provider. A successful
 * re-authentication runs the parent's register() again, which retries the whole link.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthToken;

import dialog.SimpleOkDialog;

import helpers.GoogleAccountReAuthHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Reuses the email sign-up form, but links the email and password to the current user as an
 * AuthCredential instead of creating a separate account.
 */
public class MergeEmailActivity extends SignUpByEmailActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleAccountReAuthHelper.GoogleReauthFinishedListener {


    /**
     * Read once in onCreate. It decides whether a successful link also opens NicknameActivity.
     */
    private boolean isGuest;
    /**
     * Holds this activity so the anonymous link listener can build its Intent.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting Intent must carry extras, because getExtras() is used without a null check.
        // A missing "isGuest" key reads as false.
        isGuest = getIntent().getExtras().getBoolean("isGuest");

        context = this;
    }

    @Override
    protected final void registerWithFirebase(String email, String password) {
        try {
            // EmailAuthProvider turns the form's email and password into a credential without
            // contacting the server. The server is reached only when the credential is linked.
            AuthCredential credential = EmailAuthProvider.getCredential(email, password);
            // When there is no current user, nothing is sent, no callback runs and this screen stays open.
            if (auth.getCurrentUser() != null) {
                auth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public final void onComplete(Task<AuthResult> task) {
                                // A completion listener runs whether the task succeeded or failed.
                                // Only a successful link sends guests to NicknameActivity and
                                // finishes this screen; failures reach onRegisterFailure.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                // Non-guests only finish. Guests get justMerged=true, which makes
                                // NicknameActivity refresh the customer status instead of opening
                                // the login screen.
                                if (isGuest) {
                                    final Intent intent = new Intent(context, NicknameActivity.class);
                                    intent.putExtra("justMerged", isGuest);
                                    startActivity(intent);
                                }

                                finish();

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception e) {
                        onRegisterFailure(e);
                    }
                });
            }
        } catch (NullPointerException e) {
            new StringBuilder("registerNetworkCall: ").append(e.getMessage());
        }
    }

    @Override
    protected final void onRegisterFailure(Exception exception) {

        new StringBuilder("linkWithCredential:onFailure: ").append(exception.toString());

        // Only these three exception types produce a dialog. Any other failure shows nothing but
        // still reaches the re-authentication step below.
        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
            SimpleOkDialog wrongPasswordDialog = new SimpleOkDialog(R.string.wrong_password, this);
            wrongPasswordDialog.show();
        }

        if (exception instanceof FirebaseAuthInvalidUserException) {
            SimpleOkDialog userNotFoundDialog = new SimpleOkDialog(R.string.wrong_username, this);
            userNotFoundDialog.show();
        }


        if (exception instanceof FirebaseAuthUserCollisionException) {
            SimpleOkDialog emailInUseDialog = new SimpleOkDialog(R.string.email_in_use, this);
            emailInUseDialog.show();
        }

        // After the error dialogs, re-authentication uses only the first entry of the user's
        // providers. Provider ids other than the three cases do nothing.
        if (auth.getCurrentUser() != null
                && auth.getCurrentUser().getProviders() != null
                && !auth.getCurrentUser().getProviders().isEmpty()) {
            switch (auth.getCurrentUser().getProviders().get(0)) {
                case "facebook.com":
                    // Facebook re-authentication is tried only when the SDK still holds a current
                    // access token. Otherwise nothing happens.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        reAuthorize(FacebookAuthProvider.getCredential(accessToken.getToken()));
                    }
                    break;
                case "google.com":
                    // Google re-authentication is asynchronous. The helper's silent sign-in
                    // reports back through onAccountReceived, because this activity is passed as
                    // the listener.
                    new GoogleAccountReAuthHelper(this,
                            this,
                            9030).silentSignIn();

                    break;
                case "twitter.com":
                    // Twitter re-authentication uses the token and secret of the session that is
                    // active in the Twitter SDK.
                    Session session = Twitter.getSessionManager().getActiveSession();
                    reAuthorize(TwitterAuthProvider.getCredential(
                            ((TwitterAuthToken) session.getAuthToken()).token,
                            ((TwitterAuthToken) session.getAuthToken()).secret));
                    break;
            }
        }
    }

    /**
     * A successful re-authentication calls register() from the parent form again. A failure is
     * ignored, and register() runs only when the task is successful.
     */
    private void reAuthorize(AuthCredential credential) {
        new StringBuilder("reAuthorizeWithCredentials() called with: credential = [").append(credential).append("]");
        new StringBuilder("reAuthorizeWithCredentials: user is null: ").append(auth.getCurrentUser() == null);
        // With no signed-in user, no request is made and register() is not retried.
        if (auth.getCurrentUser() != null) {
            auth.getCurrentUser().reauthenticate(credential)
                    .addOnCompleteListener(MergeEmailActivity.this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public final void onComplete(Task<Void> task) {
                                    new StringBuilder("reauthenticate: onComplete: ").append(task.isSuccessful());
                                    if (task.isSuccessful()) {
                                        register();
                                    }
                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception exception) {
                        }
                    });
        }
    }

    @Override
    public final void onAccountReceived(GoogleSignInAccount account) {
        // Builds the Google credential from the account's ID token alone, passing null for the
        // access token, and re-authenticates with it.
        reAuthorize(GoogleAuthProvider.getCredential(account.getIdToken(), null));
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a message is built here. A failed Google API connection does not change the screen
        // or retry anything.
        new StringBuilder("Epic fail in connectionResult ").append(connectionResult);
    }
}
