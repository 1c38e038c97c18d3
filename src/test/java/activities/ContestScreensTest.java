/*
 * Starts the contests tab and the contest player selector directly, for a guest holding cards of
 * models 101, 102 and 105, and checks that a picked card goes back to the caller. The selector is
 * given a position filter of QB, an adapter index and a game id list. On confirm, the test reads
 * back the result code and extras that the selector sets.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import activities.mainTabActivities.ContestsActivity;
import data.DataHolderSingleton;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** The contest screens, which nothing in the app starts: they start and work when started. */
@RunWith(RobolectricTestRunner.class)
public class ContestScreensTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        // quarterbacks 101 and 105, receiver 102
        Guest.signIn("101", "102", "105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void theContestsTabAndThePlayerSelectorStartAndAPickedCardGoesBack() {
        ContestsActivity contests = Robolectric.buildActivity(ContestsActivity.class).setup().get();
        // The tabs view being present shows that the contests screen inflated its layout.
        assertNotNull(contests.findViewById(R.id.primary_general_tabs));

        // The card ids are empty because no card is chosen yet, and adapterIndex 2 is expected
        // back unchanged in the result.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ContestPlayerSelectorActivity.class)
                .putStringArrayListExtra("positionList", new ArrayList<>(Arrays.asList("QB")))
                .putExtra("cardModelId", "")
                .putExtra("cardUniqueId", "")
                .putExtra("adapterIndex", 2)
                .putExtra("gameIdList", new ArrayList<>(Arrays.asList(7L)));
        ContestPlayerSelectorActivity selector = Robolectric.buildActivity(ContestPlayerSelectorActivity.class, pick)
                .setup().get();
        Host.settle(300);
        RecyclerView cards = selector.findViewById(R.id.activity_collection_recycler);
        // Two of the guest's three cards, 101 and 105, are quarterbacks, so the QB filter leaves
        // two items.
        assertEquals(2, cards.getAdapter().getItemCount());

        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        // Tapping the first card's image selects it, and the confirm tap then sets the result.
        first.itemView.findViewById(R.id.collection_card_iv).performClick();
        selector.findViewById(R.id.player_selector_activity_confirm).performClick();
        assertEquals(567, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        // The default of -1 would show up here if the adapterIndex extra were missing from the
        // result.
        assertEquals(2, result.getIntExtra("adapterIndex", -1));
        // The returned card model id must belong to a quarterback, as the filter requires.
        assertEquals("QB", DataHolderSingleton.getInstance().cardModelsById.get(result.getStringExtra("cardModelId")).getPosition());
    }
}
