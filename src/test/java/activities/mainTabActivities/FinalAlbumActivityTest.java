/*
 * Checks the album screen against the local test server with a signed-in guest: how many rows the
 * list shows, the title and two status counts on the first album card, and which screen each kind
 * of row opens. Setup starts the server before signing the guest in, and teardown signs out before
 * stopping it, so each test gets a freshly started server and a new session.
 */
package activities.mainTabActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.io.IOException;

import activities.Guest;
import activities.albumActivities.AlbumCollectionActivity;
import activities.tradingActivities.TradeWishlistActivity;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** Browse the albums. */
@RunWith(RobolectricTestRunner.class)
public class FinalAlbumActivityTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Guest.signIn("101", "101", "105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void listsTheAlbumsAroundWishlistAndBucketAndOpensThem() {
        FinalAlbumActivity activity = Robolectric.buildActivity(FinalAlbumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.general_recycler_view);
        // Rows are bound only once the list's data arrives, so a holder existing at position 0 is
        // the sign that the list is filled; the wait gives it up to 5 s.
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));

        // Four rows in all: the albums sit around the wishlist and bucket entries, as rows 1 and 3
        // show below.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder season = list.findViewHolderForAdapterPosition(0);
        assertEquals("Season Album", text(season, R.id.final_album_item_title_tv));
        // three cards of the guest, in the album's two collections
        assertEquals("3", text(season, R.id.vt_status_view_num_tv_1));
        assertEquals("2", text(season, R.id.vt_status_view_num_tv_2));
        // Row 3 may not be laid out yet, so it is scrolled into view and its holder waited for
        // before it is read.
        list.scrollToPosition(3);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null, 5000));
        assertEquals("Legends Album", text(list.findViewHolderForAdapterPosition(3), R.id.final_album_item_title_tv));

        // An album row is opened through its background image view rather than through the row's
        // own item view.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.final_album_item_background_piv).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumCollectionActivity.class.getName(), album.getComponent().getClassName());
        // Adapter position 3 carries album index 1, so row positions are not album indices; -1 is
        // only the fallback for a missing extra.
        assertEquals(1, album.getIntExtra("tag_album_index", -1));

        list.scrollToPosition(1);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        // The wishlist row at position 1 is opened by a click on the whole item view, unlike the
        // album rows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(TradeWishlistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads a row's text by view id; the id must name a TextView inside that row's item view.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
