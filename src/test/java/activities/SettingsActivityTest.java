/*
 * Drives SettingsActivity under Robolectric against the local test server, covering logout and
 * linking a sign-in account to a guest. Each test joins a player through Players and builds the
 * screen, then taps a button. When the tap starts a provider screen, Accounts answers it. The test
 * then checks the Firebase user, the queued Intent and the views. The server is started in setUp
 * and stopped in tearDown. The started helper peeks at the queued Intent without consuming it, so
 * Host.launchStarted can still launch that Intent afterwards.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.friendsActivities.Players;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.twitter.sdk.android.Twitter;

import java.util.Collections;
import java.util.UUID;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Server;
import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * The account part of Settings: logging out (a guest is warned first), and linking a
 * Facebook, Twitter, Google or e-mail account to the signed-in guest; an account another player
 * linked is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before Players.setUp and before any screen is built, since both
        // reach it on Server.PORT.
        Server.start(Server.PORT);
        Accounts.asInANewProcess();
        Players.setUp();
        // This machine's sign-in accounts, new to the app for each test.
        for (String provider : new String[]{"facebook", "google", "twitter"}) {
            // Within one test the property keeps one value, so two guests in the same test are
            // offered the same machine account; googleAccountLinkedByAnotherPlayerIsRefused
            // depends on that.
            System.setProperty(provider + ".account.name", "fan-" + UUID.randomUUID());
        }
        // Clearing the active Twitter session keeps a Twitter login made in one test from carrying
        // into the next.
        Twitter.getSessionManager().setActiveSession(null);
    }

    @After
    public void tearDown() {
        Server.stop();
        Players.signOut();
    }

    @Test
    public void guestIsWarnedBeforeLoggingOut() {
        Players.join("Guest1234567890");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The first tap opens the warning dialog. Cancelling it must leave the guest signed in,
        // which the next assertion checks.
        settings.findViewById(R.id.settings_activity_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_cancel_button).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The second tap opens a new dialog. It is read after the tap, so warning refers to this
        // dialog and not the cancelled one.
        settings.findViewById(R.id.settings_activity_logout).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.dialog_logout_are_you_sure_button).performClick();

        assertFalse(warning.isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Confirming the logout leaves the nickname held in CustomerSingleton empty.
        assertEquals("", CustomerSingleton.getInstance().getNickname());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivityWl.class.getName(), next.getComponent().getClassName());
        // The flag is tested by masking, so other flags set beside FLAG_ACTIVITY_CLEAR_TASK do not
        // affect the check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void playerWithEmailAccountLogsOutWithoutWarning() {
        Players.joinWithEmail("Emily1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This records whichever dialog was latest before the tap, possibly null. assertSame
        // afterwards proves the tap showed no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        settings.findViewById(R.id.settings_activity_logout).performClick();

        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivityWl.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestLinksFacebookThenChoosesANickname() {
        Players.join("Guest1234567890");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Before any link, the guest container of the linked-accounts area is the one shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linked_accounts_guest_container).getVisibility());

        settings.findViewById(R.id.login_facebook_button).performClick();
        // Accounts stands in for the Facebook screen and returns its result to the activity the
        // tap started.
        Accounts.answerScreenStartedBy(settings);

        // Linking finishes asynchronously, so this polls for up to 5000 ms until a
        // NicknameActivity Intent is queued.
        assertTrue(Host.waitFor(() -> started(settings, NicknameActivity.class), 5000));
        // The guest's user now lists exactly one provider, the one just linked.
        assertEquals(Collections.singletonList("facebook.com"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linked_accounts_logged_in_container).getVisibility());
        // The selected state of the Facebook control marks that account as linked.
        assertTrue(settings.findViewById(R.id.preferences_login_fab).isSelected());
        // This launches the queued NicknameActivity Intent, which started left in place.
        Activity nickname = Host.launchStarted(settings);
        ((EditText) nickname.findViewById(R.id.nickname_edit_text)).setText("FacebookFan");
        nickname.findViewById(R.id.nickname_continue_button).performClick();
        // Continue finishes the nickname screen asynchronously. Only after that is the typed
        // nickname found in CustomerSingleton.
        assertTrue(Host.waitFor(nickname::isFinishing, 5000));
        assertEquals("FacebookFan", CustomerSingleton.getInstance().getNickname());
    }

    @Test
    public void guestLinksTwitter() {
        Players.join("Guest1234567890");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.login_twitter_btn).performClick();
        Accounts.answerScreenStartedBy(settings);

        assertTrue(Host.waitFor(() -> started(settings, NicknameActivity.class), 5000));
        assertEquals(Collections.singletonList("twitter.com"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertTrue(settings.findViewById(R.id.preferences_login_twitter).isSelected());
    }

    @Test
    public void googleAccountLinkedByAnotherPlayerIsRefused() {
        Players.join("Guest1111111111");
        SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        first.findViewById(R.id.login_google_btn).performClick();
        // The Google screen's answer is expected to come back as 9001.
        assertEquals(9001, Accounts.answerScreenStartedBy(first));
        // Wait until google.com is among the first guest's providers, so the account is taken
        // before the second guest tries it.
        assertTrue(Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser().getProviders().contains("google.com"), 5000));

        Players.join("Guest2222222222");
        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        second.findViewById(R.id.login_google_btn).performClick();
        Accounts.answerScreenStartedBy(second);

        String refusal = second.getString(R.string.account_already_connected_to_another_account);
        // The refusal text is read from resources, so the check follows whatever that string
        // holds. Polling allows up to 5000 ms for it to appear.
        assertTrue(Host.waitFor(() -> Accounts.shows(second, refusal), 5000));
        // The refused guest stays anonymous, meaning no provider was added.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void guestLinksAnEmailAccount() {
        Players.join("Guest1234567890");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.login_email_btn).performClick();
        // The e-mail tap starts a registration screen, launched here from the queued Intent.
        Activity merge = Host.launchStarted(settings);
        // The random part makes the address new on every run, so creating the account does not
        // collide with one made earlier.
        String email = "gus." + UUID.randomUUID() + "@example.com";
        Accounts.type(merge, R.id.first_name_edit_text, "Gus");
        Accounts.type(merge, R.id.surname_name_edit_text, "Berg");
        Accounts.type(merge, R.id.email_edit_text, email);
        Accounts.type(merge, R.id.password_edit_text, "secret12");
        Accounts.type(merge, R.id.confirm_password_edit_text, "secret12");
        // This picks a birth date 30 years back, past the 18-year minimum the sign-up screen
        // enforces.
        Accounts.pickDateOfBirth(merge, 30);

        merge.findViewById(R.id.register_button).performClick();
        // Settling lets the registration callbacks run before the user and the queued Intent are
        // read.
        Host.settle(100);

        assertEquals(Collections.singletonList("password"), FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(merge.isFinishing());
        Intent next = shadowOf(merge).getNextStartedActivity();
        assertEquals(NicknameActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes a missing justMerged extra fail the check.
        assertTrue(next.getBooleanExtra("justMerged", false));
    }

    /**
     * This uses peekNextStartedActivity, so the Intent stays queued. It returns false when nothing
     * has been started yet.
     */
    private static boolean started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }
}
