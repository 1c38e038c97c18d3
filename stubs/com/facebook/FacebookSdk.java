// Stand-in for the Facebook SDK's set-up (com.facebook.FacebookSdk): it keeps the application's
// context, as the SDK does before its logins and dialogs are used.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
