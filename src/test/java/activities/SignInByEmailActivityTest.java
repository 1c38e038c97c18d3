/*
 * Drives SignInByEmailActivity against a Firebase account created in setUp with a fresh address
 * and the password secret12. The logIn and askForReset helpers fill the fields and move the
 * Robolectric clock past the screen's wait between attempts. Each then taps, settles and returns
 * the latest toast. The toasts are reset first, so a toast left by an earlier attempt cannot
 * satisfy a check. Each test makes several attempts on one screen in turn, and every helper call
 * advances the clock again.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.UUID;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

/**
 * Signing in with an e-mail address and password, and asking for a password reset
 * mail, on the screen the sign-in choice dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInByEmailActivityTest {

    /**
     * This holds the address of the account made in setUp, different for each test.
     */
    private String email;

    @Before
    public void setUp() {
        // Signing out first gives every test the same starting point, whatever the previous test
        // left signed in.
        FirebaseAuth.getInstance().signOut();
        email = "ann." + UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        // Creating a user also signs it in, so this sign-out leaves the screen to start with no
        // current user.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInChecksTheFormAndThePassword() {
        SignInByEmailActivity screen = Robolectric.buildActivity(SignInByEmailActivity.class).setup().get();

        // An empty or malformed address fails the form check before the password is looked at. A
        // single space is rejected as a password.
        assertEquals("Invalid email", logIn(screen, "", ""));
        assertEquals("Invalid email", logIn(screen, "ann@", "secret12"));
        assertEquals("Invalid Password", logIn(screen, email, " "));
        // A well-formed address with the wrong password reaches Firebase and yields its own
        // message, unlike an unknown address.
        assertEquals("Wrong password", logIn(screen, email, "secret13"));
        assertEquals("User doesn't exist", logIn(screen, "nobody@example.com", "secret12"));
        // None of the failed attempts closes the screen. Only the correct password below does.
        assertFalse(screen.isFinishing());

        logIn(screen, email, "secret12");
        assertTrue(screen.isFinishing());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void forgottenPasswordSendsResetMailToAKnownAddressOnly() {
        SignInByEmailActivity screen = Robolectric.buildActivity(SignInByEmailActivity.class).setup().get();

        assertEquals("Please enter a valid email address", askForReset(screen, "ann.example.com"));
        // A malformed address leaves the dialog open, so it is cancelled here before the next
        // attempt opens a new one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_forgot_your_password_cancel_button).performClick();

        assertEquals("Email not found", askForReset(screen, "nobody@example.com"));
        // An unknown address closes the dialog, just as a successful send does.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Email Sent", askForReset(screen, email));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sending a reset mail signs nobody in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Fills the form and taps "Log in" after the screen's 5 s wait between attempts; returns the toast. */
    private static String logIn(SignInByEmailActivity screen, String address, String password) {
        // After the reset, getTextOfLatestToast returns null if this attempt shows no toast.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.login_header_email_address_et)).setText(address);
        ((EditText) screen.findViewById(R.id.login_header_password_et)).setText(password);
        // Advancing 6 s per call clears the screen's 5 s wait, because 6 is more than 5, even when
        // attempts follow one another directly.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        screen.findViewById(R.id.sign_in_by_email_log_in_bt).performClick();
        Host.settle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens "Forgot your password?", types the address and taps Send; returns the toast. */
    private static String askForReset(SignInByEmailActivity screen, String address) {
        ShadowToast.reset();
        // Each call opens a new dialog. After settling, it is the latest one, and that is what the
        // helper fills.
        screen.findViewById(R.id.login_header_forgot_password_tv).performClick();
        Host.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_your_password_email_address_edit_text)).setText(address);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        dialog.findViewById(R.id.dialog_forgot_your_password_send_button).performClick();
        Host.settle(100);
        return ShadowToast.getTextOfLatestToast();
    }
}
