package activities.friendsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.LocalTree;

import constants.VTGlobals;

import helpers.BackEndLoginHelper;
import helpers.SharedPrefsHelper;

import http.GetCustomerStatus;
import http.PostCustomersNicknameRequest;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import mivatix.telrivio.com.vtclientmappassets.R;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

import org.robolectric.RuntimeEnvironment;

import singletons.BlockedSingleton;
import singletons.CustomerSingleton;
import singletons.FriendsSingleton;

import testsupport.Host;

/**
 * Players for the friends and chat tests: signs a user in with Firebase Auth, opens the server
 * session through BackEndLoginHelper, sets the nickname and loads the customer as login does.
 */
public final class Players {

    private Players() {
    }

    /**
     * A fresh start as in a new process: VolleyManager and SharedPrefsHelper, which keep the first
     * Application's queue and preferences for good, are set up for this test's Application; then
     * the hosts of BaseActivity.initGlobals, and a store without the nodes these tests write.
     */
    public static void setUp() {
        Host.freshProcess();
        VTGlobals.firebaseUrl = RuntimeEnvironment.getApplication().getString(R.string.firebase_url);
        VTGlobals.hostBody = RuntimeEnvironment.getApplication().getString(R.string.host_body);
        for (String node : new String[]{"chat", "alert", "custProfiles"}) {
            LocalTree.set(node, null);
        }
    }

    /** A new anonymous player with this nickname, signed in; returns the customer id. */
    public static String join(String nickname) {
        signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        return start(nickname);
    }

    /** A new player with an e-mail account, signed in; returns that e-mail for signInAgain. */
    public static String joinWithEmail(String nickname) {
        signOut();
        String email = UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        start(nickname);
        return email;
    }

    /** Signs the player of joinWithEmail in again; returns the customer id. */
    public static String signInAgain(String email) {
        signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret12");
        return start(null);
    }

    public static void signOut() {
        FirebaseAuth.getInstance().signOut();
        CustomerSingleton.resetInstance();
        BlockedSingleton.resetInstance();
        FriendsSingleton.getInstance().clearFriends();
    }

    private static String start(String nickname) {
        assertTrue(Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 5000));
        String oldSession = SharedPrefsHelper.getSocialLoginType();
        BackEndLoginHelper.getToken(FirebaseAuth.getInstance().getCurrentUser(), null);
        assertTrue(Host.waitFor(() -> !SharedPrefsHelper.getSocialLoginType().equals(oldSession), 5000));
        if (nickname != null) {
            AtomicReference<String> set = new AtomicReference<>();
            VolleyManager.getInstance().addToRequestQueue(new PostCustomersNicknameRequest(nickname,
                    set::set, error -> set.set("error " + error)));
            assertTrue(Host.waitFor(() -> set.get() != null, 5000));
            assertEquals("{\"nickname\":\"" + nickname + "\"}", set.get());
        }
        AtomicReference<String> status = new AtomicReference<>();
        VolleyManager.getInstance().addToRequestQueue(new GetCustomerStatus(status::set,
                error -> status.set("error " + error)));
        assertTrue(Host.waitFor(() -> status.get() != null, 5000));
        assertTrue(status.get(), status.get().startsWith("{"));
        CustomerSingleton.getInstance().loadCustomer(status.get());
        Host.settle(100);
        return String.valueOf(CustomerSingleton.getInstance().getCustomerId());
    }
}
