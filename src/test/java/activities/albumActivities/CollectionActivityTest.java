/*
 * Opens CollectionActivity on album index 0 for a guest whose cards are given to Guest.signIn,
 * with the local server running. The grid and the semi-tab are looked up once in setUp and shared
 * by the tests. The tests switch the have, need and all tabs, pick a collection through the album
 * dialog, and apply and remove the duplicates filter. Each step is followed by a count of the
 * grid's items.
 */
package activities.albumActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import activities.CardDetailActivity;
import activities.Guest;
import customUi.GeneralSemiTabUi;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** A collection's cards, with the have, need and all tabs and the filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    private CollectionActivity activity;
    private RecyclerView grid;
    private GeneralSemiTabUi semiTab;

    @Before
    public void setUp() throws IOException {
        // The signed-in guest holds 101 twice, 105 once and 110 once. Only 101 is held twice,
        // which is what the duplicates filter finds.
        Server.start(Server.PORT);
        // 110 is a Legends card, outside the Season album opened below
        Guest.signIn("101", "101", "105", "110");
        activity = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("tag_album_index", 0)).setup().get();
        // Settling lets the first load fill the grid before it is read.
        Host.settle(100);
        grid = activity.findViewById(R.id.activity_collection_recycler);
        semiTab = activity.findViewById(R.id.activity_collection_semi_tab);
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void haveNeedAndAllTabsListTheAlbumsCardsAndATapOpensTheCard() {
        // All 8 cards of the album are listed. Have shows 2, namely 101 and 105, and need shows
        // the other 6, since 8 minus 2 is 6.
        assertEquals(8, grid.getAdapter().getItemCount());
        semiTab.haveButton.performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        semiTab.needButton.performClick();
        assertEquals(6, grid.getAdapter().getItemCount());
        // Switching back to have makes position 0 a held card.
        semiTab.haveButton.performClick();

        assertTrue(Host.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_card_iv).performClick();
        // The detail Intent carries the list of held cards in the current order.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // sorted by name, Z to A, as nothing else was chosen
        assertEquals(Arrays.asList("105", "101"), detail.getStringArrayListExtra("tag_card_list"));
    }

    @Test
    public void theAlbumPickerOpensTheCollectionPicked() {
        // The album picker is a dialog fragment tagged CollectionAlbumDialogFragment. Its list is
        // looked up inside the fragment's view.
        activity.showCollectionAlbumDialog();
        Host.settle(100);
        RecyclerView albums = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CollectionAlbumDialogFragment")).getView().findViewById(R.id.dialog_collection_album_recycler);
        assertTrue(Host.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null, 5000));
        // the Season album opens on its all-cards row, the Hawks and the Rams
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Host.waitFor(() -> albums.findViewHolderForAdapterPosition(3) != null, 5000));
        albums.findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.settle(100);

        // The grid now holds the Rams' 4 cards, and the tab layout has position 1 selected.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.activity_collection_tablayout)).getSelectedTabPosition());
    }

    @Test
    public void theDuplicatesFilterKeepsTheCardsHeldTwiceUntilItsTagIsClosed() {
        activity.findViewById(R.id.general_semi_tab_filter_iv).performClick();
        Host.settle(100);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filterDialog")).getView();
        dialog.findViewById(R.id.filter_duplicates_bt).performClick();
        // The duplicates choice takes effect only when Apply is tapped.
        dialog.findViewById(R.id.dialog_filter_apply_bt).performClick();
        Host.settle(100);

        // Card 101 is the only one held twice, so one card remains.
        assertEquals(1, grid.getAdapter().getItemCount());
        View tag = activity.findViewById(R.id.filter_duplicates_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());

        // Closing the tag drops the filter. The grid returns to all 8 cards and the tag container
        // is hidden.
        tag.findViewById(R.id.filter_tag_close_bt_iv).performClick();
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_tag_container).getVisibility());
    }
}
