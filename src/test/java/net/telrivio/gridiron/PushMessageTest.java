/*
 * Checks that opening a push message shows its text as a toast. After the activity starts and a
 * guest signs in, OneSignalHelper sets push up. The test reads OneSignal's stored opened-handler
 * by reflection and calls it directly with a message and an empty payload. It then runs the main
 * looper's pending work and compares the latest toast.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvaria.vtwhitelabel.helpers.OneSignalHelper;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Server;

/** A push message that the user opens is shown to the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class PushMessageTest {

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void anOpenedPushShowsItsText() throws Exception {
        VtDefaultActivity main = OlderProgram.start();
        OlderProgram.showScene("home_hub");
        OlderProgram.signInAsGuest();
        // as SplashScene.onUserLoggedIn sets push up once the customer is signed in
        OneSignalHelper.initOneSignal(main);

        // The static field openedHandler holds the handler set during initOneSignal; calling it
        // stands for the user opening a notification.
        OneSignal.NotificationOpenedHandler opened = ReflectionHelpers.getStaticField(OneSignal.class, "openedHandler");
        opened.notificationOpened("Your bid was accepted", new JSONObject(), false);
        // Running the main looper's queued work lets the toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your bid was accepted", ShadowToast.getTextOfLatestToast());
    }
}
