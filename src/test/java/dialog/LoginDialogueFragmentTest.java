/*
 * With no signed-in Firebase user and the local server running, opens the login choice dialog from
 * the slide show's bottom bar. It checks the three social buttons are visible, then closes the
 * dialog by its header bar. It reopens the dialog and taps the email row, expecting
 * SignInByEmailActivity to be started. openChoice serves both openings and asserts the fragment is
 * present under the tag "LoginWindow" with its dialog showing.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.LoginActivityWl;
import activities.SignInByEmailActivity;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import testsupport.Host;

/** The slide show's "log in or register" opens the sign-in choice dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogueFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Signing out first keeps a user from an earlier test from changing what the login screen
        // shows.
        FirebaseAuth.getInstance().signOut();
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    @Test
    public void choiceDialogClosesFromItsHeaderAndLeadsToEmailSignIn() {
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        Host.settle(200);

        View choice = openChoice(login);
        for (int id : new int[]{R.id.login_facebook_button, R.id.login_google_btn, R.id.login_twitter_btn}) {
            assertEquals(View.VISIBLE, choice.findViewById(id).getVisibility());
        }
        choice.findViewById(R.id.login_header_bar).performClick();
        Host.settle(100);
        // Tapping the header bar dismisses the dialog and removes its fragment.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoginWindow"));

        // The dialog can be opened again after a dismissal; this time the email row is tapped.
        openChoice(login).findViewById(R.id.login_email_text_container).performClick();

        // Under Robolectric the started intent is recorded, not launched, so it is read back here.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignInByEmailActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View openChoice(LoginActivityWl login) {
        // The button is looked up inside the slide show's bottom bar, then tapped.
        login.findViewById(R.id.slide_show_bottom_bar).findViewById(R.id.login_or_register_button).performClick();
        Host.settle(100);
        LoginDialogueFragment dialog = (LoginDialogueFragment) login.getSupportFragmentManager().findFragmentByTag("LoginWindow");
        assertNotNull(dialog);
        // The fragment must both exist and have its dialog showing.
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }
}
