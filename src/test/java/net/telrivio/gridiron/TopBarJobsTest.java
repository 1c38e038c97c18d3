package net.telrivio.gridiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.AlbumProgressDialog;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.code_version)).getText().toString());
    }

    @Test
    public void theAlbumProgressButtonShowsTheProgressDialog() {
        activity.findViewById(R.id.album_progress_button).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlbumProgressDialog, 5000));
    }
}
