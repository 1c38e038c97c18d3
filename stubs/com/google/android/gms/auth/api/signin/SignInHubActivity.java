// Stand-in for Google Play services' sign-in screen, which the intent of
// GoogleSignInApi.getSignInIntent starts: the user set up on this machine picks their account at
// once, and the screen returns it (RESULT_OK) to the caller's onActivityResult. Declared in the
// manifest, as the real library's is.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        GoogleSignInAccount.ofMachineUser().putInto(data);
        LocalGoogleSignInApi.signedIn = true;
        setResult(RESULT_OK, data);
        finish();
    }
}
