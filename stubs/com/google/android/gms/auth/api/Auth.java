// Stand-in for Google Play services' Auth: the Google Sign-In API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.LocalGoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    /**
     * Unlike the library, sign-in here reaches no Google server; see LocalGoogleSignInApi.
     */
    public static final GoogleSignInApi GoogleSignInApi = new LocalGoogleSignInApi();

    private Auth() {
    }
}
