/*
 * Tests OneSignalVtNotificationExtender by feeding it push intents built here, then watching the
 * shadow notification manager and the broadcasts the application sent. Before each test,
 * Traders.setUp runs and the local server starts; after each test, Traders signs out and the
 * server stops. declinedOffer makes a direct-trade request through Traders.request and pushes a
 * decline naming the listing id that comes back. cardName reads the expected card names from
 * LocalTree, so the assertions follow whatever data is seeded there. Host.waitFor runs the main
 * looper until the awaited notification or broadcast appears.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import activities.tradingActivities.Traders;
import http.trade.PostDirectTrade;
import server.Server;
import testsupport.Host;

/**
 * A trade push reaches OneSignal's extender service, which looks up the listing and the
 * card names, posts the trade notification and tells the screens that a message was processed.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSignalVtNotificationExtenderTest {

    @Before
    public void setUp() throws IOException {
        Traders.setUp();
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        Traders.signOut();
        Server.stop();
    }

    @Test
    public void rejectedOfferPushPostsANotificationNamingTheWantedAndOfferedCards() {
        String bea = Traders.join("Bea");
        String al = Traders.join("Al");
        // The first key of Al's card map depends on the map's iteration order, so the test reads
        // that card's name instead of fixing one.
        String offeredCard = Traders.cards(al).keySet().iterator().next();
        String offeredName = cardName(Traders.cards(al).get(offeredCard));
        // Al offers Bea a card for two of the legends; she turns it down and Al's phone gets a push
        declinedOffer(offeredCard, bea, new ArrayList<>(Arrays.asList("109", "110")));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 10 s for exactly one posted notification, idling the main looper between
        // checks.
        assertTrue(Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1, 10000));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer Unsuccessful", shadowOf(notification).getContentTitle().toString());
        // With the two requested models "109" and "110", the summary names one wanted card and
        // counts the other one.
        assertEquals("You wanted: Ray Dalton and 1 other card", shadowOf(notification).getContentText().toString());
        // The big text repeats the summary and adds a second line for the offered card.
        assertEquals("You wanted: Ray Dalton and 1 other card\nYou offered: " + offeredName,
                shadowOf(notification).getBigText().toString());
        Intent processed = lastBroadcast("ACTION_MESSAGE_PROCESSED");
        // The default is true, so a missing extra fails this check as well; a decline push must
        // report false.
        assertFalse(processed.getBooleanExtra("param_out_coins", true));

        // an offer that asks for no cards is told by the offered card alone
        String giftCard = Traders.cards(al).keySet().stream().filter(c -> !c.equals(offeredCard)).findFirst().get();
        declinedOffer(giftCard, bea, new ArrayList<>());
        // The first notification stays posted, so the count reaches 2.
        assertTrue(Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2, 10000));
        String giftText = "You offered: " + cardName(Traders.cards(al).get(giftCard));
        // Matches on any notification, so the order of getAllNotifications doesn't matter; the
        // gift text must not mention the earlier wanted card.
        assertTrue(shadowOf(manager).getAllNotifications().stream().map(n -> shadowOf(n).getBigText().toString())
                .anyMatch(text -> !text.contains("Ray Dalton") && text.endsWith(giftText)));
    }

    @Test
    public void pushAboutCoinsAsksTheScreensToRefreshTheCoins() {
        push("You earned 50 Coins", null);

        assertTrue(Host.waitFor(() -> lastBroadcast("ACTION_MESSAGE_PROCESSED") != null, 5000));
        // The default is false here, so a missing extra fails.
        assertTrue(lastBroadcast("ACTION_MESSAGE_PROCESSED").getBooleanExtra("param_out_coins", false));
    }

    /** Offers the card for the requested models and pushes the offer's decline to the sender. */
    private static void declinedOffer(String offeredCard, String to, ArrayList<String> requested) {
        // Both the success and the error callback hand their value to answer, so only a String[]
        // reply passes the cast below.
        Object created = Traders.request(answer -> new PostDirectTrade(
                new ArrayList<>(Collections.singletonList(offeredCard)), to, null, requested, answer::set, answer::set));
        // lid carries the first entry of the created listing's answer; the other fields are sent
        // as written.
        push("Your offer was declined", "{\"action\":\"10\",\"lid\":\"" + ((String[]) created)[0] + "\",\"bid\":\"null\"}");
    }

    /** A push as OneSignal hands it to the app's extender service. */
    private static void push(String body, String additionalData) {
        Intent intent = new Intent("com.onesignal.NotificationExtender").putExtra("body", body)
                .putExtra("additionalData", additionalData);
        // create() runs onCreate, and startCommand(0, 1) delivers this intent once with flags 0
        // and start id 1.
        Robolectric.buildService(OneSignalVtNotificationExtender.class, intent).create().startCommand(0, 1);
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks backwards through the broadcasts in the order sent, so the latest one with the
        // action is returned; it gives null if there is none.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private static String cardName(String cardModelId) {
        // String.valueOf turns a null value into the text "null" rather than throwing.
        return String.valueOf(com.google.firebase.database.LocalTree.get("cm/" + cardModelId + "/name"));
    }
}
