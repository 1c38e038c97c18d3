/*
 * Links a Twitter login to the signed-in Firebase user from the settings screen.
 * handleTwitterSession first asks the server, through a Volley request, whether this Twitter user
 * id may be attached, and only an accepted answer leads to initMerge linking the Twitter
 * credential to the current user. When Firebase refuses the link because the last sign-in is too
 * old, the user is reauthenticated with the first provider on the account: a password dialog, the
 * current Facebook token or a Google silent sign-in. Each of those paths ends by calling initMerge
 * again with the stored session. SessionCallback feeds the Twitter SDK's login result into
 * handleTwitterSession.
 */
package helpers;

import activities.NicknameActivity;
import activities.SettingsActivity;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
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
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import dialog.DialogReauthenticate;

import http.PostCustomersProvidersCheck;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TwitterAccMergeHelper implements
        DialogReauthenticate.OnDialogReauthentificationComplete,
        GoogleAccountReAuthHelper.GoogleReauthFinishedListener {
    static final String TAG = TwitterAccMergeHelper.class.getSimpleName();

    public TwitterAuthClient twitterAuthClient;
    /**
     * The constructor does not set this, so callers must assign it before initMerge runs, since
     * every Firebase call in this class goes through it.
     */
    public FirebaseAuth firebaseAuth;
    public SettingsActivity activity;
    /**
     * Kept from handleTwitterSession so the retry after reauthentication, which receives no
     * session of its own, can call initMerge with it.
     */
    private TwitterSession twitterSession;
    /**
     * When true, a successful link opens NicknameActivity with this flag passed along as the extra
     * "justMerged".
     */
    private boolean justMerged;
    /**
     * Created only when the Google branch of reauthentication runs; this helper is its listener,
     * so the account comes back through onAccountReceived.
     */
    GoogleAccountReAuthHelper googleReAuthHelper;


    public TwitterAccMergeHelper(SettingsActivity settingsActivitys, boolean justMerged) {
        activity = settingsActivitys;
        this.justMerged = justMerged;

    }

    /**
     * Stores the session before the server check so a later retry has it; the check sends the
     * provider name "twitter" and the numeric Twitter user id as a string.
     */
    public final void handleTwitterSession(final TwitterSession session) {
        twitterSession = session;
        PostCustomersProvidersCheck postCustomersProvidersCheck = new PostCustomersProvidersCheck(
                "twitter",
                String.valueOf(session.getUserId()),
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean accepted) {
                        // A false answer only shows a snackbar; no Firebase link is tried.
                        if (accepted) {
                            initMerge(session);
                        } else {
                            GenericErrorSnackBarHelper.showSnackBar(
                                    activity,
                                    activity.getString(R.string.account_already_connected_to_another_account),
                                    null
                            );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GenericErrorSnackBarHelper.showSnackBar(
                                activity,
                                activity.getString(R.string.auth_failed),
                                null
                        );
                    }
                }
        );
        // Add the request to the RequestQueue.
        VolleyManager.getInstance();
        // The request runs asynchronously, and exactly one of the two listeners above handles its
        // outcome.
        VolleyManager.addToRequestQueue(postCustomersProvidersCheck);

    }

    /**
     * Builds a Twitter credential from the session's token and secret and links it to the current
     * Firebase user, showing the progress bar until a listener hides it. On failure both listeners
     * run: the complete listener shows the generic error, and the failure listener also starts
     * reauthentication when Firebase asks for a recent login.
     */
    final void initMerge(final TwitterSession session) {
        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token, session.getAuthToken().secret
        );

        // start the spinner
        activity.progressBar.show();

        firebaseAuth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public final void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Refreshes the provider highlights so the newly linked Twitter entry
                            // shows as connected.
                            activity.highlightLoggedInProviders();

                            activity.progressBar.hide();
                            if (activity != null && justMerged) {
                                Intent i = new Intent(activity, NicknameActivity.class);
                                i.putExtra("justMerged", justMerged);
                                activity.startActivity(i);
                            }
                        }

                        if (!task.isSuccessful()) {
                            activity.progressBar.hide();
                            GenericErrorSnackBarHelper.showSnackBar(
                                    activity,
                                    activity.getString(R.string.auth_failed),
                                    null
                            );

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception e) {
                        activity.progressBar.hide();

                        // reauthenticate with the first linked provider, then retry the merge
                        if (e instanceof FirebaseAuthRecentLoginRequiredException) {
                            // Only the first entry of getProviders() picks the method, so for
                            // providers ["google.com", "password"] the Google path runs. Any other
                            // provider leaves just the error snackbar already shown.
                            switch (firebaseAuth.getCurrentUser().getProviders().get(0)) {
                                case "password":
                                    // The dialog calls back onReauthenticationComplete on this
                                    // helper, which retries the link.
                                    new DialogReauthenticate(activity, TwitterAccMergeHelper.this).show();
                                    break;
                                case "facebook.com":
                                    // Uses the Facebook SDK's current access token; on success
                                    // reauthenticateWithCredential retries the link.
                                    AuthCredential cred = FacebookAuthProvider.getCredential(
                                            AccessToken.getCurrentAccessToken().getToken());
                                    reauthenticateWithCredential(cred);
                                    break;
                                case "google.com":
                                    googleReAuthHelper = new GoogleAccountReAuthHelper(
                                            activity,
                                            TwitterAccMergeHelper.this,
                                            9020
                                    );

                                    // The account found by the silent sign-in arrives in
                                    // onAccountReceived.
                                    googleReAuthHelper.silentSignIn();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Reauthenticates the current user with the given credential and, on success, calls initMerge
     * again with the stored session. A failed reauthentication shows the generic auth error from
     * the complete listener; the failure listener adds nothing.
     */
    private void reauthenticateWithCredential(AuthCredential auth) {
        firebaseAuth.getCurrentUser().reauthenticate(auth)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            initMerge(twitterSession);
                        } else {
                            GenericErrorSnackBarHelper.showSnackBar(
                                    activity,
                                    activity.getString(R.string.auth_failed),
                                    null
                            );
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    @Override
    public final void onReauthenticationComplete() {
        // Called by DialogReauthenticate once the password reauthentication is done.
        initMerge(twitterSession);
    }

    @Override
    public final void onAccountReceived(GoogleSignInAccount account) {
        // Builds a Google credential from the id token alone, with no access token, then
        // reauthenticates and retries the link.
        AuthCredential googleCredentials = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        reauthenticateWithCredential(googleCredentials);
    }

    /**
     * Takes the result of the Twitter login that the helper starts.
     */
    public static class SessionCallback extends Callback<TwitterSession> {

        final TwitterAccMergeHelper helper;

        public SessionCallback(TwitterAccMergeHelper mergeHelper) {
            super();
            helper = mergeHelper;
        }

        @Override
        public final void success(Result<TwitterSession> result) {
            // result.data is the session from the Twitter login; the server check and the link
            // both follow from here.
            helper.handleTwitterSession(result.data);
        }

        @Override
        public final void failure(TwitterException e) {
            GenericErrorSnackBarHelper.showSnackBar(
                    helper.activity,
                    helper.activity.getString(R.string.provider_auth_fail),
                    null
            );
        }

    }
}
