/*
 * Drives the three-step trade builder against a locally started server. A card is preselected
 * through the "single_selected_cm" extra and reviewed in the large view. Step two is passed with
 * nothing sought, and the final step posts the listing with a comment. Each test starts the server
 * and a fresh Traders store before it runs, then signs out and stops the server after. Results are
 * checked through the server's listings request and by reading card and chat nodes in LocalTree. A
 * separate test opens the final step directly with too many copies and checks that nothing is
 * listed.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import customUi.TradeCreatorUI;

import http.trade.GetTradeMeListings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import testsupport.Host;

/** Build a trade from a card and list it in the trade pool with a comment. */
@RunWith(RobolectricTestRunner.class)
public class BuildTradeActivityTest {

    /**
     * Customer id of the customer joined in setUp; it forms the "card/<id>/..." store paths.
     */
    private String me;

    @Before
    public void setUp() throws IOException {
        // The server must be up before Traders.setUp and join, because joining opens the starter
        // pack through a request to it.
        Server.start(Server.PORT);
        Traders.setUp();
        me = Traders.join("Al");
    }

    @After
    public void tearDown() {
        Traders.signOut();
        Server.stop();
    }

    @Test
    public void aTradeBuiltFromACardIsListedWithItsComment() {
        // Traders.cards maps card id to card model id. The key is needed for the card's status
        // path, and the value is what the activity and the listing use.
        String card = Traders.cards(me).keySet().iterator().next();
        String cmid = Traders.cards(me).get(card);
        // as the card detail's trade button opens it
        BuildTradeActivity trading = Robolectric.buildActivity(BuildTradeActivity.class,
                new Intent().putExtra("single_selected_cm", cmid)).setup().get();
        // Settling lets the activity's asynchronous load finish. A count of 1 then shows that the
        // single extra became one selected copy.
        Host.settle(300);
        TradeCreatorUI creator = trading.findViewById(R.id.add_to_bucket_trade_creator);
        assertEquals(1, creator.selectedCardCount);
        // the selection can be reviewed in large
        trading.findViewById(R.id.trade_creator_bt_mid).performClick();
        // launchStarted builds whatever activity the click started, so the review is inspected
        // while the trading activity stays open.
        Activity review = Host.launchStarted(trading);
        assertTrue(review instanceof LargeSelectedCardActivity);
        RecyclerView large = review.findViewById(R.id.selected_card_recycler);
        // Rows bind asynchronously. Traders.waitFor polls for up to 5 seconds and moves the shadow
        // clock 20 ms per check.
        assertTrue(Traders.waitFor(() -> large.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals(1, large.getAdapter().getItemCount());
        assertEquals("1", ((TextView) large.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.large_card_selector_num_tv)).getText().toString());
        // The next step is started from the original trading activity, not from the review screen.
        trading.findViewById(R.id.trade_creator_bt_right).performClick();

        // step 2, the cards sought: none picked
        Activity seeking = Host.launchStarted(trading);
        // Step two is a second BuildTradeActivity instance, launched by the first.
        assertTrue(seeking instanceof BuildTradeActivity);
        Host.settle(300);
        seeking.findViewById(R.id.trade_creator_bt_right).performClick();

        Activity finalStep = Host.launchStarted(seeking);
        assertTrue(finalStep instanceof BuildTradeFinalStepActivity);
        ((EditText) finalStep.findViewById(R.id.build_trade_edit_text_view)).setText("Swap for a rookie?");
        finalStep.findViewById(R.id.build_trade_send_to_pool_bt).performClick();
        // The final step finishing is the sign that the post went through; the longer 10-second
        // wait allows for the server round trip.
        assertTrue(Traders.waitFor(finalStep::isFinishing, 10000));

        @SuppressWarnings("unchecked")
        List<GenericTradeItem> listed = (List<GenericTradeItem>) Traders.request(a -> new GetTradeMeListings(a::set, a::set));
        assertEquals(1, listed.size());
        assertEquals(cmid, listed.get(0).getListedCardModelIds().get(0).getCmid());
        // the card is locked while listed, and the comment is the listing's first chat message
        assertEquals("1", ((Map<?, ?>) LocalTree.get("card/" + me + "/" + card)).get("status"));
        Map<?, ?> chat = (Map<?, ?>) LocalTree.get("chat/listings/" + listed.get(0).getListingId());
        // Only the first stored chat value is read, because the new listing is expected to hold
        // just the one message.
        assertEquals("Swap for a rookie?", ((Map<?, ?>) chat.values().iterator().next()).get("message"));
    }

    @Test
    public void takingTheLastCopyOutOfTheReviewUpdatesTheSelectedTotal() {
        // Only the card model id is needed here, since no store path for the card is checked.
        String cmid = Traders.cards(me).values().iterator().next();
        BuildTradeActivity trading = Robolectric.buildActivity(BuildTradeActivity.class,
                new Intent().putExtra("single_selected_cm", cmid)).setup().get();
        Host.settle(300);
        trading.findViewById(R.id.trade_creator_bt_mid).performClick();
        Activity review = Host.launchStarted(trading);
        RecyclerView large = review.findViewById(R.id.selected_card_recycler);
        assertTrue(Traders.waitFor(() -> large.findViewHolderForAdapterPosition(0) != null, 5000));
        TextView total = review.findViewById(R.id.selected_card_bar_mid_top_tv);
        // The bar label is the selected_cards string followed by the count in parentheses, for
        // example "(1)" for the one preselected copy.
        assertEquals(review.getString(R.string.selected_cards) + " (1)", total.getText().toString());

        View minus = large.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.large_card_selector_minus_iv);
        minus.performClick();
        // a second tap lands on the row while it animates out
        minus.performClick();
        Host.settle(300);
        assertEquals(0, large.getAdapter().getItemCount());
        // With one copy, the first tap takes the count from 1 to 0. The expected "(0)" shows the
        // stray second tap does not push it to -1.
        assertEquals(review.getString(R.string.selected_cards) + " (0)", total.getText().toString());
    }

    @Test
    public void tradingMoreCopiesThanAvailableIsRefused() {
        String cmid = Traders.cards(me).values().iterator().next();
        ArrayList<TradeCard> cards = new ArrayList<>();
        // Nine copies of one model is more than the new customer's available cards allow, which is
        // what the refusal below expects.
        cards.add(new TradeCard(cmid, 9));
        // The final step is built directly from the TradeCreatorUI extras, skipping steps one and
        // two.
        BuildTradeFinalStepActivity finalStep = Robolectric.buildActivity(BuildTradeFinalStepActivity.class,
                new Intent().putParcelableArrayListExtra(TradeCreatorUI.EXTRA_TRADING_CARD_LIST, cards)
                        .putExtra(TradeCreatorUI.EXTRA_SEEKING_CARD_INDEX, 1)).setup().get();
        finalStep.findViewById(R.id.build_trade_send_to_pool_bt).performClick();
        Host.settle(300);

        // The refusal text is found by searching the whole window's view tree rather than a known
        // view id.
        assertTrue(shows(finalStep.getWindow().getDecorView(), "You haven't got enough available cards for trading."));
        @SuppressWarnings("unchecked")
        List<GenericTradeItem> listed = (List<GenericTradeItem>) Traders.request(a -> new GetTradeMeListings(a::set, a::set));
        // An empty listings answer shows that the refused trade was never posted.
        assertTrue(listed.isEmpty());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text equals the string
     * exactly. contentEquals compares the CharSequence without converting it. Views that are
     * neither TextViews nor ViewGroups give false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
