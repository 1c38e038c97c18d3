/*
 * Tests leaving a scene. Signing out from the top bar's menu resets the stored customer: the
 * network type becomes FIRST_TIME, the customer id empty and tutorial flags cleared. It also takes
 * the current scene out, and a later guest sign-in gets the earlier guest id back. The bottom
 * bar's back button pops one event from the VtApp scene stack into the scene, and a second press
 * pops nothing. When the credits web view from settings is open, back only hides it. Each test
 * starts the activity, and OlderProgram.Scene's out flag records when doOut ran.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** Leaving: signing out from the top bar's menu, and the bottom bar's back button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class SignOutAndBackTest {

    private VtDefaultActivity activity;
    /**
     * Set by each test through showScene; its out flag and event are what the assertions read.
     */
    private OlderProgram.Scene scene;

    @Before
    public void start() throws Exception {
        activity = OlderProgram.start();
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void signingOutForgetsTheCustomerAndAGuestComesBackAsTheSameOne() {
        scene = OlderProgram.showScene("trading_hub");
        OlderProgram.signInAsGuest();
        // Kept to compare with the id the second guest sign-in gets.
        String guest = SharedPrefsHelper.getCustomerId();
        // Tutorial 3 is marked finished so that sign-out clearing it can be seen.
        SharedPrefsHelper.setTutorialFinished(3);

        OlderProgram.tapMenuItem(activity, R.id.dropdown_sign_out);

        assertEquals("FIRST_TIME", SharedPrefsHelper.getSocialNetworkType());
        assertEquals("", SharedPrefsHelper.getCustomerId());
        assertFalse(SharedPrefsHelper.hasFinishedTutorial(3));
        // Both flags together show that sign-out took the scene out through its signing-out path.
        assertTrue(scene.isSigningOut());
        assertTrue(scene.out);

        OlderProgram.signInAsGuest();
        // The second guest registration must give back the id the first one stored.
        assertEquals(guest, SharedPrefsHelper.getCustomerId());
    }

    @Test
    public void backGoesToTheSceneOnTopOfTheStackOnce() {
        // Tutorials 0 through 12, thirteen in all, are marked finished before the scene is shown.
        for (int tutorial = 0; tutorial <= 12; tutorial++) {
            SharedPrefsHelper.setTutorialFinished(tutorial);
        }
        scene = OlderProgram.showScene("trading_hub");
        // Puts EGoToHomeHub on the stack so the back press has a scene to return to.
        VtApp.pushToScenesStack(EEvent.EGoToHomeHub);

        activity.findViewById(R.id.back_button_on).performClick();
        assertTrue(scene.out);
        // The popped event becomes the scene's event, so the program moves to the home hub.
        assertEquals(EEvent.EGoToHomeHub, scene.getEvent().getEEvent());
        // input stays off until the next scene, so a second press pops nothing more
        VtApp.pushToScenesStack(EEvent.EGoToShop);
        activity.findViewById(R.id.back_button_on).performClick();
        // Popping by hand still yields EGoToShop, so the second press left the stack as it was.
        assertEquals(EEvent.EGoToShop, VtApp.popEEventFromSceneStack());
    }

    @Test
    public void theCreditsFromTheSettingsAreClosedByBackBeforeTheSceneIsLeft() {
        scene = OlderProgram.showScene("trading_hub");
        // A stack entry is pushed so a back press could leave the scene; the check that it did not
        // do so is what counts.
        VtApp.pushToScenesStack(EEvent.EGoToHomeHub);
        OlderProgram.tapMenuItem(activity, R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.credits_button).performClick();
        WebView credits = activity.findViewById(R.id.credits_web_view);
        assertEquals(View.VISIBLE, credits.getVisibility());
        // The web view loads the credits_url string resource.
        assertEquals(activity.getString(R.string.credits_url), shadowOf(credits).getLastLoadedUrl());

        activity.findViewById(R.id.back_button_on).performClick();
        assertEquals(View.GONE, credits.getVisibility());
        // Back was used up by hiding the credits, so the scene was not taken out.
        assertFalse(scene.out);
    }
}
