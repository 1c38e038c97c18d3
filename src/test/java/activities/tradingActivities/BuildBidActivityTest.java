/*
 * Follows a bid from building to the server: Al lists one of his cards, then Bea opens that
 * listing from the trade pool and builds a bid from one of her own cards. The result is checked in
 * three places: the server's bids for the listing, the status of Bea's matching card in the store
 * and the first alert for Al. Every test runs on a freshly started server with the traders set up,
 * and teardown signs out before stopping it.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.firebase.database.LocalTree;

import customUi.GeneralSemiTabUi;

import http.trade.GetTradeListingBids;
import http.trade.GetTradePoolWithID;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import model.Bid;
import model.TradePool;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import testsupport.Host;

/** Bid on a listing, from the listing's full screen. */
@RunWith(RobolectricTestRunner.class)
public class BuildBidActivityTest {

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
    public void aBidBuiltFromOwnCardsReachesTheListing() {
        String al = Traders.join("Al");
        // Al's first card, in the order his card map iterates, is the one listed.
        String alCard = Traders.cards(al).keySet().iterator().next();
        String listing = Traders.listCard(alCard);

        String bea = Traders.join("Bea");
        // Bea fetches pool "0" through the request helper; Al's listing must be its first trade.
        TradePool pool = (TradePool) Traders.request(a -> new GetTradePoolWithID("0", a::set, a::set));
        TradeItemFullScreenActivity seen = TradeItemFullScreenActivityTest.open(pool.getTrades().get(0), 0);
        // On a listing of another trader this button reads Make a bid, so its label is checked
        // before the tap.
        Button bid = seen.findViewById(R.id.trade_item_full_screen_delete_bt);
        assertEquals("Make a bid", bid.getText().toString());
        bid.performClick();
        Activity building = Host.launchStarted(seen);
        assertTrue(building instanceof BuildBidActivity);
        Host.settle(300);

        // from what "they are seeking" to the cards Bea has, and one of them into the bid
        GeneralSemiTabUi tabs = building.findViewById(R.id.activity_collection_semi_tab);
        tabs.haveButton.performClick();
        RecyclerView cards = building.findViewById(R.id.activity_collection_recycler);
        assertTrue(Traders.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null, 5000));
        // Tapping the card image puts that card into the bid, which must enable the make button.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_card_iv).performClick();
        Button make = building.findViewById(R.id.trade_creator_bt_right);
        assertTrue(make.isEnabled());
        make.performClick();
        // The builder finishing is the sign that the bid went through, so only then is the server
        // asked for the bids.
        assertTrue(Traders.waitFor(building::isFinishing, 5000));

        @SuppressWarnings("unchecked")
        List<Bid> bids = (List<Bid>) Traders.request(a -> new GetTradeListingBids(listing, a::set, a::set));
        assertEquals(1, bids.size());
        assertEquals("Bea", bids.get(0).getNickname());
        // The bid's first card model id picks out which of Bea's cards should now have status "1".
        String bidCmid = bids.get(0).getBidCardModelIds().get(0).getCmid();
        // one of Bea's cards of that model is locked in the bid, and Al is told
        boolean locked = false;
        for (Map.Entry<String, String> card : Traders.cards(bea).entrySet()) {
            // A card matches when its model id is the bid's and its stored status is "1"; the |=
            // keeps any match found across the loop.
            locked |= card.getValue().equals(bidCmid)
                    && "1".equals(((Map<?, ?>) LocalTree.get("card/" + bea + "/" + card.getKey())).get("status"));
        }
        assertTrue(locked);
        assertEquals(3L, TradeItemFullScreenActivityTest.alerts(al).get(0).get("type"));
    }
}
