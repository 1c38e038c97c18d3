/*
 * Opens AlbumCollectionActivity on album index 0 for a guest holding card 105, with the local
 * server running. It checks that a search narrows the collection grid and that tapping a result
 * starts CollectionActivity with the album and collection indexes.
 */
package activities.albumActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import activities.Guest;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** Search an album's collections. */
@RunWith(RobolectricTestRunner.class)
public class AlbumCollectionActivityTest {

    @Before
    public void setUp() throws IOException {
        // The server starts before Guest.signIn, which reaches it.
        Server.start(Server.PORT);
        Guest.signIn("105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void searchNarrowsTheCollectionsAndOpensTheOneTapped() {
        AlbumCollectionActivity activity = Robolectric.buildActivity(AlbumCollectionActivity.class,
                new Intent().putExtra("tag_album_index", 0)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.activity_album_collection_grid_recycler);
        // the all-cards entry, then the Hawks and the Rams
        assertEquals(3, grid.getAdapter().getItemCount());

        // An upper-case query still narrows the grid to two rows. The tapped row at position 1 is
        // the Rams.
        activity.getSearchEditText().setText("RAMS");
        assertEquals(2, grid.getAdapter().getItemCount());
        // Rows are bound after layout, so this waits up to 5000 ms for the view holder at position
        // 1 to exist.
        assertTrue(Host.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, 5000));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent collection = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), collection.getComponent().getClassName());
        // The defaults of -1 here and -9 below cannot equal a real index, so a missing extra fails
        // the checks.
        assertEquals(0, collection.getIntExtra("tag_album_index", -1));
        // the Rams are the album's second collection
        assertEquals(1, collection.getIntExtra("tag_collection_index", -9));
    }
}
