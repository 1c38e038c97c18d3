/*
 * Drives the final album screen as a signed-in guest against the local test server. It taps the
 * header info icon, finds the tutorial fragment by the tag "Dialog", checks the pager's pages and
 * indicator, pages forward, and closes the tutorial from the second page. Host.settle follows each
 * step so fragment transactions and pager updates have run before the assertions read them. setUp
 * starts the server before signing in, and tearDown undoes both in reverse order.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import activities.Guest;
import adapters.GeneralFragmentPagerAdapter;
import activities.mainTabActivities.FinalAlbumActivity;
import customUi.GeneralPagerIndicatorUI;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** A tutorial opens from a screen's info icon and pages. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTutorialDialogFragmentTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Guest.signIn("101");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void theAlbumsInfoIconOpensATutorialThatPagesAndCloses() {
        FinalAlbumActivity activity = Robolectric.buildActivity(FinalAlbumActivity.class).setup().get();
        // Lets the activity finish its startup work before the header is tapped.
        Host.settle(300);
        activity.findViewById(R.id.info_icon_header).performClick();
        Host.settle(300);
        GeneralTutorialDialogFragment tutorial = (GeneralTutorialDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        View dialog = tutorial.getView();
        ViewPager pager = dialog.findViewById(R.id.general_tutorial_view_pager);
        GeneralPagerIndicatorUI indicator = dialog.findViewById(R.id.general_tutorial_pager_indicator);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Your albums", pageTitle(pager, 0));
        // The first indicator circle is selected while page 0 shows; paging moves the selection.
        assertTrue(indicator.circles.get(0).isSelected());

        pager.setCurrentItem(1);
        Host.settle(300);
        assertEquals("Wishlist and trade bucket", pageTitle(pager, 1));
        assertFalse(indicator.circles.get(0).isSelected());
        assertTrue(indicator.circles.get(1).isSelected());

        // The close icon sits on each page; here the one on the page now showing is used.
        page(pager, 1).findViewById(R.id.fragment_general_tutorial_close_icon).performClick();
        Host.settle(300);
        // Closing removes the fragment from the manager, not only hides it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    private static View page(ViewPager pager, int page) {
        // The adapter's fragment for that page; its view holds the page's title and close icon.
        return ((GeneralFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static String pageTitle(ViewPager pager, int page) {
        return ((TextView) page(pager, page).findViewById(R.id.general_tutorial_fragment_title)).getText().toString();
    }
}
