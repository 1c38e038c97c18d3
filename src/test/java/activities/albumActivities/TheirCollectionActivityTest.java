/*
 * Checks that the screen for another collector's album shows their cards, then their wishlist,
 * then their trade bucket as the semi-tab buttons are pressed. Setup writes the friend's data
 * while signed in as them, then signs in as another user before the activity is built, so the
 * screen is seen by a viewer.
 */
package activities.albumActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import activities.Guest;
import customUi.GeneralSemiTabUi;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** Another collector's cards, wishlist and trade bucket. */
@RunWith(RobolectricTestRunner.class)
public class TheirCollectionActivityTest {

    private String friendId;

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        // Signs in as the friend and keeps the returned id. The comment below ties the repeated
        // 106 to a card held twice, which is why the first grid row shows a duplicate count of 2.
        friendId = Guest.signIn("106", "106", "107");
        // One wishlist entry and one trade bucket entry, so each of the other two tabs later shows
        // exactly one item.
        LocalTree.set("wishlist/" + friendId + "/101", 1L);
        LocalTree.set("tradeBucket/" + friendId + "/106", 1L);
        // Signing out and then in as 101 makes the activity run for a viewer rather than for the
        // friend.
        Guest.signOut();
        Guest.signIn("101");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void showsWhatTheyHaveTheirWishlistAndTheirBucket() {
        // The extras carry the friend's id, the nickname used in the top bar titles, and album
        // index 0.
        TheirCollectionActivity activity = Robolectric.buildActivity(TheirCollectionActivity.class, new Intent()
                .putExtra("tag_friend_customer_id", friendId)
                .putExtra("tag_friend_nickname", "Sam")
                .putExtra("tag_album_index", 0)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.activity_collection_recycler);
        GeneralSemiTabUi semiTab = activity.findViewById(R.id.activity_collection_semi_tab);
        // Waits up to 10 seconds for both the item count and a bound first view holder, because
        // the holder's text is read next.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 2
                && grid.findViewHolderForAdapterPosition(0) != null, 10000));
        // Jalen Price (106), held twice, then Cole Mercer (107)
        assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.card_duplicate_num_tv)).getText().toString());

        // The count and title are checked right after each click without waiting, so the tab
        // switch must update the adapter and title at once. Here allButton leads to the wishlist
        // and needButton to the trade bucket.
        semiTab.allButton.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Sam's Wishlist", ((TextView) activity.findViewById(R.id.album_top_bar_ui_title_tv)).getText().toString());
        semiTab.needButton.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Sam's Trade Bucket", ((TextView) activity.findViewById(R.id.album_top_bar_ui_title_tv)).getText().toString());
    }
}
