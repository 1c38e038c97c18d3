/*
 * Exercises the full-screen listing view as alerts open it, with two customers taking turns in the
 * session. One customer lists or receives offers, and the other comments, bids or offers. open
 * builds the activity from a GenericTradeItem and a view-state number. alerts reads a customer's
 * trade alerts from the store in key order, and text reads one TextView of a bound row, or null.
 * After each delete, accept or reject, the tests check the server's listings and offers, the card
 * status values and the alert types stored.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import helpers.FirebaseHelper;

import http.trade.GetMeOffersReceived;
import http.trade.GetTradeMeListings;
import http.trade.GetTradePoolWithID;
import http.trade.PostBid;
import http.trade.PostDirectTrade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.GenericTradeItem;
import model.TradePool;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import singletons.CustomerSingleton;

/**
 * A listing opened in full, as its alert opens it: its comments and bids, and deleting,
 * accepting and rejecting.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeItemFullScreenActivityTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Traders.setUp();
    }

    @After
    public void tearDown() {
        Traders.signOut();
        Server.stop();
    }

    @Test
    public void theOwnerSeesCommentsAndBidsFromTheAlertAndDeletesTheListing() {
        // joinWithEmail returns the e-mail rather than the id, so the id is read from
        // CustomerSingleton. The e-mail lets Al sign in again after Bea's join signs him out.
        String alEmail = Traders.joinWithEmail("Al");
        String al = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String alCard = Traders.cards(al).keySet().iterator().next();
        String listing = Traders.listCard(alCard);
        // The first comment is posted while Al is still signed in, before Bea joins.
        FirebaseHelper.postChatMessage(listing, "Any offers?", null);

        // Bea opens it from the pool at its comments, comments, and bids
        String bea = Traders.join("Bea");
        // Pool "0" is the one listCard posts to, so its first trade is Al's listing.
        TradePool pool = (TradePool) Traders.request(a -> new GetTradePoolWithID("0", a::set, a::set));
        TradeItemFullScreenActivity seen = open(pool.getTrades().get(0), 2);
        RecyclerView seenList = seen.findViewById(R.id.trade_item_full_screen_rv);
        // text returns null until the row is bound, so the literal is put first to avoid a
        // NullPointerException.
        assertTrue(Traders.waitFor(() -> "Any offers?".equals(text(seenList, 0, R.id.community_chat_message)), 5000));
        seen.findViewById(R.id.add_comment_button).performClick();
        ((EditText) seen.findViewById(R.id.chat_user_input)).setText("Still open?");
        seen.findViewById(R.id.send_button).performClick();
        // Two chat entries means Al's comment and Bea's comment are both stored.
        assertTrue(Traders.waitFor(() -> ((Map<?, ?>) LocalTree.get("chat/listings/" + listing)).size() == 2, 5000));
        String beaCard = Traders.cards(bea).keySet().iterator().next();
        // Bea bids one of her own cards; list supplies the mutable list the request takes.
        Traders.request(a -> new PostBid(listing, TradePoolActivityTest.list(beaCard), a::set, a::set));

        // Al is told of both; the bid alert opens the listing at its bids (AlertsAdapter, type 3)
        al = Traders.signInAgain(alEmail);
        // Alerts come back oldest first, so the comment alert is expected before the bid alert.
        List<Map<?, ?>> alerts = alerts(al);
        assertEquals("Still open?", alerts.get(0).get("lastMsg"));
        assertEquals(999L, alerts.get(0).get("type"));
        assertEquals(3L, alerts.get(1).get("type"));
        @SuppressWarnings("unchecked")
        List<GenericTradeItem> mine = (List<GenericTradeItem>) Traders.request(a -> new GetTradeMeListings(a::set, a::set));
        // The listing is fetched again while Al is signed in, so the activity opens it as its
        // owner.
        TradeItemFullScreenActivity owner = open(mine.get(0), 3);
        RecyclerView bids = owner.findViewById(R.id.trade_item_full_screen_rv);
        assertTrue(Traders.waitFor(() -> "Bea".equals(text(bids, 0, R.id.trading_bid_normal_item_username_tv)), 5000));
        TextView comments = owner.findViewById(R.id.trading_item_comment_bt).findViewById(R.id.trade_item_button_group_bt_tv);
        // The comment count sits inside the comment button group; 2 counts both messages.
        assertTrue(Traders.waitFor(() -> "2".contentEquals(comments.getText()), 5000));

        Button delete = owner.findViewById(R.id.trade_item_full_screen_delete_bt);
        // The same button id reads "Delete listing" on an owner's listing and "Reject offer" on a
        // received offer.
        assertEquals("Delete listing", delete.getText().toString());
        delete.performClick();
        assertTrue(Traders.waitFor(owner::isFinishing, 5000));
        assertTrue(((List<?>) Traders.request(a -> new GetTradeMeListings(a::set, a::set))).isEmpty());
        // the listed card and the bid card are free again, and the bidder is told
        assertEquals("0", ((Map<?, ?>) LocalTree.get("card/" + al + "/" + alCard)).get("status"));
        assertEquals("0", ((Map<?, ?>) LocalTree.get("card/" + bea + "/" + beaCard)).get("status"));
        // Bea's oldest trade alert must be the one that deleting the listing produced.
        assertEquals(6L, alerts(bea).get(0).get("type"));
    }

    @Test
    public void aReceivedOfferIsAcceptedAndAnotherRejected() {
        String alEmail = Traders.joinWithEmail("Al");
        String al = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        // Keys are copied into lists so that cards can be picked by index. wanted is the model id
        // of Al's first card.
        List<String> alCards = new ArrayList<>(Traders.cards(al).keySet());
        String wanted = Traders.cards(al).get(alCards.get(0));

        String bea = Traders.join("Bea");
        List<String> beaCards = new ArrayList<>(Traders.cards(bea).keySet());
        // Two direct offers to Al, each giving a different Bea card for the same wanted model.
        Traders.request(a -> new PostDirectTrade(TradePoolActivityTest.list(beaCards.get(0)), al, null,
                TradePoolActivityTest.list(wanted), a::set, a::set));
        Traders.request(a -> new PostDirectTrade(TradePoolActivityTest.list(beaCards.get(1)), al, null,
                TradePoolActivityTest.list(wanted), a::set, a::set));

        Traders.signInAgain(alEmail);
        @SuppressWarnings("unchecked")
        List<GenericTradeItem> offers = (List<GenericTradeItem>) Traders.request(a -> new GetMeOffersReceived(a::set, a::set));
        // Both offers are expected to be pending for Al.
        assertEquals(2, offers.size());

        TradeItemFullScreenActivity first = open(offers.get(0), 0);
        assertEquals("Bea", ((TextView) first.findViewById(R.id.trade_item_header_username_tv)).getText().toString());
        first.findViewById(R.id.trade_item_full_screen_accept_bt).performClick();
        assertTrue(Traders.waitFor(first::isFinishing, 5000));
        // Al's wanted card went to Bea, and Bea's offered card to Al
        Map<String, String> alNow = Traders.cards(al);
        assertTrue(alNow.containsKey(beaCards.get(0)));
        assertFalse(alNow.containsKey(alCards.get(0)));
        // Bea now holds Al's former card id, still mapped to the wanted model, so the card moved
        // owner under the same id.
        assertEquals(wanted, Traders.cards(bea).get(alCards.get(0)));

        TradeItemFullScreenActivity second = open(offers.get(1), 0);
        Button reject = second.findViewById(R.id.trade_item_full_screen_delete_bt);
        assertEquals("Reject offer", reject.getText().toString());
        reject.performClick();
        assertTrue(Traders.waitFor(second::isFinishing, 5000));
        // The card Bea offered in the rejected trade is back to status "0".
        assertEquals("0", ((Map<?, ?>) LocalTree.get("card/" + bea + "/" + beaCards.get(1))).get("status"));
        assertTrue(((List<?>) Traders.request(a -> new GetMeOffersReceived(a::set, a::set))).isEmpty());
        List<Map<?, ?>> beaAlerts = alerts(bea);
        // Bea's alerts are ordered oldest first, so the accept alert comes before the reject
        // alert.
        assertEquals(9L, beaAlerts.get(0).get("type"));
        assertEquals(10L, beaAlerts.get(1).get("type"));
    }

    /** Opens the item as AlertsAdapter does for an alert. */
    static TradeItemFullScreenActivity open(GenericTradeItem item, int viewState) {
        // These extra keys are the ones the activity reads its item and initial view state from.
        return Robolectric.buildActivity(TradeItemFullScreenActivity.class, new Intent()
                .putExtra("trade_item", item).putExtra("trade_item_view_state", viewState)).setup().get();
    }

    /** The customer's trade alerts, oldest first. */
    static List<Map<?, ?>> alerts(String customerId) {
        List<Map<?, ?>> alerts = new ArrayList<>();
        // The node is null for a customer with no alerts, and an empty list is returned then.
        Map<?, ?> node = (Map<?, ?>) LocalTree.get("alert/trade/" + customerId);
        if (node != null) {
            // push keys sort in time order
            new TreeMap<>(node).values().forEach(alert -> alerts.add((Map<?, ?>) alert));
        }
        return alerts;
    }

    static String text(RecyclerView list, int position, int id) {
        // The adapter and item count are checked first, and findViewHolderForAdapterPosition is
        // null for unbound rows. A row without the view id also gives null, so polling callers get
        // null instead of an exception.
        RecyclerView.ViewHolder row = list.getAdapter() == null || list.getAdapter().getItemCount() <= position
                ? null : list.findViewHolderForAdapterPosition(position);
        return row == null || row.itemView.findViewById(id) == null ? null
                : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
