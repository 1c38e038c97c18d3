/*
 * Checks that the trade tab, reached from the album screen's tab bar, opens the trade screen in
 * its closing-down layout and that a click on that layout starts nothing. Before each test a
 * trader named Trader joins on a freshly started server, and teardown signs out before stopping
 * the server.
 */
package activities.mainTabActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import activities.tradingActivities.Traders;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** The trade tab shows that trading is closing down. */
@RunWith(RobolectricTestRunner.class)
public class FinalTradeActivityTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        Traders.setUp();
        Traders.join("Trader");
    }

    @After
    public void tearDown() {
        Traders.signOut();
        Server.stop();
    }

    @Test
    public void theTradeTabShowsTheClosingDownLayout() {
        FinalAlbumActivity albums = Robolectric.buildActivity(FinalAlbumActivity.class).setup().get();
        View tradeTab = albums.tabLayout.getTabAt(MainTabsActivity.TAB_TRADE).getCustomView();
        tradeTab.performClick();
        // Lets the tab's start of the trade screen be recorded before launchStarted turns it into
        // an activity.
        Host.settle(300);
        Activity trade = Host.launchStarted(albums);

        assertTrue(trade instanceof FinalTradeActivity);
        // the top bar names the screen the user is on
        assertEquals("Trade", ((TextView) trade.findViewById(R.id.title)).getText().toString());
        // The album screen keeps its own title, so each screen's top bar is checked on its own.
        assertEquals("Album", ((TextView) albums.findViewById(R.id.title)).getText().toString());
        TextView title = trade.findViewById(R.id.trade_closing_down_title_tv);
        assertEquals(trade.getString(R.string.trade_closing_down_title), title.getText().toString());
        // isShown also requires every ancestor to be visible, so this proves the closing-down
        // layout is the one on screen.
        assertTrue(title.isShown());
        // the pool and trade builders are only reachable from views this layout does not have
        ((FinalTradeActivity) trade).onClick(title);
        Host.settle(300);
        assertNull(shadowOf(trade).getNextStartedActivity());
    }
}
