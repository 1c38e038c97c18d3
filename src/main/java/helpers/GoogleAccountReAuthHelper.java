/*
 * Gets the signed-in Google account without a sign-in screen and hands it to a
 * GoogleReauthFinishedListener. The constructor builds a Google API client managed by the hosting
 * activity. silentSignIn then asks Google Sign-In for the account and routes the outcome through
 * handleSignInResult. Success goes to the listener; failure shows provider_auth_fail.
 */
package helpers;

import activities.MergeEmailActivity;
import activities.SettingsActivity;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GoogleAccountReAuthHelper {

    private int requestCode;
    private Context context;
    private GoogleApiClient googleApiClient;
    private GoogleReauthFinishedListener listener;

    private static final String TAG = GoogleLoginHelper.class.getSimpleName();

    public GoogleAccountReAuthHelper(Context context, GoogleReauthFinishedListener listener, int requestCode) {
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(this.context.getString(R.string.default_web_client_id))
                .build();

        // Only MergeEmailActivity and SettingsActivity get a client, each acting as its own
        // connection-failure listener. Any other context leaves googleApiClient null, so
        // silentSignIn must not be called for it.
        if(this.context instanceof MergeEmailActivity){
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .enableAutoManage((MergeEmailActivity) this.context , (MergeEmailActivity) this.context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }else if(this.context instanceof SettingsActivity){
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .enableAutoManage((SettingsActivity) this.context , (SettingsActivity) this.context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }


    /**
     * Handles the result at once when opr.isDone() is true, otherwise in the callback. Both paths go
     * through handleSignInResult.
     */
    public final void silentSignIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            handleSignInResult(opr.get());
        } else {
            opr.setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    // The raw ResultCallback receives a plain Result, so it is cast back to the
                    // GoogleSignInResult that silentSignIn produces.
                    GoogleSignInResult signInResult = (GoogleSignInResult) result;
                    handleSignInResult(signInResult);
                }
            });
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // On failure the listener is never called, so the caller receives no account and the
        // snackbar is the only signal.
        if (result.getStatus().isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            listener.onAccountReceived(account);
        } else {
            new StringBuilder("Epic fail Google reAuth ").append(result.getStatus());
            GenericErrorSnackBarHelper.showSnackBar(context, context.getString(R.string.provider_auth_fail), null);
        }
    }

    /**
     * Implemented by the caller. It receives the account with the email and ID token requested in
     * the constructor's options.
     */
    public interface GoogleReauthFinishedListener {
        public void onAccountReceived(GoogleSignInAccount account);

    }

}
