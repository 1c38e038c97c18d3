/*
 * Runs one private message end to end between two players on a local server. The sender sends it
 * from a chat room, and the test checks that it shows there and that a chat alert with a count and
 * a nickname is stored under the receiver's id, keyed by the sender. The test then signs in as the
 * receiver, opens the messages page of the friends hub and taps the alert to open the chat room.
 * It checks that the message shows and that the alert count drops back to zero.
 */
package activities.friendsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.database.LocalTree;

import java.util.Map;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * A private message shows in the sender's chat room, reaches the other player's messages
 * tab as a chat alert, and shows in that player's chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start(Server.PORT);
        Players.setUp();
    }

    @After
    public void tearDown() {
        Players.signOut();
        Server.stop();
    }

    @Test
    public void messageShowsForBothPlayersAndAlertsTheOther() {
        // Bobby gets an e-mail account so the test can sign back in as him later. joinWithEmail
        // returns the e-mail, so his id is read from the customer singleton right after.
        String bobEmail = Players.joinWithEmail("Bobby");
        String bob = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        // Joining Alice signs Bobby out, so every step until signInAgain runs as Alice.
        String alice = Players.join("Alice");
        // The room is opened on Bobby's id, so a message sent here goes from Alice to Bobby.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("id", bob).putExtra("url", "").putExtra("nickname", "Bobby");
        ChatRoomActivity aliceRoom = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().get();
        EditText input = aliceRoom.findViewById(R.id.edit_text_message);
        input.setText("Got a spare rookie card?");
        aliceRoom.findViewById(R.id.chat_send_button).performClick();

        RecyclerView aliceChat = aliceRoom.findViewById(R.id.private_chat_recycler_view);
        assertTrue(Host.waitFor(() -> FriendsActivityTest.texts(aliceChat).contains("Got a spare rookie card?"), 5000));
        // An empty input shows that the field is cleared after a send.
        assertEquals("", input.getText().toString());
        // The alert lives at alert/chat/receiver/sender, and its count of 1 matches the single
        // message sent.
        assertTrue(Host.waitFor(() -> LocalTree.get("alert/chat/" + bob + "/" + alice) != null, 5000));
        Map<?, ?> alert = (Map<?, ?>) LocalTree.get("alert/chat/" + bob + "/" + alice);
        assertEquals(1L, alert.get("count"));
        assertEquals("Alice", alert.get("nickname"));

        Players.signInAgain(bobEmail);
        // Page 2 opens the Messages tab, the third tab of the hub.
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), FriendsActivity.class).putExtra("FRIENDS_PAGE", 2)).setup().get();
        RecyclerView alerts = friends.findViewById(R.id.friends_messages_recycler_view);
        assertTrue(Host.waitFor(() -> FriendsActivityTest.texts(alerts).contains("Got a spare rookie card?"), 5000));
        assertTrue(FriendsActivityTest.texts(alerts).contains("Alice"));
        // Clears screens the hub has already started, so launchStarted returns the chat room
        // opened by the tap.
        FriendsActivityTest.drainStarted(friends);
        alerts.getChildAt(0).performClick();
        ChatRoomActivity bobRoom = (ChatRoomActivity) Host.launchStarted(friends);

        RecyclerView bobChat = bobRoom.findViewById(R.id.private_chat_recycler_view);
        assertTrue(Host.waitFor(() -> FriendsActivityTest.texts(bobChat).contains("Got a spare rookie card?"), 5000));
        // Opening the room as the receiver should reset the unread count to 0, stored as a Long.
        assertTrue(Host.waitFor(() -> Long.valueOf(0).equals(LocalTree.get("alert/chat/" + bob + "/" + alice + "/count")), 5000));
    }
}
