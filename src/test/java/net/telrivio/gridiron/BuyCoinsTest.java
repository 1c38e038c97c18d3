/*
 * Starts the older program's activity on the home hub as a guest, with a billing service offering
 * two coin products. It opens the buy coins dialog from the top bar and reads the grid's cells.
 * The first test taps a product and checks that a buy was requested for its SKU while the coin
 * balance did not change. The second checks the text a cell shows for a two-digit price and that
 * Utils.parsePriceToFloat reads it as 12.99. The dialog is awaited because it appears
 * asynchronously, and Server.stop runs after each test.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.customUI.customDialogs.BuyCoinsDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Server;
import testsupport.Host;

/** Buying coins from the top bar, with the Play Store's billing service on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class BuyCoinsTest {

    /**
     * SKUs for which a buy intent was requested, in call order; only the first test's billing
     * subclass fills it.
     */
    private final List<String> asked = new ArrayList<>();

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void thePlayProductsAreListedAndABuyThatTheStoreDoesNotCompleteGivesNoCoins() throws Exception {
        // Records the SKU, then keeps the service's own behaviour.
        InAppBillingService billing = new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                asked.add(sku);
                return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
            }
        };
        // Prices are in micros: 990000 / 1,000,000 = 0.99 USD, shown as "$0.99".
        billing.addProduct("coins_500", "500 Coins", "A purse of 500 coins.", 990000, "USD");
        billing.addProduct("coins_1200", "1200 Coins", "A chest of 1200 coins.", 1990000, "USD");
        // Installed before the program starts, so the dialog lists these products.
        Host.installBilling(billing);

        VtDefaultActivity activity = OlderProgram.start();
        OlderProgram.showScene("home_hub");
        OlderProgram.signInAsGuest();
        // The balance before any buy, to compare against at the end.
        int coins = Customer.getInstance().getCurrency();

        activity.findViewById(R.id.top_bar_buy_coins).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyCoinsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view_coins);
        // Makes the grid create its cell views without a layout pass, so they can be counted and
        // read.
        shadowOf(grid).populateItems();
        // One cell per product.
        assertEquals(2, grid.getChildCount());
        assertEquals("$0.99", ((TextView) grid.getChildAt(0).findViewById(R.id.price)).getText().toString());

        grid.getChildAt(0).performClick();
        // The tap reached the billing service with the first cell's SKU.
        assertTrue(Host.waitFor(() -> asked.contains("coins_500"), 10000));
        Host.settle(500);
        // The store never completed the purchase, so no coins were added.
        assertEquals(coins, Customer.getInstance().getCurrency());
    }

    /**
     * A paid purchase can't be made here (the stand-in's purchases are never signed with the
     * app's key), so the price the confirmation (PutPurchaseConfirm) would send is taken from the
     * price the product's cell shows (the one a tap hands to the purchase), as PutPurchaseConfirm
     * parses it.
     */
    @Test
    public void aPlayPriceWithTwoIntegerDigitsIsConfirmedWithItsCents() throws Exception {
        InAppBillingService billing = new InAppBillingService();
        billing.addProduct("coins_500", "500 Coins", "A purse of 500 coins.", 990000, "USD");
        // 12990000 micros is 12.99 USD, a price with two integer digits.
        billing.addProduct("coins_1200", "1200 Coins", "A chest of 1200 coins.", 12990000, "USD");
        Host.installBilling(billing);

        VtDefaultActivity activity = OlderProgram.start();
        OlderProgram.showScene("home_hub");
        OlderProgram.signInAsGuest();

        activity.findViewById(R.id.top_bar_buy_coins).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyCoinsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view_coins);
        shadowOf(grid).populateItems();
        // Cell 1 is the second product, the one priced at 12.99.
        String price = ((TextView) grid.getChildAt(1).findViewById(R.id.price)).getText().toString();
        assertEquals("$12.99", price);
        // The parse keeps both integer digits and the cents.
        assertEquals(12.99f, Utils.parsePriceToFloat(price), 0f);
    }
}
