/*
 * Opens the card detail screen for a guest holding one card of model 101 and one of model 105,
 * served by the local server, and follows the card at index 0. It checks the card count in the top
 * bar, the composed front face, the share chooser, and the back face after a flip. It then checks
 * the bookmark and wishlist buttons, which write to and delete from the database. customerId, set
 * in setUp from Guest.signIn, keys the wishlist entries, while bookmarks are keyed by the Firebase
 * user id.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import adapters.CardDetailViewpagerAdapter;
import customUi.DoubleSidedCardView;
import helpers.FirebaseHelper;
import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** A card's detail, flipped front to back, bookmarked and wishlisted. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {

    private String customerId;

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        customerId = Guest.signIn("101", "105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void flipsTheComposedCardAndTogglesBookmarkAndWishlist() {
        // four Marcus Bell cards dealt so far, as the server counts them
        LocalTree.set("ccount/101/count", 4L);
        // The list extra sets the pager's cards and index 0 selects 101, whose count the top bar
        // reads from ccount/101.
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class, new Intent()
                .putStringArrayListExtra("tag_card_list", new ArrayList<>(Arrays.asList("101", "105")))
                .putExtra("tag_card_index", 0)).setup().get();
        assertTrue(Host.waitFor(() -> "4".equals(text(activity, R.id.top_bar_card_count_tv)), 5000));

        // Reaches through the pager's adapter for the card view on its first page, the one the
        // index selected.
        DoubleSidedCardView card = ((CardDetailViewpagerAdapter) ((ViewPager) activity
                .findViewById(R.id.activity_card_detail_viewpager)).getAdapter()).getCardDetailUi(0).getCardView();
        // the front's text layers are filled from the card model; once the server's picture has
        // loaded, the card shows instead of its placeholder and can be shared
        assertTrue(Host.waitFor(() -> texts(card.getVtCardViewFront()).contains("MARCUS BELL"), 5000));
        // The picture comes from the server, so this wait is given longer than the text wait above
        // it.
        assertTrue(Host.waitFor(() -> card.getVtCardViewFront().getPlaceholderImageView().getVisibility() == View.GONE, 10000));
        // The permission is granted before the share tap, and the result expected from the tap is
        // a chooser intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.top_bar_share_icon).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.card_control_bts_back_bt).performClick();
        // Lets the main-looper tasks posted for up to one second run, so the flip to the back face
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.waitFor(() -> texts(card.getVtCardViewBack()).contains("Rating: 81"), 5000));
        assertEquals(View.VISIBLE, card.getVtCardViewBack().getVisibility());
        assertEquals(View.GONE, card.getVtCardViewBack().getPlaceholderImageView().getVisibility());

        // Bookmarks are stored under this Firebase user id, while wishlist entries use the
        // customer id.
        String uid = FirebaseHelper.getCurrentUserId();
        activity.findViewById(R.id.card_control_bts_bookmark_bt).performClick();
        activity.findViewById(R.id.card_control_bts_wishlist_bt).performClick();
        Host.settle(100);
        assertNotNull(LocalTree.get("bookmarks/" + uid + "/101"));
        assertNotNull(LocalTree.get("wishlist/" + customerId + "/101"));

        // A second tap on the wishlist button removes the entry, so reading the path returns null.
        activity.findViewById(R.id.card_control_bts_wishlist_bt).performClick();
        Host.settle(100);
        assertNull(LocalTree.get("wishlist/" + customerId + "/101"));
    }

    private static String text(CardDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown by a card face's layers. */
    private static String texts(VTCardView face) {
        // Only the container's direct TextView children are read, each ending in a newline so that
        // two adjacent texts cannot join into a false match.
        StringBuilder texts = new StringBuilder();
        ViewGroup layers = face.getViewsContainer();
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) layers.getChildAt(i)).getText()).append('\n');
            }
        }
        return texts.toString();
    }
}
