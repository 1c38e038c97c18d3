/*
 * Loads TradePoolActivity from the local server after listings, a bid and a direct offer are
 * posted through the app's own requests. The shown rows are read back through rows(). The second
 * test plants a pool id and a last-refresh time in the store's prefs node. It then checks the
 * countdown, the hidden refresh button and the move to the next pool. list builds the mutable
 * lists the trading tests use as request arguments and as expected rows.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import helpers.FirebaseHelper;
import helpers.SharedPrefsHelper;

import http.trade.GetTradeMeListings;
import http.trade.GetTradePoolId;
import http.trade.PostBid;
import http.trade.PostDirectTrade;
import http.trade.PostTradeToPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * The trade pool, my listings, my bids and my offers load from the server; and the pool's
 * refresh countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePoolActivityTest {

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
    public void poolListingsBidsAndOffersLoadFromTheServer() {
        String al = Traders.join("Al");
        // The pool id from the server becomes a string, and both pool listings below are posted to
        // it.
        String pool = String.valueOf(Traders.request(a -> new GetTradePoolId("0", a::set, a::set)));
        List<String> alCards = new ArrayList<>(Traders.cards(al).keySet());
        // Al lists his first card for 3600 seconds, seeking model "101"; the answer is the listing
        // id.
        String listing = (String) Traders.request(a -> new PostTradeToPool(list(alCards.get(0)), pool, 3600L,
                list("101"), a::set, a::set));

        String bea = Traders.join("Bea");
        List<String> beaCards = new ArrayList<>(Traders.cards(bea).keySet());
        // Bea bids her first card on Al's listing, lists her second seeking nothing, and offers
        // her third directly to Al. Bea stays signed in, so the activity shows her view.
        Traders.request(a -> new PostBid(listing, list(beaCards.get(0)), a::set, a::set));
        Traders.request(a -> new PostTradeToPool(list(beaCards.get(1)), pool, 3600L, list(), a::set, a::set));
        Traders.request(a -> new PostDirectTrade(list(beaCards.get(2)), al, null, list("101"), a::set, a::set));

        // "is_direct_pool" set to false opens the public pool rather than direct offers.
        TradePoolActivity trades = Robolectric.buildActivity(TradePoolActivity.class,
                new Intent().putExtra("is_direct_pool", false)).setup().get();
        RecyclerView list = trades.findViewById(R.id.activity_trade_pool_recycler_one);
        // the pool: both listings, a bid offered on Al's and a delete on Bea's own
        assertTrue(Traders.waitFor(() -> rows(list).size() == 2, 10000));
        // containsAll is used because the order of the two pool rows is not fixed.
        assertTrue(rows(list).containsAll(list("Al: Make a bid", "Bea: Delete listing")));

        TabLayout tabs = trades.findViewById(R.id.activity_trade_pool_tablayout);
        tabs.getTabAt(1).getCustomView().performClick();
        // Tab 1 holds a header and only Bea's own listing; Al's listing is not hers.
        assertTrue(Traders.waitFor(() -> rows(list).equals(list("[Listed]", "Bea: Delete listing")), 10000));
        // a listing deleted from its row leaves the list and the server
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.trading_list_item_action_bt).performClick();
        assertTrue(Traders.waitFor(() -> trades.findViewById(R.id.activity_trade_pool_empty_state_view).isShown(), 10000));
        assertTrue(((List<?>) Traders.request(a -> new GetTradeMeListings(a::set, a::set))).isEmpty());
        tabs.getTabAt(2).getCustomView().performClick();
        // Tab 2 holds Bea's bid on Al's listing, whose action is a bid.
        assertTrue(Traders.waitFor(() -> rows(list).equals(list("[Bidding]", "Al: Make a bid")), 10000));

        TradePoolActivity direct = Robolectric.buildActivity(TradePoolActivity.class,
                new Intent().putExtra("is_direct_pool", true)).setup().get();
        RecyclerView offers = direct.findViewById(R.id.activity_trade_pool_recycler_one);
        // offers made show whom they went to
        assertTrue(Traders.waitFor(() -> rows(offers).equals(list("Al: Withdraw offer")), 10000));
    }

    @Test
    public void refreshCountsDownAnHourFromTheLastRefreshThenMovesToTheNextPool() {
        Traders.join("Cy");
        // the pool this user last refreshed, 50 minutes ago (on the server's clock)
        String prefs = "prefs/" + FirebaseHelper.getCurrentUserId() + "/tradePool";
        FirebaseHelper.setTradePool("2");
        // With the last refresh 50 minutes ago, about 10 minutes remain. The pattern also accepts
        // 10:00, in case less than a second passes before the timer is read.
        LocalTree.set(prefs + "/refreshTime", System.currentTimeMillis() - 50 * 60000L);

        TradePoolActivity trades = Robolectric.buildActivity(TradePoolActivity.class).setup().get();
        TextView timer = trades.findViewById(R.id.trade_public_trade_pool_timer_tv);
        View refresh = trades.findViewById(R.id.trade_public_refresh_bt);
        assertTrue(Traders.waitFor(() -> timer.getText().toString().matches("(09:\\d\\d|10:00)"), 5000));
        assertFalse(refresh.isShown());
        // The activity carried the store's pool "2" into the shared preferences.
        assertEquals("2", SharedPrefsHelper.getTradePoolId());

        // an hour and more after the last refresh the button comes back, and a refresh asks the
        // server for the next pool and starts a new hour
        LocalTree.set(prefs + "/refreshTime", System.currentTimeMillis() - 61 * 60000L);
        TradePoolActivity later = Robolectric.buildActivity(TradePoolActivity.class).setup().get();
        Button refreshLater = later.findViewById(R.id.trade_public_refresh_bt);
        TextView timerLater = later.findViewById(R.id.trade_public_trade_pool_timer_tv);
        assertTrue(Traders.waitFor(refreshLater::isShown, 5000));
        refreshLater.performClick();
        // Refreshing from pool "2" moves to "3", both in the shared preferences and in the store's
        // poolId.
        assertTrue(Traders.waitFor(() -> "3".equals(SharedPrefsHelper.getTradePoolId()), 5000));
        assertEquals("3", LocalTree.get(prefs + "/poolId"));
        // A fresh hour shows as 59:xx once the first second has passed.
        assertTrue(Traders.waitFor(() -> timerLater.getText().toString().startsWith("59:"), 5000));
        assertFalse(refreshLater.isShown());
    }

    /**
     * Wrapping Arrays.asList gives a growable list; no arguments give an empty list, as in Bea's
     * listing that seeks nothing.
     */
    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The rows shown: "[header]" or "nickname: action". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter or a hidden list gives no rows, so waits on the row count keep
        // polling.
        if (list.getAdapter() == null || !list.isShown()) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Stopping at the first unbound row returns a short list, which keeps waitFor polling
            // until layout finishes.
            if (row == null) {
                return rows;
            }
            // Only header rows carry the parent title view; every other row is read as nickname
            // and action button.
            TextView title = row.itemView.findViewById(R.id.trading_parent_item_title_tv);
            if (title != null) {
                rows.add("[" + title.getText() + "]");
            } else {
                rows.add(((TextView) row.itemView.findViewById(R.id.trading_list_item_username_tv)).getText() + ": "
                        + ((TextView) row.itemView.findViewById(R.id.trading_list_item_action_bt)).getText());
            }
        }
        return rows;
    }
}
