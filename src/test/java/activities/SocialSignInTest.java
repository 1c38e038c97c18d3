/*
 * Drives sign-in through Facebook, Google or Twitter from LoginActivityWl's sign-in choice dialog,
 * with the local server running. chooseInSignInDialog builds the launcher, waits out its tap
 * debounce and opens the dialog fragment. It then taps the chosen option. Accounts answers the
 * provider screen that the tap started. The Facebook and Twitter tests expect a new player to be
 * sent to NicknameActivity. The Google test first creates a player with a nickname and signs out,
 * then expects the launcher to reach VtActivity and finish.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.friendsActivities.Players;
import activities.mainTabActivities.VtActivity;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.twitter.sdk.android.Twitter;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import server.Server;
import testsupport.Host;

/**
 * Signing in with Facebook, Google or Twitter from the sign-in choice dialog. The provider's
 * screen hands back the machine's account; the app signs in to Firebase with it and opens a server
 * session. A new player is asked for a nickname; a returning one reaches the home hub.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // The Twitter session is cleared so a Twitter login left by a previous test is not reused.
        Twitter.getSessionManager().setActiveSession(null);
        Server.start(Server.PORT);
        Accounts.asInANewProcess();
        Players.setUp();
        // This machine's sign-in accounts, new to the app for each test.
        for (String provider : new String[]{"facebook", "google", "twitter"}) {
            // Fresh names make every account a new player, except where a test registers one
            // first.
            System.setProperty(provider + ".account.name", "player-" + UUID.randomUUID());
        }
    }

    @After
    public void tearDown() {
        Server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void facebookNewPlayerIsAskedForANickname() {
        LoginActivityWl login = chooseInSignInDialog(R.id.login_facebook_button);

        Accounts.answerScreenStartedBy(login);

        // The new Firebase user lists exactly one provider, the one chosen.
        assertEquals(Collections.singletonList("facebook.com"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertTrue(Host.waitFor(() -> startedNext(login, NicknameActivity.class), 10000));
    }

    @Test
    public void googleReturningPlayerReachesHomeHub() {
        // Building the account picker yields the result Intent it hands back. Its ID token is used
        // to sign in once in advance.
        Activity accountPicker = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        String idToken = Auth.GoogleSignInApi.getSignInResultFromIntent(shadowOf(accountPicker).getResultIntent())
                .getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        FirebaseUser player = FirebaseAuth.getInstance().getCurrentUser();
        // Giving the player a nickname and signing out makes the later sign-in a returning one.
        Accounts.giveNickname(player, "GoogleAce");
        FirebaseAuth.getInstance().signOut();

        LoginActivityWl login = chooseInSignInDialog(R.id.login_google_btn);

        // The Google screen's answer is expected to come back as 9001.
        assertEquals(9001, Accounts.answerScreenStartedBy(login));
        assertTrue(Host.waitFor(() -> startedNext(login, VtActivity.class), 10000));
        // On reaching the hub, the launcher finishes itself.
        assertTrue(login.isFinishing());
        // The user signed in through the dialog equals the one created before, so no new account
        // was made.
        assertEquals(player, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void twitterNewPlayerIsAskedForANickname() {
        LoginActivityWl login = chooseInSignInDialog(R.id.login_twitter_btn);

        Accounts.answerScreenStartedBy(login);

        assertEquals(Collections.singletonList("twitter.com"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertTrue(Host.waitFor(() -> startedNext(login, NicknameActivity.class), 10000));
    }

    /** Opens the launcher, its sign-in choice dialog, and taps one of the dialog's options. */
    private static LoginActivityWl chooseInSignInDialog(int option) {
        // Settling lets the launcher's start-up work run before the clock is moved.
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        Host.settle(200);
        // The sign-in buttons ignore taps within 5 s of the device clock's start (their debounce).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // The button lives inside the slide-show bottom bar. It opens a dialog fragment tagged
        // LoginWindow.
        login.findViewById(R.id.slide_show_bottom_bar).findViewById(R.id.login_or_register_button).performClick();
        Host.settle(100);
        // The option is searched for in that fragment's view, because the dialog's buttons are not
        // part of the activity's layout.
        login.getSupportFragmentManager().findFragmentByTag("LoginWindow").getView().findViewById(option).performClick();
        Host.settle(100);
        return login;
    }

    /**
     * This peeks without consuming and returns false while nothing has been started.
     */
    private static boolean startedNext(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }
}
