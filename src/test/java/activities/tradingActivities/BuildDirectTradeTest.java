/*
 * Builds a direct offer from Al to Bea through three builder screens: pick a card Bea has, pick
 * one of Al's own, then add a message and send. The send counts as done once the last step starts
 * the trade screen; the offer is then checked through Al's made offers, the first alert for Bea
 * and the offer's chat in the store. Each test runs on a freshly started server with the traders
 * set up, and teardown signs out before stopping it.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.mainTabActivities.FinalTradeActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.database.LocalTree;

import http.trade.GetMeOffersMade;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import model.GenericTradeItem;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

import testsupport.Host;

/** A direct offer to a friend, built from their cards and mine. */
@RunWith(RobolectricTestRunner.class)
public class BuildDirectTradeTest {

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
    public void anOfferBuiltFromTheFriendsCardsAndMineReachesTheFriend() {
        // Bea joins first so that her id can be passed as the friend; Al joins last and is the one
        // the offer comes from.
        String bea = Traders.join("Bea");
        String al = Traders.join("Al");

        // as the friend's profile opens it
        Activity seeking = Robolectric.buildActivity(BuildDirectTradeSeekingActivity.class, new Intent()
                .putExtra("tag_they_have_index", true).putExtra("tag_friend_customer_id", bea)
                .putExtra("tag_friend_nickname", "Bea")).setup().get();
        // The first card shown here, one of Bea's, is the card Al wants.
        String wanted = pickFirstCard(seeking);
        seeking.findViewById(R.id.trade_creator_bt_right).performClick();

        Activity trading = Host.launchStarted(seeking);
        assertTrue(trading instanceof BuildDirectTradeTradingActivity);
        // The first card on this screen is the one Al offers.
        String offered = pickFirstCard(trading);
        trading.findViewById(R.id.trade_creator_bt_right).performClick();

        Activity finalStep = Host.launchStarted(trading);
        assertTrue(finalStep instanceof BuildDirectTradeFinalStepActivity);
        ((EditText) finalStep.findViewById(R.id.build_direct_trade_edit_text_view)).setText("Fancy a swap?");
        finalStep.findViewById(R.id.build_direct_trade_send_to_pool_bt).performClick();
        // peekNextStartedActivity leaves the intent unconsumed, so the wait can check it again and
        // again until the trade screen's start shows up.
        assertTrue(Traders.waitFor(() -> {
            Intent next = shadowOf(finalStep).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(FinalTradeActivity.class.getName());
        }, 10000));

        @SuppressWarnings("unchecked")
        List<GenericTradeItem> made = (List<GenericTradeItem>) Traders.request(a -> new GetMeOffersMade(a::set, a::set));
        // Exactly one offer is made: addressed to Bea, listing Al's card and requesting Bea's.
        assertEquals(1, made.size());
        GenericTradeItem offer = made.get(0);
        assertEquals(bea, offer.getRecCustId());
        assertEquals(offered, offer.getListedCardModelIds().get(0).getCmid());
        // Requested model ids come back as plain strings, while listed ones are objects read
        // through getCmid.
        assertEquals(wanted, offer.getRequestedCardModelIds().get(0));
        assertEquals(8L, TradeItemFullScreenActivityTest.alerts(bea).get(0).get("type"));
        // The typed message is stored under the offer's uuid in the listing chats; its first entry
        // must carry that text.
        Map<?, ?> chat = (Map<?, ?>) LocalTree.get("chat/listings/" + offer.getUuid());
        assertEquals("Fancy a swap?", ((Map<?, ?>) chat.values().iterator().next()).get("message"));
        assertEquals(al, offer.getCustId());
    }

    /** Taps the first card of the screen's list; returns its card model id. */
    private static String pickFirstCard(Activity screen) {
        // Waits up to 10 s for the list's first row, taps its card image to select it and reads
        // the model id back from the same CardDetailUI view.
        RecyclerView cards = screen.findViewById(R.id.activity_collection_recycler);
        assertTrue(Traders.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null, 10000));
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
        card.itemView.findViewById(R.id.collection_card_iv).performClick();
        return ((customUi.CardDetailUI) card.itemView.findViewById(R.id.collection_card_iv)).getCardModelId();
    }
}
