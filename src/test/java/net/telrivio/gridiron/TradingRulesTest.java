package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.content.ListedCardResponseData;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.ListingsResponseData;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.content.TradeAlertsResponseData;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.http.DeleteBid;
import com.belvaria.vtwhitelabel.http.DeleteRemoveListing;
import com.belvaria.vtwhitelabel.http.GetAssets;
import com.belvaria.vtwhitelabel.http.GetSwapPoolID;
import com.belvaria.vtwhitelabel.http.GetSwapPoolListings;
import com.belvaria.vtwhitelabel.http.GetTradeAlerts;
import com.belvaria.vtwhitelabel.http.PostAcceptBidRequest;
import com.belvaria.vtwhitelabel.http.PostCreateBid;
import com.belvaria.vtwhitelabel.http.PostCreateListing;
import com.belvaria.vtwhitelabel.http.PutOpenPack;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.TradeAlert;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import io.realm.Realm;
import server.Server;
import testsupport.Host;

/**
 * The trading rules under the trading jobs, through the program's own requests and response
 * parsers: the lister (Twitter account "lister") lists a card from its starter pack; the bidder
 * (account "bidder") finds the listing in the swap pool and bids a card of its own. One device:
 * customers take turns by signing out and in, as the program lets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class TradingRulesTest {

    private VtDefaultActivity activity;
    private int listed, offered;
    private long listingId;

    @Before
    public void listAndBid() throws Exception {
        activity = OlderProgram.start();
        OlderProgram.showScene("splash");
        OlderProgram.Loads assets = new OlderProgram.Loads();
        Model.loadPackModelAssets(GetAssets.EAssetType.EPackModel, assets);
        Model.loadAssets(GetAssets.EAssetType.ECollection, assets);
        assets.await(2);
        signIn("lister");
        listed = openStarterPack().get(0);
        listingId = new ListedCardResponseData(send(l -> PostCreateListing.getInstance(null, l, listed, 14400L, new ArrayList<>())))
                .getListedCardListingId();
        assertEquals(Boolean.TRUE, locked(listed));

        switchTo("bidder");
        offered = openStarterPack().get(0);
        JSONObject pool = send(GetSwapPoolID::getInstance);
        int poolId = pool.getJSONObject("resultSet").getJSONArray("results").getInt(0);
        Listing listing = new ListingsResponseData(send(l -> GetSwapPoolListings.getInstance(poolId, l))).getListings().get(0);
        assertEquals(listed, (int) listing.getMainListingCard().getIdInt());
        assertOk(send(l -> PostCreateBid.getInstance(null, l, Collections.singletonList(String.valueOf(offered)), listing.getListingId())));
        assertEquals(Boolean.TRUE, locked(offered));
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void acceptingABidSwapsTheListedCardAndTheBidCard() throws Exception {
        switchTo("lister");
        // the row click on MyListingsScene that selects the listing whose bid is accepted
        OlderProgram.Loads loads = new OlderProgram.Loads();
        Model.loadMyListings(loads);
        loads.await(1);
        Listing selectedListing = Model.iMyListings.getListings().get(0);
        BidDetails.Bid bid = bidsOn(listingId).get(0);
        assertOk(send(l -> PostAcceptBidRequest.getInstance(null, l, listingId, bid.getBidId(), bid.getCustomerDisplayId())));
        // the reply's new cards bring the bid card; its "you traded" alert takes the listed card away
        assertEquals(Boolean.FALSE, locked(offered));
        assertNull(locked(listed));
        storeAcceptedAsMyListingsScene(selectedListing);
        // the owner's next reply is still stored: listing the card it got locks it
        new ListedCardResponseData(send(l -> PostCreateListing.getInstance(null, l, offered, 14400L, new ArrayList<>())));
        assertEquals(Boolean.TRUE, locked(offered));

        switchTo("bidder");
        assertEquals(Boolean.FALSE, locked(listed));
        assertNull(locked(offered));
    }

    @Test
    public void withdrawingABidUnlocksItsCard() throws Exception {
        BidDetails.Bid mine = bidsOn(listingId).get(0);
        assertTrue(mine.isDeviceUsersBid());
        assertOk(send(l -> DeleteBid.getInstance(null, l, mine.getBidId())));
        assertEquals(Boolean.FALSE, locked(offered));
    }

    @Test
    public void removingAListingUnlocksItsCardAndTheBidCardAndTellsTheBidder() throws Exception {
        switchTo("lister");
        assertOk(send(l -> DeleteRemoveListing.getInstance(null, l, listingId)));
        assertEquals(Boolean.FALSE, locked(listed));

        switchTo("bidder");
        assertEquals(Boolean.FALSE, locked(offered));
        TradeAlert lost = new TradeAlertsResponseData(send(GetTradeAlerts::getInstance)).getTradeAlertList().get(0);
        assertEquals(6, lost.getTradeAlertId());
        assertEquals(Collections.singletonList(offered), lost.getBidCardsIds());
        assertEquals(Collections.singletonList(listed), lost.getListingCardsIds());
    }

    /**
     * Signs in with a Twitter account: MainActivityHelper.proceedTwitterLogin's details as
     * SocialHelper.postUserSocialAccountDetails (which clears another network's user data first)
     * and SplashScene.registerUser pass them to the registration.
     */
    private static void signIn(String account) {
        if (!"twitter".equals(SharedPrefsHelper.getSocialNetworkType())) {
            SettingsDialog.clearUserDataAndGetBookmarkedCardModelIds();
        }
        SharedPrefsHelper.setSocialNetworkType("twitter");
        OlderProgram.Loads registered = new OlderProgram.Loads();
        Model.registerUser(registered, 0L, "", account, "", "token-" + account, 0, account, "secret-" + account);
        registered.await(1);
        assertTrue(Model.registrationResponse.isServiceResponseSuccess());
        OlderProgram.showScene("trading_hub");
    }

    /** Signs out from the top bar's menu; the splash scene clears the user tables, and the other customer signs in. */
    private void switchTo(String account) {
        OlderProgram.tapMenuItem(activity, R.id.dropdown_sign_out);
        OlderProgram.showScene("splash");
        activity.clearTableData();
        signIn(account);
    }

    /**
     * The local updates that MyListingsScene's AcceptBidListener makes after a successful accept.
     * The scene itself can't be made here: its scene definition is an engine scene, which the
     * tree lacks.
     */
    private static void storeAcceptedAsMyListingsScene(Listing selectedListing) {
        ListingCard listedCard = selectedListing.getMainListingCard();
        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();
            LDBCard.removeCardFromRealm(listedCard.getIdInt(), realm);
            LDBTradeAlert.setListingEnded(selectedListing.getListingId(), realm);
            LDBCollection.removeFromBookmarksIfNotOwned(realm, (int) listedCard.getCardModelId());
        } catch (Exception e) {
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /** Opens the customer's first pack to open as OpenPackUI.openPack does; the ids of its cards as stored. */
    private List<Integer> openStarterPack() throws JSONException {
        long pack = activity.getPacksToOpen().get(0).getPackId();
        assertOk(send(l -> PutOpenPack.getInstance(null, l, pack)));
        List<Integer> ids = new ArrayList<>();
        Realm realm = LocalDBHelper.getRealmInstance();
        for (LDBCard card : LDBCard.getUserCardsFromPackId((int) pack, realm)) {
            ids.add(card.getId());
        }
        realm.close();
        assertEquals(5, ids.size());
        return ids;
    }

    /** The listing's running bids, as ViewListingUI loads them. */
    private static List<BidDetails.Bid> bidsOn(long listingId) {
        OlderProgram.Loads details = new OlderProgram.Loads();
        Model.loadListingDetails(details, listingId);
        details.await(1);
        return Model.iMyListingDetails.getListingDetails().get(0).getBidDetails().getBids();
    }

    /** The card as this device holds it: locked or not, null when it holds no such card. */
    private static Boolean locked(int cardId) {
        Realm realm = LocalDBHelper.getRealmInstance();
        LDBCard card = LDBCard.getUserCardFromId(cardId, realm);
        Boolean locked = card == null ? null : card.isLocked();
        realm.close();
        return locked;
    }

    private static void assertOk(JSONObject reply) {
        SimpleServerResponse response = new SimpleServerResponse(reply, TradingRulesTest.class.getSimpleName());
        assertTrue(response.getServiceResponseExceptionMessage(), response.isServiceResponseSuccess());
    }

    /** Starts the request and waits for its reply, which the caller parses as the program does. */
    private static JSONObject send(Function<VtHttp.VtHttpListener, VtHttp> request) throws JSONException {
        AtomicReference<String> reply = new AtomicReference<>();
        request.apply(new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String uuid, String response) {
                reply.set(response);
            }

            @Override
            public void notifyFailure(String uuid, int code, String message, InputStreamReader reader) {
                reply.set("{\"failed\":" + code + "}");
            }
        }).start();
        assertTrue(Host.waitFor(() -> reply.get() != null, 10000));
        JSONObject json = new JSONObject(reply.get());
        assertTrue(reply.get(), !json.has("failed"));
        return json;
    }
}
