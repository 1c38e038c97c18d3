/*
 * Runs the alerts screen end to end against a local server started for each test: a guest reaches
 * the hub, an alert is written into the database, and each test follows that alert. The first test
 * follows it from the top-bar badge through the alerts list into the chat screen; the second
 * follows it to the next data load. Every asynchronous effect is asserted through Host.waitFor
 * with a limit in milliseconds instead of being checked once. Teardown signs the guest out through
 * Guest.signOut before stopping the server, so no customer, preference or load flag carries into
 * the next test.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import activities.friendsActivities.ChatRoomActivity;
import activities.mainTabActivities.Hub;
import activities.mainTabActivities.VtActivity;
import data.DataHolderSingleton;
import data.DataManager;
import helpers.FirebaseHelper;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import model.ChatAlert;
import server.Server;
import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * The alerts screen, opened from the top bar, lists the chat alerts and opens the chat;
 * leaving it marks the trade alerts seen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

    @Before
    public void setUp() throws IOException {
        // Robolectric keeps static fields from one test to the next, so process-level state is
        // reset before the server starts and anything signs in.
        Hub.freshProcess();
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void chatAlertIsCountedListedAndOpensTheChatWhichClearsItsCount() {
        VtActivity hub = Hub.guestReachesHub();
        // Chat and trade alerts are keyed by this customer id, while the prefs path below uses the
        // Firebase user id.
        String me = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        // another player writes two messages, as ChatRoomActivity writes its alert
        FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "alert/chat").child(me)
                .child("77").setValue(new ChatAlert(2L, "77", "Want to trade?", "Bob").toMap());
        // The key 77 is the other player, and the ChatAlert's 2 is that chat's message count; the
        // badge counts alerts, so one chat alert with two messages shows 1.
        TextView badge = hub.findViewById(R.id.top_bar_new_alert);
        assertTrue(Host.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", badge.getText().toString());

        hub.findViewById(R.id.alert_wrapper).performClick();
        // Host.launchStarted builds the activity that the hub's tap started, so the alerts screen
        // runs with the hub's intent.
        AlertsActivity alerts = (AlertsActivity) Host.launchStarted(hub);
        // Gives the list time to bind, because findViewHolderForAdapterPosition returns null for a
        // row that is not laid out yet.
        Host.settle(200);
        assertEquals("1", ((TextView) alerts.findViewById(R.id.alert_tab_ui_num_tv)).getText().toString());
        RecyclerView list = alerts.findViewById(R.id.message_alerts_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", ((TextView) row.findViewById(R.id.alert_chat_username)).getText().toString());
        assertEquals("Want to trade?", ((TextView) row.findViewById(R.id.alert_chat_message_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.alert_message_count)).getText().toString());

        // Besides starting ChatRoomActivity with the id and nickname extras, the tap resets this
        // alert's count in the database, and the hub's total follows it.
        row.performClick();
        Intent chat = shadowOf(alerts).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("77", chat.getStringExtra("id"));
        assertEquals("Bob", chat.getStringExtra("nickname"));
        // The count is stored as a Long, so it is compared with Long 0; an int 0 would never be
        // equal.
        assertTrue(Host.waitFor(() -> Long.valueOf(0).equals(LocalTree.get("alert/chat/" + me + "/77/count")), 5000));
        assertTrue(Host.waitFor(() -> DataHolderSingleton.getInstance().totalCount == 0, 5000));
    }

    @Test
    public void tradeAlertsSeenOnTheAlertsScreenAreNotCountedAgainAtTheNextLoad() {
        VtActivity hub = Hub.guestReachesHub();
        String me = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        Map<String, Object> alert = new HashMap<>();
        alert.put("custId", "77");
        alert.put("lid", 5L);
        alert.put("type", 8L);
        alert.put("date", System.currentTimeMillis());
        // LocalTree.push stores the alert under a generated key, as a new child of the customer's
        // trade alerts.
        LocalTree.push("alert/trade/" + me, alert); // as the server writes an offer's alert
        TextView badge = hub.findViewById(R.id.top_bar_new_alert);
        assertTrue(Host.waitFor(() -> "1".equals(badge.getText().toString()), 5000));

        // Running the alerts screen through its whole lifecycle to destroy is what marks the trade
        // alerts as seen; the wait below checks that tradeAlertTime was written.
        Robolectric.buildActivity(AlertsActivity.class).setup().pause().stop().destroy();
        assertTrue(Host.waitFor(() -> LocalTree.get(prefs("tradeAlertTime")) != null, 5000));

        // the same user's next load, as after signing out and in again
        DataHolderSingleton.getInstance().clear();
        DataManager.loaded = false;
        // Clearing loaded and raising reloading makes the next VtActivity reload the data, as
        // Guest.loadGameData does for a repeat sign-in, instead of doing the first load.
        DataManager.reloading = true;
        VtActivity again = Robolectric.buildActivity(VtActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> DataManager.loaded, 20000));
        Host.settle(300);
        // A total of 0 shows that the alert pushed before the screen was left is not counted
        // again.
        assertEquals(0, DataHolderSingleton.getInstance().totalCount);
        assertEquals(View.GONE, again.findViewById(R.id.top_bar_new_alert).getVisibility());
    }

    /**
     * Preference paths are keyed by the Firebase user id, not by the customer id.
     */
    private static String prefs(String key) {
        return "prefs/" + FirebaseHelper.getCurrentUserId() + "/" + key;
    }
}
