// Stand-in for Google Play services' GoogleSignInAccount: the Google account of the user set up on
// this machine, named by the system properties google.account.name (default: user.name) and
// google.account.email (default: that name @localhost). Its ID token is a JWT, unsigned, with the
// claims sub (the account id), email and name, which the Firebase Auth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GoogleSignInAccount {
    private static final String EXTRA_PREFIX = "com.google.android.gms.auth.api.signin.";

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    private GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The machine's account, with a new ID token. */
    static GoogleSignInAccount ofMachineUser() {
        String name = System.getProperty("google.account.name", System.getProperty("user.name"));
        String email = System.getProperty("google.account.email", name.replaceAll("\\s+", ".").toLowerCase() + "@localhost");
        // a stable number made from the email, as Google account ids are numbers
        String id = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("sub", id)
                    .put("email", email)
                    .put("name", name)
                    .put("iat", System.currentTimeMillis() / 1000);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String idToken = encoder.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
            return new GoogleSignInAccount(id, email, name, idToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void putInto(Intent data) {
        data.putExtra(EXTRA_PREFIX + "id", id)
                .putExtra(EXTRA_PREFIX + "email", email)
                .putExtra(EXTRA_PREFIX + "displayName", displayName)
                .putExtra(EXTRA_PREFIX + "idToken", idToken);
    }

    /** The account that SignInHubActivity put into its result, or null. */
    static GoogleSignInAccount from(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_PREFIX + "id") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_PREFIX + "id"),
                data.getStringExtra(EXTRA_PREFIX + "email"),
                data.getStringExtra(EXTRA_PREFIX + "displayName"),
                data.getStringExtra(EXTRA_PREFIX + "idToken"));
    }
}
