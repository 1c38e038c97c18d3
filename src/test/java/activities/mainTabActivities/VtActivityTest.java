/*
 * Drives the home hub against the local test server, each test starting from a fresh process state
 * and a new guest whom the Hub fixture brings to the hub. The tests cover what the hub shows once
 * the game data loads, collecting a daily reward and its countdown, moving through tabs, drawer
 * and top bar, and when the coin header refreshes. Two helpers change the server's state behind
 * the hub's back, claiming a reward or buying a pack straight through the request queue, and wait
 * on a flag set by the response. Teardown signs the guest out before it stops the server.
 */
package activities.mainTabActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.database.LocalTree;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import activities.AlertsActivity;
import activities.CardCountActivity;

import activities.Guest;
import activities.SettingsActivity;
import activities.friendsActivities.FriendsActivity;
import activities.newsActivities.NewsActivity;
import data.DataHolderSingleton;
import dialog.CoinRewardsDialog;
import helpers.SharedPrefsHelper;
import helpers.ShopPurchaseHelper;
import http.GetDailyRewards;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import model.Product;
import model.PurchasedResponseObject;
import server.Server;
import singletons.CustomerSingleton;
import testsupport.Host;

/** The home hub, the daily reward and moving between the main screens. */
@RunWith(RobolectricTestRunner.class)
public class VtActivityTest {

