/*
 * Drives the launcher screen through its three entry paths under Robolectric, with a local server
 * started for each test: a visitor sees the slide show and presses the guest button, a signed-in
 * user is forwarded at once, and a guest press with the server stopped shows the general error.
 * Each test signs out of Firebase and resets the DataManager load flags before it builds the
 * activity. Results arrive asynchronously, so each check polls with Host.waitFor for the next
 * recorded intent, the on-screen text or a flag.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import activities.mainTabActivities.VtActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;

import data.DataManager;

import helpers.SharedPrefsHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * The start: the launcher shows the slide show to a visitor, "play as guest" reaches the home hub,
 * a signed-in user goes straight there, and a guest login with the server down fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityWlTest {

    @Before
    public void setUp() throws Exception {
        // Signing out first means the launcher finds no current user; otherwise the guest tests
        // would be forwarded like the signed-in test.
        FirebaseAuth.getInstance().signOut();
        // As at a fresh start of the program: no game data loaded yet.
        DataManager.loading = false;
        DataManager.loaded = false;
        DataManager.initialLoad = true;
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        // Stopping the server here pairs with the Server.start in setUp, so each test starts its
        // own.
        Server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void guestGoesFromSlideShowToHomeHubWithServerCoinsNicknameAndData() throws Exception {
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        Host.settle(200);
        // With nobody signed in, the slide show is visible and its pager has an adapter before any
        // login is attempted.
        assertEquals(View.VISIBLE, login.findViewById(R.id.slide_show_layout).getVisibility());
        assertTrue(((ViewPager) login.findViewById(R.id.slide_show_pager)).getAdapter() != null);

        pressPlayAsGuest(login);

        // Robolectric only records the intent for VtActivity and does not start it, so
        // Host.launchStarted below is used to bring up the hub.
        assertTrue(Host.waitFor(() -> startedVtActivity(login), 10000));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        Activity hub = Host.launchStarted(login);
        // The expected coin count is read from the content file's startCoins value rather than
        // written here, then turned into a string to compare with the top-bar text; a startCoins
        // of 500 must show as "500".
        String startCoins = String.valueOf(JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/content.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("startCoins").getAsLong());
        assertTrue(Host.waitFor(() -> startCoins.equals(
                ((TextView) hub.findViewById(R.id.top_bar_coins_text)).getText().toString()), 10000));
        // The hub gives the guest a random Guest nickname and loads the game data.
        assertTrue(Host.waitFor(() -> SharedPrefsHelper.getNickname().startsWith("Guest"), 10000));
        assertTrue(Host.waitFor(() -> DataManager.loaded, 10000));
    }

    @Test
    public void signedInUserSkipsSlideShow() {
        // Signing in before the launcher is built is what sends it straight on; the wait covers
        // the sign-in completing asynchronously.
        FirebaseAuth.getInstance().signInAnonymously();
        assertTrue(Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 5000));

        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();

        assertTrue(Host.waitFor(() -> startedVtActivity(login), 10000));
        // GONE rather than VISIBLE shows the slide show was never revealed on this path.
        assertEquals(View.GONE, login.findViewById(R.id.slide_show_layout).getVisibility());
    }

    @Test
    public void guestLoginWithServerDownShowsErrorAndStaysOnSlideShow() {
        // Stopping the server before the launcher is built makes the guest login request fail.
        Server.stop();
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        Host.settle(200);

        pressPlayAsGuest(login);

        String message = login.getString(R.string.general_error_message);
        // The message is searched across the whole window's view tree because the snackbar has no
        // fixed view id here.
        assertTrue(Host.waitFor(() -> texts(login.getWindow().getDecorView()).contains(message), 10000));
        assertEquals(View.VISIBLE, login.findViewById(R.id.slide_show_layout).getVisibility());
        // No recorded intent means the failed login did not move to any other screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Lets the snackbar time out: the helper shows no other while it counts one as showing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        Host.settle(100);
        // The extra second after settling lets work posted during the 4 s step come due before the
        // final check that the message has left the tree.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(Host.waitFor(() -> !texts(login.getWindow().getDecorView()).contains(message), 2000));
    }

    private static void pressPlayAsGuest(LoginActivityWl login) {
        // The login buttons ignore taps within 5 s of the device clock's start (their debounce).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // The button is looked up inside the slide show's bottom bar, so the id only needs to be
        // unique there.
        login.findViewById(R.id.slide_show_bottom_bar).findViewById(R.id.guest_login_button).performClick();
    }

    /**
     * True only when the next recorded intent names VtActivity explicitly; an intent with no
     * component counts as not started. peekNextStartedActivity leaves the intent queued, so
     * Host.launchStarted can still take it.
     */
    private static boolean startedVtActivity(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(VtActivity.class.getName());
    }

    /**
     * Collects the text of every TextView depth-first, parent before children, so a message
     * anywhere in the window, including an attached snackbar, can be found with contains.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
