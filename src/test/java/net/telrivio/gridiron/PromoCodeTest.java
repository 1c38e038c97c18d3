/*
 * Tests promo codes through two ways in: typed into the dialog behind the top bar's use_code item,
 * or carried by a deep-link intent. A good code shows a FreeCardUIDialog and is stored once as an
 * LDBPromoCode row in Realm. Using it again, an unknown code and an expired code each end in a
 * SimpleOkDialogMainActivity whose text names the case. Every test starts from a home_hub scene
 * with a guest already signed in, and the Server is stopped after each.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.FreeCardUIDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPromoCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import server.Server;
import testsupport.Host;

/** Promo codes: typed into the menu's dialog, or brought by a deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class PromoCodeTest {

    private VtDefaultActivity activity;

    @Before
    public void start() throws Exception {
        activity = OlderProgram.start();
        OlderProgram.showScene("home_hub");
        OlderProgram.signInAsGuest();
    }

    @After
    public void stop() {
        Server.stop();
    }

    /**
     * Opens the menu's code dialog, fills its edit_text and presses left_button; it works on
     * whatever dialog is latest right after the menu tap.
     */
    private void type(String code) {
        OlderProgram.tapMenuItem(activity, R.id.use_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(code);
        dialog.findViewById(R.id.left_button).performClick();
    }

    private static String message() {
        // Waits up to 10 seconds for an OK dialog to be the latest one, then reads its
        // dialog_text; the wait's result is not checked here.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleOkDialogMainActivity, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void aGoodCodeGivesAFreeCardOnceAndIsRememberedForTheCustomer() {
        type("KICKOFF");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FreeCardUIDialog, 10000));
        Realm realm = LocalDBHelper.getRealmInstance();
        // Exactly one stored row for the code shows it was saved and not duplicated.
        assertEquals(1, realm.where(LDBPromoCode.class).equalTo("promoCode", "KICKOFF").findAll().size());
        realm.close();

        // The same code a second time must give the already-used message rather than a second free
        // card.
        type("KICKOFF");
        assertEquals(activity.getString(R.string.promo_code_dialog_promo_used_msg), message());
    }

    @Test
    public void unknownAndExpiredCodesAreToldApart() {
        type("NOSUCHCODE");
        assertEquals(activity.getString(R.string.promo_code_dialog_invalid_code_msg), message());
        // The invalid-code message is closed before the menu is opened for the next code.
        ShadowDialog.getLatestDialog().dismiss();
        // PRESEASON is expected to exist but be out of date, so its message differs from the
        // unknown code's.
        type("PRESEASON");
        assertEquals(activity.getString(R.string.promo_code_dialog_promotion_expired_msg), message());
    }

    @Test
    public void aDeepLinkWithAnUnlockCodeClaimsIt() {
        // newIntent hands the link to the running activity as a new intent; the iUnlockCode query
        // parameter carries LEGEND and iListingId carries 7.
        OlderProgram.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://gridiron.example/share?iUnlockCode=LEGEND&iListingId=7")));
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FreeCardUIDialog, 10000));
    }
}
