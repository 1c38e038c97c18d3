/*
 * Links a Facebook login to the Firebase user who is signed in on the settings screen. A Facebook
 * login result is first checked with the server through PostCustomersProvidersCheck, and only an
 * available account goes on to linkWithCredential. If Firebase asks for a recent login, the user
 * signs in again with their first listed provider: a Twitter session, a Google silent sign-in or a
 * password dialog. Each of those paths ends in a retry of the link with currentToken. The login
 * callback and the access token tracker both write currentToken, so a retry uses whichever token
 * was stored last.
 */
package helpers;

import activities.NicknameActivity;
import activities.SettingsActivity;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthToken;

import dialog.DialogReauthenticate;

import http.PostCustomersProvidersCheck;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FacebookAccMergeHelper implements DialogReauthenticate.OnDialogReauthentificationComplete,
        GoogleAccountReAuthHelper.GoogleReauthFinishedListener {

    /**
     * Facebook login results reach the callback registered below only when activity results are
     * forwarded to this manager.
     */
    public CallbackManager callbackManager;
    private FirebaseAuth firebaseAuth;
    static final String TAG = FacebookAccMergeHelper.class.getSimpleName();

    public SettingsActivity settingsActivity;
    /**
     * Holds the last Facebook token seen, which every retry after reauthentication reads; it is
     * null after a cancelled or failed login.
     */
    private AccessToken currentToken;
    public AccessTokenTracker accessTokenTracker;
    /**
     * When true, a successful link goes on to NicknameActivity and passes this flag along as an
     * extra.
     */
    private boolean justMerged;
    /**
     * Used only on the Google path, and replaced by a new helper on each recent-login failure.
     */
    private GoogleAccountReAuthHelper reAuthHelper;


    /**
     * The callback and the token tracker both write the same currentToken field, and creating an
     * AccessTokenTracker starts tracking straight away.
     */
    public FacebookAccMergeHelper(SettingsActivity va, boolean jusMerged) {
        super();

        this.settingsActivity = va;
        this.justMerged = jusMerged;
        firebaseAuth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Stored before the server check, so a later retry after reauthentication links
                // this same token.
                currentToken = loginResult.getAccessToken();

                final AccessToken token = currentToken;

                // The link is tried only if the server reports this Facebook account as available.
                // A request error shows an error message.
                PostCustomersProvidersCheck providersCheck = new PostCustomersProvidersCheck(
                        "facebook", token.getUserId(), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener expects a Boolean, where true lets the link go ahead and
                        // false means the account is already connected to another one.
                        Boolean isAvailable = (Boolean) response;


                        if (isAvailable){
                            linkFacebookAccount(token);
                        } else {
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.account_already_connected_to_another_account), null);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                    }
                });

                // Nothing is sent until the request is queued, and the result comes back later on
                // the listeners above.
                VolleyManager.getInstance().addToRequestQueue(providersCheck);



            }

            @Override
            public void onCancel() {
                // A cancelled login clears the stored token.
                currentToken = null;
            }

            @Override
            public void onError(FacebookException exception) {
                GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                currentToken = null;
            }
        });


        // Keeps currentToken current when the token changes outside this login flow, until the
        // settings screen is destroyed.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Can overwrite a token stored by the login callback, or set it to null when the
                // Facebook token is cleared.
                currentToken = currentAccessToken;

            }
        };


    }

    /**
     * Needs a non-null token and a signed-in Firebase user, because both are dereferenced
     * directly; the progress bar is shown here and hidden by whichever listener runs.
     */
    private void linkFacebookAccount (final AccessToken token){

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        settingsActivity.progressBar.show();
        firebaseAuth.getCurrentUser()
                .linkWithCredential(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {


                        if (task.isSuccessful()) {
                            settingsActivity.highlightLoggedInProviders();

                            settingsActivity.progressBar.hide();
                            // Only a link made straight after a merge goes on to nickname
                            // creation.
                            if ((settingsActivity != null) && justMerged) {
                                Intent shortNameCreationActivity = new Intent(settingsActivity, NicknameActivity.class);
                                shortNameCreationActivity.putExtra("justMerged", justMerged);
                                settingsActivity.startActivity(shortNameCreationActivity);
                            }

                        }

                        // On failure the progress bar is hidden and a general auth_failed message
                        // is shown, while the failure listener below looks at the exception type.
                        if (!task.isSuccessful()) {
                            settingsActivity.progressBar.hide();
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        settingsActivity.progressBar.hide();

                        if (e instanceof FirebaseAuthRecentLoginRequiredException) {
                            // reauthenticate with the provider the user is currently signed in with
                            final String providerIdForAuth = firebaseAuth.getCurrentUser().getProviders().get(0);
                            switch (providerIdForAuth) {
                                // A Twitter credential is built from the active session's token
                                // and secret, and reauthentication starts at once.
                                case TwitterAuthProvider.PROVIDER_ID:
                                    Session session = Twitter.getSessionManager().getActiveSession();
                                    AuthCredential credential = TwitterAuthProvider.getCredential(((TwitterAuthToken) session.getAuthToken()).token, ((TwitterAuthToken) session.getAuthToken()).secret);
                                    linkCredential(credential);
                                    break;
                                case GoogleAuthProvider.PROVIDER_ID:
                                    // The helper reports back through onAccountReceived, which
                                    // reauthenticates and then retries the link.
                                    reAuthHelper = new GoogleAccountReAuthHelper(settingsActivity, FacebookAccMergeHelper.this, 9010);
                                    reAuthHelper.silentSignIn();
                                    break;
                                case EmailAuthProvider.PROVIDER_ID: // if they have a password - make them type it in again.

                                    // The dialog reports back through onReauthenticationComplete.
                                    new DialogReauthenticate(settingsActivity, FacebookAccMergeHelper.this).show();
                                    break;

                            }
                        }

                    }
                });
    }

    /**
     * Called with a credential from the user's existing provider. On success the Facebook link is
     * tried again with currentToken; a failure shows an error message.
     */
    private void linkCredential (AuthCredential credential) {
        firebaseAuth.getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(settingsActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On success the link is retried with currentToken, which the tracker may
                        // have changed in the meantime.
                        if (task.isSuccessful()) {
                            linkFacebookAccount(currentToken);
                        } else {
                            GenericErrorSnackBarHelper.showSnackBar(settingsActivity, settingsActivity.getString(R.string.auth_failed), null);
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            // Failures are already reported by the else branch of the complete listener.
            @Override
            public void onFailure(Exception e) {
            }
        });

    }


    @Override
    public void onReauthenticationComplete() {
        // On the password path the link is retried directly, without going through linkCredential.
        linkFacebookAccount(currentToken);
    }

    @Override
    public void onAccountReceived(GoogleSignInAccount googleSignInAccount) {
        // The credential is built from the Google ID token only, with a null access token, then
        // reauthenticates and retries the link.
        AuthCredential googleCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);

        linkCredential(googleCredential);


    }
}
