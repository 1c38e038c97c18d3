package activities.mainTabActivities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.database.LocalTree;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import activities.LoginActivityWl;
import data.DataManager;
import helpers.SharedPrefsHelper;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * Test fixture for the hub, news, alerts, settings and push tests: a new guest who reaches the
 * home hub through the launcher's guest button, the hub loading the game data.
 */
public final class Hub {

    private Hub() {
    }

    /**
     * A fresh start as in a new process: VolleyManager and SharedPrefsHelper, which keep the first
     * Application's queue and preferences for good, are set up for this test's Application; and a
     * store without the packs of earlier customers (ids restart with every server start).
     */
    public static void freshProcess() {
        Host.freshProcess();
        LocalTree.set("pack", null);
    }

    /** Signs a new guest in through the launcher's guest button and launches the hub it starts. */
    public static VtActivity guestReachesHub() {
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        // the guest button ignores taps within 5 s of the device's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        login.onFirstSocialButtonClick();
        assertTrue(Host.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VtActivity.class.getName());
        }, 20000));
        // customer ids restart with every server start while the store lives on
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        for (String node : new String[]{"card/", "alert/chat/", "alert/trade/"}) {
            LocalTree.set(node + customerId, null);
        }
        // after an earlier sign-out the hub reloads, as SettingsActivity.logout leaves it
        DataManager.reloading = !DataManager.initialLoad;
        VtActivity hub = (VtActivity) Host.launchStarted(login);
        assertTrue("the game data loads", Host.waitFor(() -> DataManager.loaded, 20000));
        return hub;
    }
}
