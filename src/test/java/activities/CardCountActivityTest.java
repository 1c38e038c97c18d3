/*
 * Checks the card count screen for a guest signed in without cards, against a local server. The
 * first test opens the guest's free pack, expands a collection and compares each card row's count
 * with the dealt cards. The second test closes the screen while the game data are still loading
 * and asserts that no thread threw. Teardown also removes the uncaught-exception handler that the
 * second test installs, so it does not outlive that test.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import activities.mainTabActivities.VtActivity;
import data.DataHolderSingleton;
import data.DataManager;
import http.PutOpenPack;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import model.Card;
import server.Server;
import testsupport.Host;

/** The Card Count of a collection's cards. */
@RunWith(RobolectricTestRunner.class)
public class CardCountActivityTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Guest.signIn();
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void expandingACollectionShowsHowManyOfEachCardWereDealt() {
        // the guest's free Season Pack deals five cards of the Hawks and the Rams
        List<Card> dealt = new ArrayList<>();
        // The success callback adds every dealt card and errors are ignored, so a failed open only
        // shows as the wait below timing out.
        VolleyManager.addToRequestQueue(new PutOpenPack(DataHolderSingleton.getInstance().packs.get(0).getId(),
                dealt::addAll, error -> { }));
        assertTrue(Host.waitFor(() -> dealt.size() == 5, 10000));

        CardCountActivity activity = Robolectric.buildActivity(CardCountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.card_count_recycler_view);
        // Waits for the first row to be laid out, since the adapter fills in after the screen
        // starts.
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        // the Season album's collections, last first
        assertEquals("Ridgefield Rams", text(list, 0, R.id.card_count_parent_name_tv));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the tap the list holds seven rows, and row 5's count reading something other than
        // "-" shows that the counts have arrived.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 7
                && list.findViewHolderForAdapterPosition(5) != null
                && !"-".equals(text(list, 5, R.id.card_count_child_count_tv)), 10000));
        assertEquals("CC", text(list, 1, R.id.card_count_child_count_tv));
        for (int position = 2; position <= 5; position++) {
            // Rows 2 to 5 hold card models 105 to 108; row 2, for example, is model 105, and its
            // expected count is how many dealt cards have that model, which may be 0.
            String cardModelId = String.valueOf(103 + position);
            long count = dealt.stream().filter(card -> card.getCmid().equals(cardModelId)).count();
            assertEquals(DataHolderSingleton.getInstance().cardModelsById.get(cardModelId).getName(),
                    text(list, position, R.id.card_count_child_name_tv));
            assertEquals(String.valueOf(count), text(list, position, R.id.card_count_child_count_tv));
        }
    }

    @Test
    public void closingTheScreenBeforeTheGameDataHaveLoadedDoesNotCrashTheApp() {
        // as on a device, an exception no thread catches ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Collects exceptions that no thread catches, which would otherwise end the run as they
        // end the app on a device.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // the hub loads the game data again, as after a new sign-in, on a network slow to answer
        VolleyManager.getRequestQueue().stop();
        DataManager.loaded = false;
        DataManager.reloading = true;
        Robolectric.buildActivity(VtActivity.class).setup().pause();
        // The card count screen goes all the way to destroy while the load started by the paused
        // hub is still waiting.
        Robolectric.buildActivity(CardCountActivity.class).setup().pause().stop().destroy();
        assertFalse(DataManager.loaded);

        // Restarting the queue lets the held requests answer, so any callback that reaches the
        // destroyed screen runs now.
        VolleyManager.getRequestQueue().start();
        assertTrue(Host.waitFor(() -> DataManager.loaded, 20000));
        Host.settle(300);
        // Comparing with an empty list puts any collected exceptions into the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
