/*
 * Signs in as customer 7, nicknamed "me", through CustomerSingleton. Each test builds
 * GenericTradeItems with only a poster id, a direct flag and an end time set. It checks the codes
 * TradeItemHelper derives: listing types 10 to 13, trade statuses -1 to 6, the action and status
 * resource ids, and whether an item is actionable. End times are offsets from the clock read at
 * the start of each test, because status depends on time left. The singleton is reset after each
 * test.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import model.GenericTradeItem;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import singletons.CustomerSingleton;

/**
 * The rules the trade screens rest on: a listing's type, its status by time and completion, and
 * which items still take an action.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeItemHelperTest {

    /**
     * One minute in milliseconds, the unit for the end-time offsets.
     */
    private static final long MINUTE = 60000L;

    @Before
    public void signIn() {
        // Customer id 7 and nickname "me" are what the own-or-foreign and nickname rules compare
        // each item against.
        CustomerSingleton.getInstance().parseCustomerJson("{\"custId\":7,\"nickname\":\"me\"}");
    }

    @After
    public void signOut() {
        CustomerSingleton.resetInstance();
    }

    private static GenericTradeItem item(String custId, boolean direct, long endTime) {
        GenericTradeItem item = new GenericTradeItem();
        item.setCustId(custId);
        item.setDirect(direct);
        item.setEndTime(endTime);
        item.setListedCardModelIds(new ArrayList<>());
        return item;
    }

    @Test
    public void listingTypeAndItsActionFollowWhoPostedIt() {
        long live = System.currentTimeMillis() + 60 * MINUTE;
        GenericTradeItem mine = item("7", false, live);
        GenericTradeItem theirs = item("8", false, live);
        GenericTradeItem offerMade = item("7", true, live);
        GenericTradeItem offerReceived = item("8", true, live);
        // a recipient nickname marks an offer even without the direct flag
        GenericTradeItem offerByNickname = item("8", false, live);
        offerByNickname.setRecNickname("me");

        // No poster gives 10; an own listing 11, an own direct offer 12, and a direct offer from
        // someone else 13.
        assertEquals(10, TradeItemHelper.getListingType(item(null, false, live)));
        assertEquals(11, TradeItemHelper.getListingType(mine));
        assertEquals(12, TradeItemHelper.getListingType(offerMade));
        assertEquals(13, TradeItemHelper.getListingType(offerReceived));
        // The recipient nickname equals the signed-in customer's, so this plain listing counts as
        // an offer received.
        assertEquals(13, TradeItemHelper.getListingType(offerByNickname));

        assertEquals(R.string.delete_listing, TradeItemHelper.getActionLabel(mine));
        assertEquals(R.string.general_make_bid, TradeItemHelper.getActionLabel(theirs));
        assertEquals(R.string.withdraw_offer, TradeItemHelper.getActionLabel(offerMade));
        assertEquals(R.string.reject_offer, TradeItemHelper.getActionLabel(offerReceived));
        // Type 10 has no action, so the label id is 0.
        assertEquals(0, TradeItemHelper.getActionLabel(item(null, false, live)));
        assertFalse(TradeItemHelper.isForeignListing(mine));
        assertTrue(TradeItemHelper.isForeignListing(theirs));
    }

    @Test
    public void statusFollowsCompletionAndTimeLeft() {
        long now = System.currentTimeMillis();
        GenericTradeItem won = item("8", false, now - MINUTE);
        won.setCompleted(true);
        won.setWinner("7");
        GenericTradeItem lost = item("8", false, now - MINUTE);
        lost.setCompleted(true);

        // A completed listing is 1 when the winner is the current customer's id "7" and 2
        // otherwise.
        assertEquals(1, TradeItemHelper.getTradeStatus(won));
        assertEquals(2, TradeItemHelper.getTradeStatus(lost));
        assertEquals(3, TradeItemHelper.getTradeStatus(item("8", false, now - MINUTE)));
        // Time left picks the live status: 30 minutes gives 6, 3 minutes 5 and 30 seconds 4; the
        // exact cut-offs lie between these points.
        assertEquals(6, TradeItemHelper.getTradeStatus(item("8", false, now + 30 * MINUTE)));
        assertEquals(5, TradeItemHelper.getTradeStatus(item("8", false, now + 3 * MINUTE)));
        assertEquals(4, TradeItemHelper.getTradeStatus(item("8", false, now + MINUTE / 2)));
        assertEquals(R.string.in_review, TradeItemHelper.getStatusLabel(item("8", false, now - MINUTE)));
        // Status 6 shows the green clock.
        assertEquals(R.drawable.green_live_trade_clock_icon, TradeItemHelper.getStatusIcon(item("8", false, now + 30 * MINUTE)));

        // an offer is in review until it is completed, then successful or not
        GenericTradeItem accepted = item("8", true, now);
        accepted.setCompleted(true);
        accepted.setSuccessful(true);
        GenericTradeItem rejected = item("8", true, now);
        rejected.setCompleted(true);
        // An open offer is 3 even though its end time is now, so offers do not follow the timing
        // rules.
        assertEquals(3, TradeItemHelper.getTradeStatus(item("8", true, now)));
        assertEquals(1, TradeItemHelper.getTradeStatus(accepted));
        // For offers, the successful flag decides between 1 and 2, not the winner.
        assertEquals(2, TradeItemHelper.getTradeStatus(rejected));
        // An item with no poster has no status, -1.
        assertEquals(-1, TradeItemHelper.getTradeStatus(item(null, false, now)));
    }

    @Test
    public void onlyOpenItemsAreActionableAndForeignListingsOnlyWhileLive() {
        long now = System.currentTimeMillis();
        GenericTradeItem completed = item("7", false, now + 30 * MINUTE);
        completed.setCompleted(true);

        assertTrue(TradeItemHelper.isActionable(item("7", false, now + 30 * MINUTE)));
        // my own listing in review can still be acted on (deleted), someone else's cannot be bid on
        assertTrue(TradeItemHelper.isActionable(item("7", false, now - MINUTE)));
        assertTrue(TradeItemHelper.isActionable(item("8", false, now + 30 * MINUTE)));
        // Someone else's listing with 30 seconds left can still be bid on.
        assertTrue(TradeItemHelper.isActionable(item("8", false, now + MINUTE / 2)));
        // Once someone else's listing has ended, nothing can be done with it.
        assertFalse(TradeItemHelper.isActionable(item("8", false, now - MINUTE)));
        // A completed item is never actionable, even with time left.
        assertFalse(TradeItemHelper.isActionable(completed));
        // An open offer received stays actionable.
        assertTrue(TradeItemHelper.isActionable(item("8", true, now)));
    }
}
