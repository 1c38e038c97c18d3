/*
 * Signs a customer in through Guest and writes wishlist and trade-bucket entries straight into
 * LocalTree. It then drives the quick edit of the wishlist and bucket screens and checks the store
 * afterwards. The second test fills the wishlist to one short of RemoteConfigManager's limit. It
 * then checks that adds stop at the limit, both from the card detail and from the album.
 */
package activities.tradingActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import activities.CardDetailActivity;
import activities.Guest;
import adapters.albumAdapters.GeneralCollectionCardAdapter;
import data.DataHolderSingleton;
import data.RemoteConfigManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** The wishlist and the trade bucket, and their Remote Config limits. */
@RunWith(RobolectricTestRunner.class)
public class TradeWishlistActivityTest {

    /**
     * The customer id returned by Guest.signIn, used in every wishlist and bucket store path.
     */
    private String customerId;

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        customerId = Guest.signIn("101", "101", "105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void quickEditTakesCardsOffTheWishlistAndSetsTheBucketCounts() {
        // Wishlist entries hold 1L, while bucket entries hold a copy count, as the long compared
        // at the end shows.
        LocalTree.set("wishlist/" + customerId + "/102", 1L);
        LocalTree.set("wishlist/" + customerId + "/103", 1L);
        LocalTree.set("tradeBucket/" + customerId + "/101", 1L);
        LocalTree.set("tradeBucket/" + customerId + "/105", 1L);
        // Settling lets the app's store listeners see the writes before the activities are built.
        Host.settle(100);

        TradeWishlistActivity wishlist = Robolectric.buildActivity(TradeWishlistActivity.class).setup().get();
        RecyclerView grid = wishlist.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        wishlist.findViewById(R.id.mt_trade_button_quick_edit).performClick();
        assertTrue(Host.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000));
        // a tap on a card's selector takes it off
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_card_selector).performClick();
        // The first press saves the quick edit, dropping the wishlist to one card. The second
        // press opens AddToWishlistActivity.
        wishlist.findViewById(R.id.mt_trade_button_add_and_edit).performClick();
        Host.settle(100);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, ((Map<?, ?>) LocalTree.get("wishlist/" + customerId)).size());
        wishlist.findViewById(R.id.mt_trade_button_add_and_edit).performClick();
        assertEquals(AddToWishlistActivity.class.getName(),
                shadowOf(wishlist).getNextStartedActivity().getComponent().getClassName());

        TradeBucketActivity bucket = Robolectric.buildActivity(TradeBucketActivity.class).setup().get();
        RecyclerView bucketGrid = bucket.findViewById(R.id.recycler_view);
        // Cards are taken in the activity's own order, so which card is first or second depends on
        // cardIds rather than on the store writes.
        String first = bucket.cardIds.get(0);
        String second = bucket.cardIds.get(1);
        bucket.findViewById(R.id.mt_trade_button_quick_edit).performClick();
        assertTrue(Host.waitFor(() -> bucketGrid.findViewHolderForAdapterPosition(1) != null, 5000));
        // the first card is taken out; the second is raised as far as its unlocked copies allow
        bucketGrid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_selector_minus_iv).performClick();
        // Two taps from 1 would give 3, but the count is capped at the unlocked copies. The test
        // expects 2 for "101" and 1 for any other card.
        for (int tap = 0; tap < 2; tap++) {
            bucketGrid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_selector_plus_iv).performClick();
            Host.settle(100);
        }
        long copies = second.equals("101") ? 2 : 1;
        assertEquals(String.valueOf(copies), ((TextView) bucketGrid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.card_selector_num_tv)).getText().toString());
        bucket.findViewById(R.id.mt_trade_button_add_and_edit).performClick();
        Host.settle(100);
        // A card taken out of the bucket has its store node removed rather than set to zero.
        assertNull(LocalTree.get("tradeBucket/" + customerId + "/" + first));
        assertEquals(copies, LocalTree.get("tradeBucket/" + customerId + "/" + second));
    }

    @Test
    public void theWishlistStopsAtItsRemoteConfigLimit() {
        int limit = RemoteConfigManager.getWishlistLimit();
        Map<String, Object> wanted = new HashMap<>();
        // The loop writes limit minus one entries, for example w1 to w4 when the limit is 5. The
        // card added below then makes exactly the limit.
        for (int i = 1; i < limit; i++) {
            wanted.put("wishlist/" + customerId + "/w" + i, 1L);
        }
        // An update at the root path writes all the entries in one multi-path update.
        LocalTree.update("", wanted);
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, new Intent()
                .putStringArrayListExtra("tag_card_list", new ArrayList<>(Arrays.asList("102", "103")))
                .putExtra("tag_card_index", 0)).setup().get();
        Host.settle(200);

        // one short of the limit: the card goes on the wishlist
        detail.findViewById(R.id.card_control_bts_wishlist_unowned_bt).performClick();
        // selectedIds reaching the limit shows that the in-memory wishlist picked up card "102".
        assertTrue(Host.waitFor(() -> DataHolderSingleton.getInstance().selectedIds.size() == limit, 5000));
        assertNotNull(LocalTree.get("wishlist/" + customerId + "/102"));

        // at the limit, adding is refused, on the card detail and from the album
        ((ViewPager) detail.findViewById(R.id.activity_card_detail_viewpager)).setCurrentItem(1);
        Host.settle(100);
        detail.findViewById(R.id.card_control_bts_wishlist_unowned_bt).performClick();
        Host.settle(100);
        assertNull(LocalTree.get("wishlist/" + customerId + "/103"));
        AddToWishlistActivity add = Robolectric.buildActivity(AddToWishlistActivity.class,
                new Intent().putExtra("tag_album_index", 0)).setup().get();
        Host.settle(200);
        RecyclerView grid = add.findViewById(R.id.activity_collection_recycler);
        // The adapter position of "103" is looked up and scrolled to, so that its row is bound
        // before the tap.
        int position = ((GeneralCollectionCardAdapter) grid.getAdapter()).indexOfCard("103");
        grid.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 5000));
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.collection_card_iv).performClick();
        add.findViewById(R.id.trade_creator_bt_right).performClick();
        Host.settle(200);
        // After confirming, the wishlist still holds exactly the limit, so the album add was
        // refused as well.
        assertEquals(limit, ((Map<?, ?>) LocalTree.get("wishlist/" + customerId)).size());
        assertNull(LocalTree.get("wishlist/" + customerId + "/103"));
    }
}
