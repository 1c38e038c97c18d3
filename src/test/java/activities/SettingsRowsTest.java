/*
 * Checks the SettingsActivity rows other than the account ones, for a guest who has reached the
 * hub through the Hub helpers, with the local server running. The first test walks the rows in
 * order on a single screen. Each row that starts a screen is checked with getNextStartedActivity,
 * which consumes the Intent, so the following row reads only its own. The second test blocks
 * notifications in Robolectric's NotificationManager, then checks the row that leads to the app's
 * system settings. It also checks that the push switch comes back after a pause and resume.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import activities.mainTabActivities.Hub;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * The settings rows other than the accounts: copy the nickname, push notifications on or
 * off through OneSignal, blocked users, help and contact support.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Before
    public void setUp() throws IOException {
        // The process state is reset before the server starts. guestReachesHub runs after, because
        // it needs the server.
        Hub.freshProcess();
        Server.start(Server.PORT);
        Hub.guestReachesHub();
    }

    @After
    public void tearDown() {
        // The first test toggles the OneSignal subscription, so it is turned back on here and the
        // next test starts subscribed.
        OneSignal.setSubscription(true);
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void rowsCopyTheNicknameSwitchPushAndOpenBlockedUsersHelpAndSupport() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String nickname = CustomerSingleton.getInstance().getNickname();

        // A long click copies the nickname as the clip's first item. The toast repeats it with a
        // fixed suffix.
        settings.findViewById(R.id.settings_nickname).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(nickname, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(nickname + " copied to the clipboard", ShadowToast.getTextOfLatestToast());

        View pushSwitch = settings.findViewById(R.id.settings_push_notifications_switch);
        // The first click turns the user subscription setting off and the second turns it back on,
        // so the switch flips each time.
        pushSwitch.performClick();
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        pushSwitch.performClick();
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());

        settings.findViewById(R.id.settings_blocked_users).performClick();
        // Consuming this Intent keeps it from being mistaken for the Help screen's Intent below.
        assertEquals(EditBlockedUsersActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.settings_help_faq).performClick();
        HelpActivity help = (HelpActivity) Host.launchStarted(settings);
        RecyclerView faq = help.findViewById(R.id.faq_recycler_view);
        // The FAQ entries arrive asynchronously, so this waits up to 10000 ms for the adapter to
        // hold 3 of them.
        assertTrue(Host.waitFor(() -> faq.getAdapter().getItemCount() == 3, 10000));

        settings.findViewById(R.id.settings_contact_support).performClick();
        // The contact row starts an Intent that wraps the mail Intent in its EXTRA_INTENT extra.
        // The checks below read that inner Intent.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject has a space between the nickname and the closing bracket.
        assertEquals("Support request [" + nickname + " ]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must begin with a line giving the customer ID, ended by a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Customer ID: " + CustomerSingleton.getInstance().getCustomerId() + "\n"));
    }

    @Test
    public void withNotificationsBlockedTheEnablePushRowLeadsToTheAppsSystemSettings() {
        // Notifications are turned off before the screen is built, so the screen sees them blocked
        // from its first layout.
        NotificationManager notifications = (NotificationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        // While notifications are blocked, the row holding the push switch is gone.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_push_notifications_permitted).getVisibility());
        settings.findViewById(R.id.settings_enable_push_notifications).performClick();
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The data is a package URI naming this app, so the system settings open on this app's
        // details.
        assertEquals("package:" + settings.getPackageName(), system.getDataString());

        // allowed again in the system settings: back on the screen the push switch shows
        shadowOf(notifications).setNotificationsEnabled(true);
        // Pausing and resuming makes the screen check the permission again after it was
        // re-enabled.
        controller.pause().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_push_notifications_permitted).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_enable_push_notifications).getVisibility());
    }
}
