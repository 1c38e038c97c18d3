/*
 * Tests the jobs behind the top bar and its menu. Each test starts the activity with a home_hub
 * scene current. The settings dialog must show and give version "1.0". Its refresh-cards button
 * must fetch the card models again without losing their count or a bookmark, which shows through a
 * success toast. The album progress button must bring up an AlbumProgressDialog. The Server is
 * stopped after each test.
 */
package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.AlbumProgressDialog;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import io.realm.Realm;

import server.Server;
import testsupport.Host;

/** The older program's top bar and its menu, from its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class TopBarJobsTest {

    private VtDefaultActivity activity;

    @Before
    public void start() throws Exception {
        activity = OlderProgram.start();
        OlderProgram.showScene("home_hub");
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void settingsShowTheCustomerAndVersion() {
        OlderProgram.tapMenuItem(activity, R.id.settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog);
        assertTrue(dialog.isShowing());
        // The code_version view shows the version string, expected here as "1.0".
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.code_version)).getText().toString());
    }

    @Test
    public void refreshingTheCardsFetchesThemAgainAndKeepsTheBookmarks() {
        // Guest sign-in loads the pack models, which fills the Realm card-model table used below.
        OlderProgram.signInAsGuest();
        Realm realm = LocalDBHelper.getRealmInstance();
        int models = realm.where(LDBCardModel.class).findAll().size();
        assertTrue(models > 0);
        // The first stored model is bookmarked so the refresh can be checked against it.
        int bookmarked = realm.where(LDBCardModel.class).findAll().get(0).getCardModelId();
        CardModel.addCardModelsToBookmarks(new ArrayList<>(Collections.singletonList(bookmarked)));

        OlderProgram.tapMenuItem(activity, R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.refresh_cards_button).performClick();

        // The refresh ends asynchronously and reports through a toast, so the test waits up to 10
        // seconds for the success text.
        assertTrue(Host.waitFor(() -> activity.getString(R.string.settings_refresh_cards_success_msg)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The same count after refreshing shows the models were fetched again in place, not added
        // a second time.
        assertEquals(models, realm.where(LDBCardModel.class).findAll().size());
        // The model bookmarked before the refresh must still be the first bookmarked one.
        assertEquals(bookmarked, LDBCardModel.getBookmarkedCardModels(realm).get(0).getCardModelId());
        // The single Realm instance served both the before and after queries and is closed only
        // once they are done.
        realm.close();
    }

    @Test
    public void theAlbumProgressButtonShowsTheProgressDialog() {
        activity.findViewById(R.id.album_progress_button).performClick();
        // The dialog may not appear at once, so the test waits up to 5 seconds for it to become
        // the latest.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlbumProgressDialog, 5000));
    }
}
