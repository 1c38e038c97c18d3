// Stand-in for Google Play services' GoogleAuthUtil: an OAuth access token of a Google account for a
// scope. No Google server is reached: the token is made from the account and the scope, so one
// account keeps one token per scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) {
        UUID token = UUID.nameUUIDFromBytes(("google:" + accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
        return "ya29." + token.toString().replace("-", "");
    }
}
