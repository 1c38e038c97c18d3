// Stand-in for Firebase Authentication: an in-memory user table for the process. Users sign in
// anonymously, with an email and password, or with a Google, Facebook or Twitter credential;
// a user links more credentials; ID tokens are handed out and, for the game-server stand-in in the
// same process, turned back into their user by userForIdToken. Results come through completed
// Tasks; AuthStateListeners are told on the Android main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<FirebaseUser> users = new ArrayList<>();
    private final Map<String, FirebaseUser> usersByIdToken = new HashMap<>();
    private final Map<FirebaseUser, String> idTokens = new HashMap<>();
    private final List<String> passwordResetEmails = new ArrayList<>();
    private final List<AuthStateListener> authStateListeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The user whose getIdToken produced idToken, or null: for the game-server stand-in. */
    public static FirebaseUser userForIdToken(String idToken) {
        synchronized (instance) {
            return instance.usersByIdToken.get(idToken);
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener is told at once, and then on every sign-in and sign-out. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        authStateListeners.add(listener);
        tell(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    /** Keeps an anonymous user who is already signed in; otherwise makes a new one. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser != null && currentUser.isAnonymous()) {
            return signedIn(currentUser);
        }
        return signedIn(newUser());
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        FirebaseAuthException problem = checkNewPassword(email, password);
        if (problem != null) {
            return Tasks.forException(problem);
        }
        FirebaseUser user = newUser();
        addPassword(user, email, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /**
     * Signs in the user the credential belongs to. A provider account that nobody has yet becomes
     * a new user, unless its email is already another user's.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            FirebaseUser user = userWith(EmailAuthProvider.PROVIDER_ID, credential.token);
            if (user == null) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("No user has the email " + credential.token + "."));
            }
            if (!user.password.equals(credential.secret)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is wrong."));
            }
            return signedIn(user);
        }
        String[] account = providerAccount(credential);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The credential is malformed."));
        }
        FirebaseUser user = userWith(credential.provider, account[0]);
        if (user == null) {
            if (account[1] != null && userWithEmail(account[1]) != null) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "A user with the email " + account[1] + " signs in another way."));
            }
            user = newUser();
            addProvider(user, credential.provider, account);
        }
        return signedIn(user);
    }

    /** Records the reset mail; the user sets the new password outside the app. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (userWith(EmailAuthProvider.PROVIDER_ID, email) == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("No user has the email " + email + "."));
        }
        passwordResetEmails.add(email);
        Log.i(TAG, "password reset mail sent to " + email);
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
        for (AuthStateListener listener : authStateListeners) {
            tell(listener);
        }
    }

    // ===== For FirebaseUser ====================================================================

    synchronized String idToken(FirebaseUser user, boolean forceRefresh) {
        String token = idTokens.get(user);
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString();
            idTokens.put(user, token);
            usersByIdToken.put(token, user);
        }
        return token;
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (user.providerUserIds.containsKey(credential.provider)) {
            return Tasks.forException(new FirebaseAuthException("The user already has a " + credential.provider + " account."));
        }
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            FirebaseAuthException problem = checkNewPassword(credential.token, credential.secret);
            if (problem != null) {
                return Tasks.forException(problem);
            }
            addPassword(user, credential.token, credential.secret);
            return Tasks.forResult(result(user));
        }
        String[] account = providerAccount(credential);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The credential is malformed."));
        }
        if (userWith(credential.provider, account[0]) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The credential is another user's."));
        }
        addProvider(user, credential.provider, account);
        return Tasks.forResult(result(user));
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            if (!credential.token.equals(user.providerUserIds.get(EmailAuthProvider.PROVIDER_ID))) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("The credential is not this user's."));
            }
            if (!user.password.equals(credential.secret)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is wrong."));
            }
            return Tasks.forResult(null);
        }
        String[] account = providerAccount(credential);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The credential is malformed."));
        }
        if (!account[0].equals(user.providerUserIds.get(credential.provider))) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("The credential is not this user's."));
        }
        return Tasks.forResult(null);
    }

    // ===== The user table ======================================================================

    private FirebaseUser newUser() {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        users.add(user);
        return user;
    }

    private FirebaseUser userWith(String provider, String providerUserId) {
        for (FirebaseUser user : users) {
            if (providerUserId != null && providerUserId.equals(user.providerUserIds.get(provider))) {
                return user;
            }
        }
        return null;
    }

    private FirebaseUser userWithEmail(String email) {
        for (FirebaseUser user : users) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** Why email and password cannot make a new password account, or null when they can. */
    private FirebaseAuthException checkNewPassword(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            return new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
        }
        if (password == null || password.length() < 6) {
            return new FirebaseAuthInvalidCredentialsException("The password must have at least 6 characters.");
        }
        if (userWithEmail(email) != null) {
            return new FirebaseAuthUserCollisionException("The email address is already another user's.");
        }
        return null;
    }

    private static void addPassword(FirebaseUser user, String email, String password) {
        user.providerUserIds.put(EmailAuthProvider.PROVIDER_ID, email);
        user.email = email;
        user.password = password;
    }

    private static void addProvider(FirebaseUser user, String provider, String[] account) {
        user.providerUserIds.put(provider, account[0]);
        if (user.email == null) {
            user.email = account[1];
        }
        if (user.displayName == null) {
            user.displayName = account[2];
        }
    }

    /**
     * {id, email, name} of the provider account a credential proves, or null when it proves
     * none. A Google ID token is a JWT whose middle part holds the claims sub, email and name; the
     * Facebook access token and the Twitter token stand for their account themselves (both are
     * long-lived: one account keeps its token), and carry no email or name.
     */
    private static String[] providerAccount(AuthCredential credential) {
        if (credential.token == null) {
            return null;
        }
        if (!credential.provider.equals(GoogleAuthProvider.PROVIDER_ID)) {
            return new String[]{credential.token, null, null};
        }
        try {
            String[] parts = credential.token.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return new String[]{claims.getString("sub"), claims.optString("email", null), claims.optString("name", null)};
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        if (user != currentUser) {
            currentUser = user;
            for (AuthStateListener listener : authStateListeners) {
                tell(listener);
            }
        }
        return Tasks.forResult(result(user));
    }

    private static AuthResult result(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
