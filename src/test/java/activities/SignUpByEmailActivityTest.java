/*
 * Drives SignUpByEmailActivity, alone and as opened from SignInByEmailActivity, with the local
 * server running and Firebase signed out at both ends. Fields are filled through Accounts.type and
 * a birth date through Accounts.pickDateOfBirth. feedback reads which drawable each checkmark
 * image shows. The register button is enabled only once every check passes. A successful
 * registration signs the new user in, and the launcher it starts then queues NicknameActivity for
 * that user.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import testsupport.Host;

/**
 * Signing up with an e-mail address, reached from the e-mail sign-in screen. Registering
 * waits for a date of birth at least 18 years back; the new account then goes through the
 * launcher's login, which asks a customer without a nickname for one.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpByEmailActivityTest {

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // The server must be up for the launcher login that follows a successful registration.
        Server.start(Server.PORT);
        Accounts.asInANewProcess();
    }

    @After
    public void tearDown() {
        Server.stop();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void adultSignsUpAndIsAskedForANickname() {
        SignInByEmailActivity signIn = Robolectric.buildActivity(SignInByEmailActivity.class).setup().get();
        // Tapping the create-account link starts the sign-up screen, launched from the queued
        // Intent.
        signIn.findViewById(R.id.login_header_create_new_account_tv).performClick();
        SignUpByEmailActivity signUp = (SignUpByEmailActivity) Host.launchStarted(signIn);
        String email = "bo." + UUID.randomUUID() + "@example.com";
        Accounts.type(signUp, R.id.first_name_edit_text, "Bo");
        Accounts.type(signUp, R.id.surname_name_edit_text, "Lind");
        Accounts.type(signUp, R.id.email_edit_text, email);
        Accounts.type(signUp, R.id.password_edit_text, "secret12");
        Accounts.type(signUp, R.id.confirm_password_edit_text, "secret12");

        // A birth date 17 years back fails the age check and shows the red cross.
        Accounts.pickDateOfBirth(signUp, 17);
        assertEquals(R.drawable.red_cross_icon, feedback(signUp, R.id.date_of_birth_feedback_image_view));
        // The button stays disabled while the birth date check fails.
        assertFalse(signUp.findViewById(R.id.register_button).isEnabled());
        // Exactly 18 years back passes, which puts the boundary at 18.
        Accounts.pickDateOfBirth(signUp, 18);
        assertEquals(R.drawable.green_tick_icon, feedback(signUp, R.id.date_of_birth_feedback_image_view));
        // Both password fields hold secret12, so the match check passes too.
        assertEquals(R.drawable.green_tick_icon, feedback(signUp, R.id.confirm_password_feedback_image_view));
        assertTrue(signUp.findViewById(R.id.register_button).isEnabled());

        signUp.findViewById(R.id.register_button).performClick();
        Host.settle(100);

        // The success message is read from resources, so the check follows that string.
        assertEquals(signUp.getString(R.string.email_sign_up_firebase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Intent next = shadowOf(signUp).peekNextStartedActivity();
        // peekNextStartedActivity leaves the Intent queued for launchStarted on the next line. The
        // flag is tested by masking.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = Host.launchStarted(signUp);
        assertTrue(login instanceof LoginActivityWl);
        // The login resolves the new customer asynchronously. Without a nickname, it queues
        // NicknameActivity within the 10000 ms allowed.
        assertTrue(Host.waitFor(() -> {
            Intent started = shadowOf(login).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(NicknameActivity.class.getName());
        }, 10000));
    }

    @Test
    public void correctingThePasswordToMatchTheConfirmationLetsTheUserRegister() {
        SignUpByEmailActivity signUp = Robolectric.buildActivity(SignUpByEmailActivity.class).setup().get();
        String email = "cy." + UUID.randomUUID() + "@example.com";
        Accounts.type(signUp, R.id.first_name_edit_text, "Cy");
        Accounts.type(signUp, R.id.surname_name_edit_text, "Berg");
        Accounts.type(signUp, R.id.email_edit_text, email);
        Accounts.type(signUp, R.id.password_edit_text, "secret12");
        // The confirmation differs from the password, which the red cross below reflects.
        Accounts.type(signUp, R.id.confirm_password_edit_text, "secret21");
        Accounts.pickDateOfBirth(signUp, 18);
        assertEquals(R.drawable.red_cross_icon, feedback(signUp, R.id.confirm_password_feedback_image_view));
        assertFalse(signUp.findViewById(R.id.register_button).isEnabled());

        // the password is typed again to match the confirmation, and the focus moves on
        Accounts.type(signUp, R.id.password_edit_text, "secret21");
        // Focus is moved off the password field before the feedback is read, as a user leaving the
        // field would.
        signUp.findViewById(R.id.first_name_edit_text).requestFocus();
        assertEquals(R.drawable.green_tick_icon, feedback(signUp, R.id.confirm_password_feedback_image_view));
        assertTrue(signUp.findViewById(R.id.register_button).isEnabled());

        signUp.findViewById(R.id.register_button).performClick();
        Host.settle(100);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /**
     * This returns the resource ID the image's drawable was created from, which lets the tests
     * compare it with R.drawable icons.
     */
    private static int feedback(Activity screen, int imageView) {
        return shadowOf(((ImageView) screen.findViewById(imageView)).getDrawable()).getCreatedFromResId();
    }
}
