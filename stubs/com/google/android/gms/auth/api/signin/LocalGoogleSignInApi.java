// Stand-in for Google Play services' Google Sign-In (Auth.GoogleSignInApi). Signing in goes through
// SignInHubActivity; once the user has signed in, silentSignIn gives the account again until
// signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocalGoogleSignInApi implements GoogleSignInApi {
    /** Status codes of the real API: sign-in needed, sign-in cancelled. */
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    static volatile boolean signedIn;

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.from(data);
        return new GoogleSignInResult(account, new Status(account != null ? 0 : SIGN_IN_CANCELLED));
    }

    @Override
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInResult result = signedIn
                ? new GoogleSignInResult(GoogleSignInAccount.ofMachineUser(), new Status(0))
                : new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED));
        return new OptionalPendingResult<>(result);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = false;
        return new OptionalPendingResult<>(new Status(0));
    }
}
