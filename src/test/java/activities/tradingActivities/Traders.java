package activities.tradingActivities;

import static org.junit.Assert.assertTrue;


import com.android.volley.Request;
import com.google.firebase.database.LocalTree;

import constants.VTGlobals;



import http.PutOpenPack;
import http.trade.PostTradeToPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import mivatix.telrivio.com.vtclientmappassets.R;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

import activities.Guest;
import activities.friendsActivities.Players;
import testsupport.Host;

/**
 * Customers for the trading tests: a new anonymous user signed in with Firebase Auth, given a
 * server session through BackEndLoginHelper, a nickname and the customer status as login does,
 * the starter pack opened on the server (so its cards are the server's) and the game data loaded
 * as VtActivity loads it.
 */
public final class Traders {

    private Traders() {
    }

    /**
     * A fresh start as in a new process: VolleyManager and SharedPrefsHelper, which keep the first
     * Application's queue and preferences for good, are set up for this test's Application; then
     * the hosts of BaseActivity.initGlobals, and a store without the trade nodes of earlier tests.
     */
    public static void setUp() {
        Host.freshProcess();
        VTGlobals.firebaseUrl = RuntimeEnvironment.getApplication().getString(R.string.firebase_url);
        VTGlobals.hostBody = RuntimeEnvironment.getApplication().getString(R.string.host_body);
        for (String node : new String[]{"alert", "chat/listings", "prefs", "card", "pack"}) {
            LocalTree.set(node, null);
        }
    }

    /** Signs a new anonymous customer in with its starter pack opened; returns the customer id. */
    public static String join(String nickname) {
        signOut();
        return ready(Players.join(nickname));
    }

    /** A new customer with an e-mail account, so that it can sign in again; returns the e-mail. */
    public static String joinWithEmail(String nickname) {
        signOut();
        String email = Players.joinWithEmail(nickname);
        ready(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        return email;
    }

    /** Signs the customer of this e-mail in again; returns the customer id. */
    public static String signInAgain(String email) {
        signOut();
        return ready(Players.signInAgain(email));
    }

    /** Opens the starter pack the server gave at the first session, then loads the game data. */
    private static String ready(String customerId) {
        // opened as OpenPackActivity does
        Map<?, ?> packs = (Map<?, ?>) LocalTree.get("pack/" + customerId);
        if (packs != null) {
            String packId = (String) packs.keySet().iterator().next();
            assertTrue(request(answer -> new PutOpenPack(packId, answer::set, answer::set)) instanceof ArrayList);
        }
        Guest.loadGameData();
        assertTrue(Host.waitFor(() -> !UserHaveCardHolderSingleton.getInstance().userHaveCardsByCmId.isEmpty(), 5000));
        return customerId;
    }

    /**
     * Host.waitFor, with the main looper's clock moving on as it runs, so that the app's delayed
     * work (postDelayed, CountDownTimer) comes due as it would on a device.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        return Host.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, millis);
    }

    /** Sends the app's request as the signed-in customer; returns its answer or its VolleyError. */
    public static Object request(Function<AtomicReference<Object>, Request<?>> make) {
        AtomicReference<Object> answer = new AtomicReference<>();
        VolleyManager.getInstance().addToRequestQueue(make.apply(answer));
        assertTrue(Host.waitFor(() -> answer.get() != null, 10000));
        return answer.get();
    }

    /** Lists the card in the first pool for an hour, seeking card model 101; the listing's id. */
    public static String listCard(String card) {
        return (String) request(a -> new PostTradeToPool(TradePoolActivityTest.list(card), "0",
                3600L, TradePoolActivityTest.list("101"), a::set, a::set));
    }

    /** Signs out, clearing what SettingsActivity.logout clears. */
    public static void signOut() {
        Guest.signOut();
    }

    /** The customer's cards in the store: card id to card model id. */
    public static Map<String, String> cards(String customerId) {
        Map<String, String> result = new java.util.LinkedHashMap<>();
        Map<?, ?> cards = (Map<?, ?>) LocalTree.get("card/" + customerId);
        if (cards != null) {
            for (Map.Entry<?, ?> e : cards.entrySet()) {
                result.put((String) e.getKey(), (String) ((Map<?, ?>) e.getValue()).get("cmid"));
            }
        }
        return result;
    }
}
