package activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.LocalTree;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import activities.mainTabActivities.VtActivity;
import data.DataHolderSingleton;
import data.DataManager;
import helpers.SharedPrefsHelper;
import singletons.BlockedSingleton;
import singletons.CustomerSingleton;
import singletons.FriendsSingleton;
import singletons.UserHaveCardHolderSingleton;
import testsupport.Host;

/**
 * Test fixture for the album, collection and card screens: a new guest signed in through
 * LoginActivityWl's guest button, given cards in the shared store as the server deals them, with
 * the game data loaded as VtActivity loads it.
 */
public final class Guest {

    private Guest() {
    }

    /**
     * Signs a new guest in; each card model id given becomes one card of the guest (an id given
     * twice makes a duplicate), received a minute apart in the given order. Returns the customer
     * id.
     */
    public static String signIn(String... cardModelIds) {
        LoginActivityWl login = Robolectric.buildActivity(LoginActivityWl.class).setup().get();
        // the guest button ignores taps within 5 s of the device's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        login.onFirstSocialButtonClick();
        assertTrue("the guest login reaches the home screen", Host.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VtActivity.class.getName());
        }, 20000));
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        Map<String, Object> cards = new HashMap<>();
        long received = System.currentTimeMillis() - cardModelIds.length * 60000L;
        for (int i = 0; i < cardModelIds.length; i++) {
            Map<String, Object> card = new HashMap<>();
            card.put("id", "t" + i);
            card.put("cmid", cardModelIds[i]);
            card.put("status", "0");
            card.put("rec", String.valueOf(received + i * 60000L));
            cards.put("card/" + customerId + "/t" + i, card);
        }
        LocalTree.update("", cards);
        loadGameData();
        return customerId;
    }

    /** Loads the signed-in customer's game data as VtActivity.onCreate starts the load. */
    public static void loadGameData() {
        boolean[] finished = {false};
        if (DataManager.initialLoad) {
            DataManager.loadAll(() -> finished[0] = true);
        } else {
            // as SettingsActivity.logout leaves it for the next sign-in
            DataManager.reloading = true;
            DataManager.reload(() -> finished[0] = true);
        }
        assertTrue("the game data loads", Host.waitFor(() -> finished[0], 20000));
    }

    /**
     * Signs the guest out, clearing what SettingsActivity.logout clears; the reload flag is only
     * raised by the next sign-in, so that the next server start's content writes are not counted.
     */
    public static void signOut() {
        UserHaveCardHolderSingleton.getInstance().clear();
        DataHolderSingleton.getInstance().clear();
        FriendsSingleton.getInstance().clearFriends();
        CustomerSingleton.resetInstance();
        BlockedSingleton.resetInstance();
        SharedPrefsHelper.clearAll();
        DataManager.loaded = false;
        DataManager.setCallback(null);
        FirebaseAuth.getInstance().signOut();
    }
}
