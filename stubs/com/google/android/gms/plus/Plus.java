// Stand-in for Google Play services' Google+ API (com.google.android.gms.plus.Plus): the API and
// scope a GoogleApiClient adds, and the people and account APIs. The signed-in Google+ user is the
// Google account of the user set up on this machine, named by the system properties
// google.account.name (default: user.name) and google.account.email (default: that name
// @localhost), as in the Google Sign-In stand-in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Plus {
    public static final Api<?> API = new Api<Object>();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    static String machineUserName() {
        return System.getProperty("google.account.name", System.getProperty("user.name"));
    }

    static String machineUserEmail() {
        return System.getProperty("google.account.email", machineUserName().replaceAll("\\s+", ".").toLowerCase() + "@localhost");
    }

    /** A stable number made from the email, as Google account ids are numbers. */
    static String machineUserId() {
        return String.valueOf(UUID.nameUUIDFromBytes(machineUserEmail().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
