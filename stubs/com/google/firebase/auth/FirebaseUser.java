// Stand-in for Firebase Authentication's FirebaseUser: one entry of FirebaseAuth's user table.
// A user without a linked provider is anonymous.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser {
    private final String uid;
    String email;
    String displayName;
    String password;
    /** Linked provider id (EmailAuthProvider.PROVIDER_ID...) to the user's id there, in link order. */
    final Map<String, String> providerUserIds = new LinkedHashMap<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return providerUserIds.isEmpty();
    }

    public List<String> getProviders() {
        return new ArrayList<>(providerUserIds.keySet());
    }

    /** A new token when forceRefresh is set; tokens stay valid for the life of the process. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(FirebaseAuth.getInstance().idToken(this, forceRefresh)));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.getInstance().reauthenticate(this, credential);
    }
}
