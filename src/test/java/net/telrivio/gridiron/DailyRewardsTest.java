/*
 * Checks the daily reward that follows a guest's first sign-in. The main activity is started, a
 * home_hub scene is made current and a guest signs in. The test then expects the next activity
 * started to be DailyRewardsActivity, labelled as day 1. It builds that activity from the recorded
 * intent, claims the reward, and closes the screen.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.DailyRewardsActivity;
import com.belvaria.vtwhitelabel.customUI.DailyRewardsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Server;

/** The daily reward that comes with a customer's first sign-in of the day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class DailyRewardsTest {

    @After
    public void stop() {
        // OlderProgram.start starts the Server on its fixed port, so each test stops it afterwards
        // before the next test starts it again.
        Server.stop();
    }

    @Test
    public void theFirstDaysRewardIsShownAndClaimed() throws Exception {
        VtDefaultActivity main = OlderProgram.start();
        // The scene is made current before sign-in, as showScene registers and activates it the
        // way the program's state machine does.
        OlderProgram.showScene("home_hub");
        OlderProgram.signInAsGuest();
        testsupport.Host.settle(200);

        // Robolectric records the intent instead of launching the activity, so the test reads it
        // and builds DailyRewardsActivity from it by hand.
        Intent started = OlderProgram.nextStarted(main);
        assertNotNull(started);
        assertEquals(DailyRewardsActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the reward item's views exist before they are
        // looked up.
        DailyRewardsActivity rewards = Robolectric.buildActivity(DailyRewardsActivity.class, started).setup().get();
        DailyRewardsItem item = rewards.findViewById(R.id.daily_reward_item);
        // The label is the day-label format string filled with 1, the first day of the run.
        assertEquals(rewards.getString(R.string.daily_rewards_day_label, 1), item.dayLabelView.getText().toString());

        item.buttonClaim.performClick();
        // Claiming is seen through the opened-present image becoming visible.
        assertEquals(View.VISIBLE, item.openedPresentImg.getVisibility());
        rewards.findViewById(R.id.close_btn).performClick();
        assertTrue(rewards.isFinishing());
    }
}
