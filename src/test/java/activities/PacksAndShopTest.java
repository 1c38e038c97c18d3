/*
 * Exercises packs and the shop against a local server, Firebase's LocalTree store and an installed
 * billing service. setUp resets the shared singletons and DataManager flags, advances the clock,
 * runs the launcher once, signs in anonymously, confirms the new customer's 500 coins and loads
 * the game data, so each test starts from a guest who owns only the starter pack. Tests then read
 * outcomes from two places: the server's status request for coins, and the LocalTree paths
 * pack/<customer> and card/<customer> for packs and dealt cards. tearDown waits for outstanding
 * requests before signing out and stopping the server.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.LocalTree;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import activities.albumActivities.OpenPackActivity;
import activities.mainTabActivities.ShopActivity;
import adapters.albumAdapters.PackAlbumAdapter;
import customUi.CardDetailUI;
import data.DataHolderSingleton;
import data.DataManager;
import helpers.FirebaseHelper;
import helpers.ShopPurchaseHelper;
import http.GetCustomerStatus;
import http.PutRealMoneyProductConfirm;
import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import model.Product;
import server.Server;
import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;
import testsupport.Host;
import util.Purchase;

/**
 * Packs and shop: a new guest's free pack, the unopened packs, opening a pack and
 * buying another, the shop with coins and with real money (billing answers unpaid), VIP, and the
 * free-coins screen, against the server stand-in and the Firebase and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PacksAndShopTest {

    /** SKUs the billing service was asked to sell, and the developer payloads sent with them. */
    private final List<String> billedSkus = new ArrayList<>();
    private final List<String> billedPayloads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Server.start(Server.PORT);
        // Signed out as the app does it (the settings' log-out), so this test's guest gets data of
        // its own.
        UserHaveCardHolderSingleton.getInstance().clear();
        DataHolderSingleton.getInstance().clear();
        // These flag values make the data load at the end of setUp run again for this guest
        // instead of reusing the previous test's data.
        DataManager.reloading = true;
        DataManager.loaded = false;
        DataManager.setCallback(null);
        FirebaseAuth.getInstance().signOut();
        // Robolectric's clock starts near zero; a device has been up for longer than the screens'
        // guards against a second tap (10 s at most).
        idle(10000);
        // The start: the launcher comes up with nobody signed in and sets the app's globals.
        Robolectric.buildActivity(LoginActivityWl.class).setup().pause().stop().destroy();
        FirebaseAuth.getInstance().signInAnonymously();
        assertTrue(Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 5000));
        // The first request opens a session for the guest; the server makes the customer, who
        // owns the starter pack. Then the game data load as on the home hub.
        assertEquals(500, serverCoins());
        boolean[] done = {false};
        DataManager.Callback callback = () -> done[0] = true;
        // initialLoad selects loadAll for the first load in the process and reload afterwards,
        // depending on what earlier tests left; both report to the same callback.
        if (DataManager.initialLoad) {
            DataManager.loadAll(callback);
        } else {
            DataManager.reload(callback);
        }
        // 20 s allows for the full game data load, the slowest step of setUp.
        assertTrue(Host.waitFor(() -> done[0], 20000));
    }

    @After
    public void tearDown() {
        // An answer delivered after the test would reach its screens while the next one sets up.
        Host.waitForRequests(10000);
        FirebaseAuth.getInstance().signOut();
        Server.stop();
    }

    @Test
    public void newUserOpensTheFreeStarterPack() {
        // onlyKey asserts the new customer owns exactly one pack, the starter pack, and returns
        // its store key.
        String starterPack = onlyKey("pack/" + customerId());
        Activity freePack = Robolectric.buildActivity(OpenFreePackActivity.class).setup().get();
        View pack = freePack.findViewById(R.id.activity_open_free_pack_open_container);
        // The pack gets its click listener only once the screen's data arrive, so the main looper
        // is idled in 50 ms steps until one is set.
        assertTrue(Host.waitFor(() -> {
            idle(50);
            return shadowOf(pack).getOnClickListener() != null;
        }, 10000));

        pack.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(freePack).peekNextStartedActivity() != null, 10000));
        Intent opened = shadowOf(freePack).getNextStartedActivity();
        assertEquals(OpenPackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("tag_pack_model_id"));
        // The cards passed on must be exactly those the server wrote to card/<customer>, compared
        // sorted because order may differ; the next line checks there are 5.
        assertEquals(sorted(storeCards()), sorted(opened.getStringArrayListExtra("tag_card_list")));
        assertEquals(5, storeCards().size());
        // Opening the pack removes its entry from the store.
        assertNull(LocalTree.get("pack/" + customerId() + "/" + starterPack));
        assertTrue(freePack.isFinishing());
    }

    @Test
    public void packAlbumListsUnopenedPacksAndOpensOne() {
        // One double purchase plus the starter pack gives 3 unopened packs, all of model "1", so
        // the album shows a single tile counting 3.
        buyWithCoins("pack_season_double");
        assertTrue(Host.waitFor(() -> storePacks().size() == 3, 5000));
        Activity album = Robolectric.buildActivity(PackAlbumActivity.class).setup().get();
        idle(500);

        RecyclerView grid = album.findViewById(R.id.activity_pack_album_recycler);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(Integer.valueOf(3), ((PackAlbumAdapter) grid.getAdapter()).ownedCounts.get("1"));
        // the tile shows its count once the pack's picture has loaded
        View tile = grid.getChildAt(0);
        assertTrue(Host.waitFor(() -> tile.findViewById(R.id.pack_duplicates_tag).getVisibility() == View.VISIBLE, 10000));
        assertEquals("3", ((TextView) tile.findViewById(R.id.pack_duplicates_num_tv)).getText().toString());

        // Tapping the tile opens one of the 3 packs, leaving 2 in the store.
        grid.getChildAt(0).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(album).peekNextStartedActivity() != null, 10000));
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(OpenPackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(sorted(storeCards()), sorted(opened.getStringArrayListExtra("tag_card_list")));
        assertEquals(2, storePacks().size());
    }

    @Test
    public void openPackShowsTheDealtCardsAndBuysAnotherWithCoins() {
        // The product is passed so the buy-again button has something to buy; openStarterPack
        // supplies the dealt cards.
        OpenPackActivity screen = openPackScreen(openStarterPack(), product("pack_season"));
        // the revealed card shows its picture from the server, so it can be shared
        ViewGroup stack = screen.findViewById(R.id.container);
        VTCardView revealed = ((CardDetailUI) stack.getChildAt(stack.getChildCount() - 1)
                .findViewById(R.id.card_content)).getCardView().getVtCardViewFront();
        assertTrue(Host.waitFor(() -> revealed.getPlaceholderImageView().getVisibility() == View.GONE, 10000));
        // Sharing needs the storage permission; with it granted, tapping share records a chooser
        // intent.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.top_bar_share_icon).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        // The top child of the stack is the card in view and each swipe brings the next one up, so
        // 5 reads and swipes cover the whole pack.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(topCard(screen));
            swipeTopCard(screen.findViewById(R.id.container));
        }
        List<String> dealt = storeCards();
        assertEquals(sorted(dealt), sorted(shown));
        RecyclerView thumbnails = screen.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        // The thumbnail list holds one item per distinct card, so repeats count once; 5 dealt
        // cards with one repeat would give 4.
        assertEquals(new HashSet<>(dealt).size(), thumbnails.getAdapter().getItemCount());

        screen.findViewById(R.id.open_pack_buy_again).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenPackActivity.class.getName(), next.getComponent().getClassName());
        // The store now holds both packs' cards; List.remove drops one occurrence per call, so
        // removing each first-pack id leaves exactly the new pack's 5, repeats included.
        List<String> newCards = storeCards();
        for (String card : dealt) {
            newCards.remove(card);
        }
        assertEquals(5, newCards.size());
        assertEquals(sorted(newCards), sorted(next.getStringArrayListExtra("tag_card_list")));
        // 500 starting coins minus pack_season's price leaves 400, so that pack costs 100.
        assertEquals(400, serverCoins());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareAfterThePacksLastCardSharesNothing() {
        // No product is passed since this test never buys again.
        OpenPackActivity screen = openPackScreen(openStarterPack(), null);
        for (int i = 0; i < 5; i++) {
            swipeTopCard(screen.findViewById(R.id.container));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        screen.findViewById(R.id.top_bar_share_icon).performClick();
        idle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recycler_view).getVisibility());
        // After the last card, share starts no screen and shows no toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tooFewCoinsForAnotherPackShowTheBuyCoinsHintAndSpendNothing() {
        // Three double packs take the coins from 500 to 50, so each costs 150, and 50 is below
        // pack_season's price of 100.
        for (int i = 0; i < 3; i++) {
            buyWithCoins("pack_season_double");
        }
        assertEquals(50, serverCoins());
        OpenPackActivity screen = openPackScreen(openStarterPack(), product("pack_season"));
        int packs = storePacks().size();

        screen.findViewById(R.id.open_pack_buy_again).performClick();
        // Waits until the latest dialog is the buy-coins hint, recognised by its title view.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_coins_title_tv) != null, 10000));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.shop_not_enough_coins),
                ((TextView) hint.findViewById(R.id.dialog_buy_coins_title_tv)).getText().toString());
        assertEquals(50, serverCoins());
        assertEquals(packs, storePacks().size());

        hint.findViewById(R.id.become_vip_dialog_buy_coins_bt).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The 0 default makes a missing extra fail the check against 3.
        assertEquals(3, shop.getIntExtra("SHOP_LANDING", 0));
    }

    @Test
    public void shopListsTheServersProductsAndACoinPurchaseSpendsCoins() {
        Activity shop = openShop();

        // The row's background image loads asynchronously, hence the wait for its drawable.
        View season = shopRow(shop, "Season Pack");
        assertEquals("Five cards from the season album.", ((TextView) season
                .findViewById(R.id.shop_general_item_content_tv)).getText().toString());
        assertTrue(Host.waitFor(() -> ((ImageView) season.findViewById(R.id.shop_item_bg_iv)).getDrawable() != null, 10000));
        // The 1200 Coins product is not among the current tab's rows; playProductRow switches to
        // the coins tab and waits for its Play price.
        assertNull(shopRow(shop, "1200 Coins"));
        assertEquals("$1.99", ((TextView) playProductRow(shop, "1200 Coins")
                .findViewById(R.id.shop_general_item_current_cost_tv)).getText().toString());

        // Back on tab_1, the pack is bought through the confirmation dialog's open button, which
        // buys and then opens the pack screen.
        shop.findViewById(R.id.tab_1).performClick();
        idle(300);
        shopRow(shop, "Season Pack").findViewById(R.id.shop_general_item_buy_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mt_shop_buy_dialog_open_bt).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null, 10000));
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(OpenPackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("pack_season", ((Product) opened.getParcelableExtra("open_pack_product")).getStoreId());
        assertEquals(sorted(storeCards()), sorted(opened.getStringArrayListExtra("tag_card_list")));
        assertEquals(400, serverCoins());
    }

    @Test
    public void realMoneyPurchaseGoesToBillingComesBackUnpaidAndGrantsNothing() throws Exception {
        Activity shop = openShop();

        // The buy goes to the billing service rather than the server; settling afterwards gives
        // any follow-up requests time to finish before coins and packs are checked.
        playProductRow(shop, "1200 Coins").findViewById(R.id.shop_general_item_buy_bt).performClick();
        assertTrue(Host.waitFor(() -> !billedSkus.isEmpty(), 10000));
        Host.settle(500);
        // Billing was asked for coins_1200 exactly once, and nothing followed: no screen, coins
        // still 500 and only the starter pack.
        assertEquals(Collections.singletonList("coins_1200"), billedSkus);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(500, serverCoins());
        assertEquals(1, storePacks().size());

        // What a paid purchase would confirm: the shop's payload carries the product's price.
        String[] payload = billedPayloads.get(0).split("\\|");
        PutRealMoneyProductConfirm confirm = new PutRealMoneyProductConfirm(payload[0], payload[1], payload[2],
                new Purchase("{\"productId\":\"coins_1200\"}", ""), response -> { }, error -> { });
        // getBody is the JSON the confirm would send; price 1.99 and USD can only come from the
        // payload, since the purchase JSON holds just the productId.
        JSONObject body = new JSONObject(new String(confirm.getBody(), "UTF-8"));
        assertEquals(1.99, body.getDouble("price"), 0.0001);
        assertEquals("USD", body.getString("currency"));
    }

    @Test
    public void vipIsShownFromTheVipTimestamp() {
        Activity shop = openShop();
        shop.findViewById(R.id.tab_3).performClick();
        idle(300);
        TextView vipText = shop.findViewById(R.id.activity_shop_vip_tv);
        assertEquals(shop.getString(R.string.shop_vip_hint), vipText.getText().toString());
        assertEquals(shop.getString(R.string.shop_become_a_vip), legendsBuyButton(shop).getText().toString());

        // Setting the VIP timestamp for the day product should start a countdown just under 24 h;
        // idling 1.5 s lets the shop pick up the change.
        FirebaseHelper.updateVipTimestamp("vip_day", task -> { });
        idle(1500);
        // The 23:59: prefix allows for the idle time elapsed since the update.
        assertTrue(vipText.getText().toString(), vipText.getText().toString().startsWith("VIP time left: 23:59:"));
        assertEquals(shop.getString(R.string.shop_item_buy), legendsBuyButton(shop).getText().toString());
    }

    @Test
    public void freeCoinsScreenWithoutContentClosesAndGrantsNoCoins() {
        // The offer-wall key goes in as the screen's extra; with no content the screen closes with
        // a toast and coins stay at 500.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TapJoyActivity.class)
                .putExtra("BUNDLE_STRING_KEY", "V2-OfferWall");
        Activity tapjoy = Robolectric.buildActivity(TapJoyActivity.class, intent).setup().get();

        assertTrue(Host.waitFor(tapjoy::isFinishing, 5000));
        assertEquals("No Content Available", ShadowToast.getTextOfLatestToast());
        assertEquals(500, serverCoins());
    }

    // ---- helpers ----

    private static void idle(long millis) {
        // Runs main-looper work due within the span while advancing Robolectric's clock, so posted
        // UI work and delayed runnables happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int customerId() {
        return CustomerSingleton.getInstance().getCustomerId();
    }

    /** The customer's coins as the server tells them (customers/me/status). */
    private static int serverCoins() {
        // The wait accepts any value of 0 or more as an answer; the error listener leaves -1, so a
        // failed request ends in a failed assertion after 15 s.
        int[] coins = {-1};
        VolleyManager.getInstance().addToRequestQueue(new GetCustomerStatus(response -> {
            // The response is loaded into CustomerSingleton and the coins are read back from
            // there.
            CustomerSingleton.getInstance().loadCustomer(response);
            coins[0] = CustomerSingleton.getInstance().coins;
        }, error -> { }));
        assertTrue(Host.waitFor(() -> coins[0] >= 0, 15000));
        return coins[0];
    }

    private static Map<String, Object> storeMap(String path) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) LocalTree.get(path);
        // A missing path reads as an empty map, so callers count zero packs or cards instead of
        // handling null.
        return map == null ? Collections.emptyMap() : map;
    }

    private static String onlyKey(String path) {
        assertEquals(1, storeMap(path).size());
        // The size check comes first, so the key taken is the only one.
        return storeMap(path).keySet().iterator().next();
    }

    private static List<String> storePacks() {
        return new ArrayList<>(storeMap("pack/" + customerId()).keySet());
    }

    /** Card model ids of the customer's cards in the store (card/&lt;customer&gt;), as dealt by the server. */
    private static List<String> storeCards() {
        List<String> cmids = new ArrayList<>();
        for (Object card : storeMap("card/" + customerId()).values()) {
            // Each card entry is a map whose cmid is its card model id; String.valueOf makes it
            // comparable with the intent's string list.
            cmids.add(String.valueOf(((Map<?, ?>) card).get("cmid")));
        }
        return cmids;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's list keeps its order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static Product product(String storeId) {
        List<Product> found = new ArrayList<>();
        // The callback fills the list; the wait ends once any product arrived, and an unknown
        // storeId fails the test.
        ShopPurchaseHelper.fetchProducts(RuntimeEnvironment.getApplication(), products -> found.addAll(products));
        assertTrue(Host.waitFor(() -> !found.isEmpty(), 10000));
        for (Product p : found) {
            if (p.getStoreId().equals(storeId)) {
                return p;
            }
        }
        throw new AssertionError(storeId);
    }

    private static void buyWithCoins(String storeId) {
        boolean[] bought = {false};
        // A failed purchase throws from the callback; a success sets the flag the wait below
        // polls.
        ShopPurchaseHelper.purchaseVirtualProduct(RuntimeEnvironment.getApplication(), product(storeId),
                new ShopPurchaseHelper.OnPurchaseRequestComplete() {
                    @Override
                    public void onPurchaseSucceeded(model.PurchasedResponseObject response, Product product) {
                        bought[0] = true;
                    }

                    @Override
                    public void onPurchaseFailed(com.android.volley.VolleyError error) {
                        throw new AssertionError(error);
                    }
                });
        assertTrue(Host.waitFor(() -> bought[0], 10000));
    }

    /** Opens the starter pack as the pack screens do; returns the card model ids the server dealt. */
    private static ArrayList<String> openStarterPack() {
        List<ArrayList<String>> cards = new ArrayList<>();
        ShopPurchaseHelper.openPack(RuntimeEnvironment.getApplication(), onlyKeyOfModel("1"), "1",
                (list, product, packModelId) -> cards.add(list), null);
        assertTrue(Host.waitFor(() -> !cards.isEmpty(), 10000));
        return cards.get(0);
    }

    private static String onlyKeyOfModel(String pmid) {
        for (Map.Entry<String, Object> pack : storeMap("pack/" + customerId()).entrySet()) {
            // Returns the first pack with that pmid; with several of one model, which one is
            // returned depends on the map's iteration order.
            if (pmid.equals(((Map<?, ?>) pack.getValue()).get("pmid"))) {
                return pack.getKey();
            }
        }
        throw new AssertionError("no pack of model " + pmid);
    }

    /**
     * Starts the pack screen with the extras its openers pass, and plays the pack video: the host
     * reports the video surface (Robolectric draws no TextureView) and plays the placeholder clip.
     */
    private static OpenPackActivity openPackScreen(ArrayList<String> cards, Product product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPackActivity.class)
                .putExtra("tag_card_list", cards).putExtra("tag_pack_model_id", "1")
                .putExtra("open_pack_product", product);
        OpenPackActivity screen = Robolectric.buildActivity(OpenPackActivity.class, intent).setup().get();
        // Registering a 2000 ms clip for the pack animation resource lets ShadowMediaPlayer play
        // it; the 3000 ms idle below runs past its end, after which the card container must be
        // visible.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + screen.getPackageName()
                + "/" + R.raw.pack_animation01), new ShadowMediaPlayer.MediaInfo(2000, 0));
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        idle(3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_container_wrapper).getVisibility());
        return screen;
    }

    private static String topCard(OpenPackActivity screen) {
        ViewGroup stack = screen.findViewById(R.id.container);
        // The last child is drawn on top, so it is the card in view.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        return ((CardDetailUI) top.findViewById(R.id.card_content)).getCardModelId();
    }

    /** Drags the top card of the stack 400 dp to the right and lets go. */
    private static void swipeTopCard(View stack) {
        float x = stack.getWidth() / 2f;
        float y = stack.getHeight() / 2f;
        // 400 dp converted to pixels by the display density, e.g. 800 px at density 2.
        float distance = 400 * stack.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up 10 ms apart with a shared down time form one drag gesture; idling
        // 500 ms afterwards lets the stack settle.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + distance / 2, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + distance, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + distance, y, 0));
        idle(500);
    }

    /**
     * Opens the shop with the Play Store's billing service on the device, listing the Play
     * products of the server's content; the service records what it is asked to sell.
     */
    private Activity openShop() {
        // getBuyIntent records each request and then returns the service's normal answer.
        InAppBillingService billing = new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                billedSkus.add(sku);
                billedPayloads.add(payload);
                return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
            }
        };
        // The server.content system property, when set, overrides the content file path.
        try (FileReader content = new FileReader(System.getProperty("server.content", "stubs/server/content.json"))) {
            Map<String, Object> json = new Gson().fromJson(content, new TypeToken<Map<String, Object>>() { }.getType());
            for (Object o : (List<?>) json.get("products")) {
                Map<?, ?> p = (Map<?, ?>) o;
                // Only products with a Play product id are added to billing; the price goes in
                // micros, so 1.99 becomes 1990000, and Gson reads JSON numbers into a Map as
                // Double, hence the cast.
                if (p.get("storeGpProductId") != null) {
                    billing.addProduct((String) p.get("storeGpProductId"), (String) p.get("localeTitleLong"),
                            (String) p.get("localeDescriptionLong"),
                            Math.round((Double) p.get("storeGpPriceCurrent") * 1000000), (String) p.get("gpCurrencyDescription"));
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Billing is installed before the shop is built, so the shop finds it when it starts.
        Host.installBilling(billing);

        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Idles in 50 ms steps until the Season Pack row is bound, which needs the server's
        // product list.
        assertTrue(Host.waitFor(() -> {
            idle(50);
            return shopRow(shop, "Season Pack") != null;
        }, 15000));
        Host.settle(500);
        return shop;
    }

    private static View shopRow(Activity shop, String title) {
        RecyclerView list = shop.findViewById(R.id.activity_shop_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleText = row.findViewById(R.id.shop_general_item_title_tv);
            // Only rows attached to the RecyclerView are searched, by exact title; a row not bound
            // on screen is not found and null is returned.
            if (title.equals(titleText.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Shows the coins tab and waits for the row of this Play product to have its Play price. */
    private static View playProductRow(Activity shop, String title) {
        shop.findViewById(R.id.tab_4).performClick();
        assertTrue(Host.waitFor(() -> {
            idle(50);
            View row = shopRow(shop, title);
            // A row being present is not enough; its enabled buy button is the sign that the price
            // has arrived.
            return row != null && row.findViewById(R.id.shop_general_item_buy_bt).isEnabled();
        }, 10000));
        return shopRow(shop, title);
    }

    private static TextView legendsBuyButton(Activity shop) {
        // This button's label is what vipIsShownFromTheVipTimestamp checks before and after VIP is
        // set.
        return shopRow(shop, "Legends Pack").findViewById(R.id.shop_general_item_buy_bt);
    }
}