    @Before
    public void setUp() throws IOException {
        Hub.freshProcess();
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void hubShowsLatestNewsShopBannerAndPackCountAndLoadsTheGameData() {
        VtActivity hub = Hub.guestReachesHub();

        // The album count is read from the data holder at once, since guestReachesHub already
        // waited for the game data.
        assertEquals(2, DataHolderSingleton.getInstance().albums.size());
        // The news tile fills after the game data, so its text is waited for rather than read
        // straight away.
        assertTrue(Host.waitFor(() -> "Four all-time greats join the Legends Album.".equals(
                text(hub, R.id.home_hub_news_content)), 10000));
        // The shop banner asset in the store is what the hub caches as the shop URL; the offers
        // image then gets a drawable once it loads.
        assertEquals(LocalTree.get("dc/home/shop_banner/asset"), SharedPrefsHelper.getShopCachedUrl());
        assertTrue(Host.waitFor(() -> ((ImageView) hub.findViewById(R.id.home_hub_offers)).getDrawable() != null, 10000));
        // the starter pack the server gave the new guest
        assertEquals(1, DataHolderSingleton.getInstance().packs.size());
        // With one unopened pack the unopened-packs view shows and the buy-packs view is
        // INVISIBLE, hidden but still taking its space.
        assertEquals("1", text(hub, R.id.packs_num));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.home_hub_unopened_packs).getVisibility());
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.home_hub_buy_packs).getVisibility());
        // The hub's start also leaves Tapjoy connected.
        assertTrue(Tapjoy.isConnected());
    }

    @Test
    public void dueDailyRewardIsCollectedAndAddsItsCoins() {
        VtActivity hub = Hub.guestReachesHub();
        // The collect button is looked up inside the daily rewards panel.
        View collect = hub.findViewById(R.id.daily_rewards_ui).findViewById(R.id.btn_collect_coins);
        // a new customer's first reward is due at once
        assertTrue(Host.waitFor(() -> collect.getVisibility() == View.VISIBLE, 10000));
        // 500 is the new guest's starting balance as the header shows it; the claim below must
        // lift it to 525.
        assertTrue(Host.waitFor(() -> "500".equals(text(hub, R.id.top_bar_coins_text)), 10000));
        // the status asked for on resume would otherwise answer after the claim and show 500 again
        assertTrue(Host.waitForRequests(10000));

        collect.performClick();

        // The reward dialog is a fragment found only once it is resumed; the short settle lets its
        // text be bound before it is read.
        assertTrue(Host.waitFor(() -> rewardDialog(hub) != null, 10000));
        Host.settle(100);
        assertEquals("You collected 25 coins!", ((TextView) rewardDialog(hub).getView()
                .findViewById(R.id.rewards_coins_text_view)).getText().toString());
        // 500 + 25 = 525 in the header, and the collect button is removed from the layout, not
        // just hidden.
        assertEquals("525", text(hub, R.id.top_bar_coins_text));
        assertEquals(View.GONE, collect.getVisibility());
        // the server counted the claim
        hub.refreshCustomerStatus();
        assertTrue(Host.waitFor(() -> CustomerSingleton.getInstance().coins == 525, 10000));
    }

    @Test
    public void rewardNotYetDueShowsItsCountdownAndNoCollectButton() {
        Hub.guestReachesHub();
        // The reward is claimed through the request queue, not the UI, so the hub built next finds
        // it already claimed.
        claimReward();

        // A new hub is built so that its rewards panel is set up from the claimed state on
        // creation.
        VtActivity hub = Robolectric.buildActivity(VtActivity.class).setup().get();
        View rewards = hub.findViewById(R.id.daily_rewards_ui);
        TextView timer = rewards.findViewById(R.id.btn_daily_rewards_timer);
        // Just after a claim the countdown reads a little under 24 hours, so it starts with 23:59:
        // within the first minute.
        assertTrue(Host.waitFor(() -> timer.getText().toString().startsWith("23:59:"), 10000));
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, rewards.findViewById(R.id.btn_collect_coins).getVisibility());
        assertEquals(hub.getString(R.string.string_daily_rewards_your_reward_will_be_available_soon),
                ((TextView) rewards.findViewById(R.id.tv_daily_rewards_copy_text)).getText().toString());
    }

    @Test
    public void tabsDrawerAndTopBarLeadToTheOtherScreens() {
        VtActivity hub = Hub.guestReachesHub();
        // Drains the recorded start, so the next start read below comes from the clicks that
        // follow.
        shadowOf(hub).getNextStartedActivity(); // the new guest's free pack
        TabLayout tabs = hub.findViewById(R.id.primary_general_tabs);

        // Tab 0 is home, the screen already shown: after 300 ms of main looper time no start is
        // recorded.
        tabs.getTabAt(0).getCustomView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull("home is this screen", shadowOf(hub).getNextStartedActivity());
        // Tab 2 starts the trade screen once its 300 ms delay has run.
        tabs.getTabAt(2).getCustomView().performClick();
        assertEquals(FinalTradeActivity.class, started(hub, 300).getClass());

        // the menu button sets the drawer sliding open (it slides as frames are drawn)
        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) hub.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        hub.findViewById(R.id.menu_button).performClick();
        // Only one state change, to settling, is recorded, because the looper is not run and so
        // the drawer never reaches open.
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), drawerStates);
        hub.findViewById(R.id.drawer_item_messages).performClick();
        // The messages item opens the friends screen on page 2; -1 would mean the extra is
        // missing.
        assertEquals(2, ((FriendsActivity) started(hub, 300)).getIntent().getIntExtra("FRIENDS_PAGE", -1));
        hub.findViewById(R.id.drawer_item_news).performClick();
        assertEquals(NewsActivity.class, started(hub, 300).getClass());
        hub.findViewById(R.id.drawer_item_settings).performClick();
        Intent settings = nextIntent(hub, 300);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The bitwise AND is 0 only when FLAG_ACTIVITY_CLEAR_TASK is unset on the settings intent.
        assertEquals("settings opens on top of the hub", 0, settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        hub.findViewById(R.id.alert_wrapper).performClick();
        // The alert and card-count buttons start their screens at once, so the looper is idled for
        // 0 ms.
        assertEquals(AlertsActivity.class.getName(), nextIntent(hub, 0).getComponent().getClassName());
        hub.findViewById(R.id.cc_header).performClick();
        assertEquals(CardCountActivity.class.getName(), nextIntent(hub, 0).getComponent().getClassName());
    }

    @Test
    public void coinHeaderRefreshesOnResumeAndWhenAMessageReportsCoins() {
        Hub.guestReachesHub();
        // A second hub is built under a controller so that it can be paused and resumed.
        ActivityController<VtActivity> controller = Robolectric.buildActivity(VtActivity.class).setup();
        VtActivity hub = controller.get();
        assertTrue(Host.waitFor(() -> "500".equals(text(hub, R.id.top_bar_coins_text)), 10000));

        // The claim happens while the hub is paused, so only the resume can bring the new 525 into
        // the header.
        controller.pause();
        claimReward(); // elsewhere: 25 coins more on the server
        controller.resume();
        assertTrue(Host.waitFor(() -> "525".equals(text(hub, R.id.top_bar_coins_text)), 10000));

        buySeasonPack(); // elsewhere: 100 coins less
        Host.settle(300);
        // The purchase took 100 coins on the server, but with no resume or message the header
        // still shows 525 after settling.
        assertEquals("525", text(hub, R.id.top_bar_coins_text));
        // A processed-message broadcast flagged param_out_coins is what refreshes the header, to
        // 525 - 100 = 425.
        hub.sendBroadcast(new Intent("ACTION_MESSAGE_PROCESSED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("param_out_coins", true));
        assertTrue(Host.waitFor(() -> "425".equals(text(hub, R.id.top_bar_coins_text)), 10000));
    }

    /**
     * Claims a daily reward straight through the shared request queue; the one-element array is a
     * flag that the response lambda can set.
     */
    private static void claimReward() {
        boolean[] claimed = {false};
        VolleyManager.addToRequestQueue(new GetDailyRewards(11, response -> claimed[0] = true, null));
        assertTrue(Host.waitFor(() -> claimed[0], 10000));
    }

    /**
     * Fetches the products and buys the first one through the shop helper; the coin checks above
     * expect it to cost 100 coins.
     */
    private static void buySeasonPack() {
        List<Product> products = new ArrayList<>();
        ShopPurchaseHelper.fetchProducts(RuntimeEnvironment.getApplication(), products::addAll);
        assertTrue(Host.waitFor(() -> !products.isEmpty(), 10000));
        boolean[] bought = {false};
        ShopPurchaseHelper.purchaseVirtualProduct(RuntimeEnvironment.getApplication(), products.get(0),
                new ShopPurchaseHelper.OnPurchaseRequestComplete() {
                    @Override
                    public void onPurchaseSucceeded(PurchasedResponseObject response, Product product) {
                        bought[0] = true;
                    }

                    @Override
                    public void onPurchaseFailed(VolleyError error) {
                        // A failed purchase fails the test from inside the callback instead of
                        // leaving the wait to time out.
                        throw new AssertionError(error);
                    }
                });
        assertTrue(Host.waitFor(() -> bought[0], 10000));
    }

    /** The intent of the next activity the screen started, waiting out its launch delay. */
    private static Intent nextIntent(Activity from, long delay) {
        // Idling the main looper for the delay runs any posted start; getNextStartedActivity then
        // consumes it, so each start is seen only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Launches, as the host does, the next activity the screen started after its launch delay. */
    private static Activity started(Activity from, long delay) {
        // Unlike nextIntent, the started screen is created and returned, so its class and intent
        // can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        Activity next = Host.launchStarted(from);
        assertNotNull(next);
        return next;
    }

    /**
     * Returns the first CoinRewardsDialog among the hub's fragments that is resumed, or null while
     * none is, which the wait keeps checking.
     */
    private static CoinRewardsDialog rewardDialog(VtActivity hub) {
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CoinRewardsDialog && fragment.isResumed()) {
                return (CoinRewardsDialog) fragment;
            }
        }
        return null;
    }

    /**
     * Reads a TextView's text by view id from the given activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
