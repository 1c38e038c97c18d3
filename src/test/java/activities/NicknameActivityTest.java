/*
 * Runs the nickname flow from the launcher: with a server started and the account state reset,
 * another player first claims a nickname, then a fresh email user is sent to NicknameActivity. The
 * choose helper clears the error view, submits a name and polls until an error appears or a next
 * screen is recorded, so each submission's answer can be read in turn. A free nickname makes the
 * screen finish and restart the launcher, which then forwards to the home hub.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.friendsActivities.Players;
import activities.mainTabActivities.VtActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import testsupport.Host;

/**
 * A signed-in player without a nickname is sent by the launcher to choose one; a short one
 * and one another player has are refused, a free one is kept and the launcher then opens the home
 * hub.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start(Server.PORT);
        Accounts.asInANewProcess();
        Players.setUp();
    }

    @After
    public void tearDown() {
        Server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void newPlayerChoosesAFreeNicknameAndReachesHomeHub() {
        // Another player takes "Taken1" and signs out, so the name already exists on the server
        // when the new user tries it.
        Players.join("Taken1");
        Players.signOut();
        // The new email account has no nickname, which is what makes the launcher open
        // NicknameActivity; the random UUID keeps the address unused on every run.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cy." + UUID.randomUUID() + "@example.com", "secret12");
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        assertTrue(Host.waitFor(() -> started(login, NicknameActivity.class), 10000));
        NicknameActivity screen = (NicknameActivity) Host.launchStarted(login);

        // "Cy" has 2 characters, fewer than the 6 the format fills into the short-name message, so
        // that error is expected.
        assertEquals(String.format(screen.getString(R.string.nickname_length_short), 6), choose(screen, "Cy"));
        assertEquals(screen.getString(R.string.nickname_exists), choose(screen, "Taken1"));
        choose(screen, "CyTheFirst");

        // The screen restarts the launcher rather than opening the hub itself; the relaunched
        // launcher then decides to open VtActivity.
        assertTrue(Host.waitFor(() -> started(screen, LoginActivityWl.class), 5000));
        assertTrue(screen.isFinishing());
        Activity relaunched = Host.launchStarted(screen);
        assertTrue(Host.waitFor(() -> started(relaunched, VtActivity.class), 10000));
    }

    /** Types the nickname and taps Continue; returns the error shown once the server answered. */
    private static String choose(NicknameActivity screen, String nickname) {
        TextView error = screen.findViewById(R.id.error_message_text_view);
        // Clearing the error first lets the wait below tell a new answer from the previous
        // attempt's message.
        error.setText("");
        ((EditText) screen.findViewById(R.id.nickname_edit_text)).setText(nickname);
        screen.findViewById(R.id.nickname_continue_button).performClick();
        // The wait's result is ignored: on success no error appears, and an empty string is
        // returned once a next screen is recorded.
        Host.waitFor(() -> error.length() > 0 || shadowOf(screen).peekNextStartedActivity() != null, 5000);
        return error.getText().toString();
    }

    private static boolean started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Compares the next recorded intent's class name without removing it from the queue, so
        // Host.launchStarted can still use it.
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }
}
