/*
 * Turns a signed-in Firebase user into a backend session. It requests the user's ID token, then
 * posts it with PostAuthorisationSessionRequest through Volley. The response is stored as the
 * social login type in SharedPrefsHelper. When the caller is a LoginActivityWl, the helper
 * continues its login with handleLogin(false). A token failure and a request error both go to the
 * same generic error snackbar listener for the activity.
 */
package helpers;

import activities.LoginActivityWl;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import http.PostAuthorisationSessionRequest;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

public class BackEndLoginHelper {

    //===== Constants =============================================================================

    static final String TAG = BackEndLoginHelper.class.getSimpleName();

    //========== Get user Token from firebase =====================================================

    public static void getToken(FirebaseUser firebaseUser, final Activity activity) {
        new StringBuilder("getToken: firebase user == ").append(firebaseUser.getUid());
        new StringBuilder("parseNetworkError: user detail == uid: ").append(firebaseUser.getUid())
                .append(", email: ")
                .append(firebaseUser.getEmail())
                .append(", DisplayName : ")
                .append(firebaseUser.getDisplayName());

        // With false, Firebase returns the cached ID token unless it has expired, instead of
        // forcing a refresh.
        firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    new StringBuilder("onComplete: new firebase token == ").append(task.getResult().getToken());

                    PostAuthorisationSessionRequest postAuthorisationSessionRequest =
                            new PostAuthorisationSessionRequest(task.getResult().getToken(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(final String response) {
                                            // write socialLoginType token to Shared Prefs
                                            SharedPrefsHelper.setSocialLoginType(response);

                                            // Activities of any other type only get the preference
                                            // saved; no login step runs.
                                            if (activity instanceof LoginActivityWl) {

                                                // Firebase sign in success, update token here, handle
                                                // login

                                                ((LoginActivityWl) activity).handleLogin(false);

                                            }

                                        }
                                    }, GenericErrorSnackBarHelper.createErrorListener(activity, null));

                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(postAuthorisationSessionRequest);
                } else {
                    // The token failure is wrapped in a VolleyError so the same listener that
                    // handles network errors can report it.
                    GenericErrorSnackBarHelper.createErrorListener(activity, null)
                            .onErrorResponse(new VolleyError(task.getException()));
                }
            }
        });
    }
}
