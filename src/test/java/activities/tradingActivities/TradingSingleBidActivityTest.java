/*
 * Drives TradingSingleBidActivity end to end against the local Server. Two traders join, and Bea
 * bids her card on the card Al listed. The bid screen is then opened from the listing's full
 * screen, and its one button is pressed. That button reads "Accept" for the lister and "Delete
 * bid" for the bidder. The outcome is read back through Traders' card maps, the listing's bids,
 * LocalTree and each trader's alerts.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.firebase.database.LocalTree;

import http.trade.GetTradeListingBids;
import http.trade.GetTradeMeListings;
import http.trade.GetTradePoolWithID;
import http.trade.PostBid;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import model.Bid;
import model.GenericTradeItem;
import model.TradePool;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import singletons.CustomerSingleton;

/** A bid opened from the listing's bids, accepted by the lister or deleted by the bidder. */
@RunWith(RobolectricTestRunner.class)
public class TradingSingleBidActivityTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Traders.setUp();
    }

    @After
    public void tearDown() {
        // Signing out comes before the server stops, the reverse of the order in setUp.
        Traders.signOut();
        Server.stop();
    }

    @Test
    public void anAcceptedBidMovesTheCardsAndTellsTheBidder() {
        // The email is kept so that Al can sign in again at the accept step, after Bea's join.
        String alEmail = Traders.joinWithEmail("Al");
        // Al's id is read from CustomerSingleton right after his join, while he is the signed-in
        // customer.
        String al = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        // cards maps each card id to a value, which the swap check compares. Each trader's first
        // key is the card that is used.
        String alCard = Traders.cards(al).keySet().iterator().next();
        String listing = Traders.listCard(alCard);
        String bea = Traders.join("Bea");
        String beaCard = Traders.cards(bea).keySet().iterator().next();
        // Bea's value for her card is kept, to check that Al holds the card with the same value
        // after the trade.
        String beaCmid = Traders.cards(bea).get(beaCard);
        // Bea offers her one card, as a one-item list, on Al's listing. The same a::set is given
        // as both the success and the error callback.
        Traders.request(a -> new PostBid(listing, TradePoolActivityTest.list(beaCard), a::set, a::set));

        // Signed in as Al again, GetTradeMeListings returns his listings, and the bid screen
        // offers Accept rather than Delete bid.
        Traders.signInAgain(alEmail);
        @SuppressWarnings("unchecked")
        List<GenericTradeItem> mine = (List<GenericTradeItem>) Traders.request(a -> new GetTradeMeListings(a::set, a::set));
        Activity bid = openBid(mine.get(0));
        Button accept = bid.findViewById(R.id.trading_full_screen_make_bid_bt);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        // The click's work completes asynchronously, so the test polls for up to 5000 ms until the
        // activity is finishing.
        assertTrue(Traders.waitFor(bid::isFinishing, 5000));

        // The two cards have changed owners: Bea's card is now with Al, holding the same value,
        // and Al's card is now with Bea.
        assertEquals(beaCmid, Traders.cards(al).get(beaCard));
        assertFalse(Traders.cards(bea).containsKey(beaCard));
        assertTrue(Traders.cards(bea).containsKey(alCard));
        assertFalse(Traders.cards(al).containsKey(alCard));
        // Bea's first alert has type 1 and carries the listing id as a Long, so the String id is
        // converted before comparing.
        Map<?, ?> alert = TradeItemFullScreenActivityTest.alerts(bea).get(0);
        assertEquals(1L, alert.get("type"));
        assertEquals(Long.valueOf(listing), alert.get("lid"));
    }

    @Test
    public void aBidderDeletesTheirBid() {
        String al = Traders.join("Al");
        String alCard = Traders.cards(al).keySet().iterator().next();
        String listing = Traders.listCard(alCard);
        String bea = Traders.join("Bea");
        String beaCard = Traders.cards(bea).keySet().iterator().next();
        Traders.request(a -> new PostBid(listing, TradePoolActivityTest.list(beaCard), a::set, a::set));

        // Bea, the last to join, is still signed in. So the first trade of pool "0", which is Al's
        // listing, shows her the Delete bid button.
        TradePool pool = (TradePool) Traders.request(a -> new GetTradePoolWithID("0", a::set, a::set));
        Activity bid = openBid(pool.getTrades().get(0));
        Button delete = bid.findViewById(R.id.trading_full_screen_make_bid_bt);
        assertEquals("Delete bid", delete.getText().toString());
        delete.performClick();
        assertTrue(Traders.waitFor(bid::isFinishing, 5000));

        @SuppressWarnings("unchecked")
        List<Bid> bids = (List<Bid>) Traders.request(a -> new GetTradeListingBids(listing, a::set, a::set));
        // The deleted bid stays in the listing's bid list but reports itself inactive.
        assertFalse(bids.get(0).isActive());
        // Bea's card entry in LocalTree has status "0" after the deletion.
        assertEquals("0", ((Map<?, ?>) LocalTree.get("card/" + bea + "/" + beaCard)).get("status"));
        // The deletion alert is Al's second one, index 1, with type 4.
        assertEquals(4L, TradeItemFullScreenActivityTest.alerts(al).get(1).get("type"));
    }

    /** The listing's full screen at its bids, and the first bid's own screen from there. */
    private static Activity openBid(GenericTradeItem listing) {
        TradeItemFullScreenActivity full = TradeItemFullScreenActivityTest.open(listing, 3);
        RecyclerView bids = full.findViewById(R.id.trade_item_full_screen_rv);
        // Bids load asynchronously; this waits up to 5000 ms until row 0 has a username text.
        assertTrue(Traders.waitFor(() -> TradeItemFullScreenActivityTest.text(bids, 0,
                R.id.trading_bid_normal_item_username_tv) != null, 5000));
        // Row 0's own button starts the single-bid screen; launchStarted then returns the activity
        // that full started.
        bids.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trading_bid_item_full_screen_bt).performClick();
        Activity bid = testsupport.Host.launchStarted(full);
        assertTrue(bid instanceof TradingSingleBidActivity);
        return bid;
    }
}
