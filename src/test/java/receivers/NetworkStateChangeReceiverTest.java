/*
 * Fakes a lost and then a restored Wi-Fi connection in Robolectric and checks the colour of the
 * message that the hub screen shows. Before each test, setUp calls Hub.freshProcess and starts the
 * local server. After each test, tearDown signs the guest out and stops the server. setConnected
 * swaps the shadow connectivity manager's active network and broadcasts the change. shownText then
 * keeps running the main looper until find has walked the window's view tree to a visible TextView
 * with the wanted text.
 */
package receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import activities.Guest;
import activities.mainTabActivities.Hub;
import activities.mainTabActivities.VtActivity;
import server.Server;
import testsupport.Host;

/** Losing and regaining the connection shows a snackbar on the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateChangeReceiverTest {

    @Before
    public void setUp() throws IOException {
        Hub.freshProcess();
        Server.start(Server.PORT);
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void losingAndRegainingTheConnectionShowsARedThenAGreenSnackbar() {
        VtActivity hub = Hub.guestReachesHub();

        setConnected(false);
        TextView lost = shownText(hub, "No Internet Connection.");
        // The background must be a ColorDrawable; any other drawable makes this cast throw
        // ClassCastException, which fails the test.
        assertEquals(Color.RED, ((ColorDrawable) lost.getBackground()).getColor());

        setConnected(true);
        TextView back = shownText(hub, "Internet Re-connected.");
        assertEquals(Color.GREEN, ((ColorDrawable) back.getBackground()).getColor());
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the final isConnected flag follow connected; the type is
        // Wi-Fi, the subtype is 0 and the network is marked available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // Changing the shadow's network notifies nobody by itself; this CONNECTIVITY_ACTION
        // broadcast is what reaches the registered receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static TextView shownText(VtActivity screen, String text) {
        // A one-element array lets the lambda, which can capture only effectively final locals,
        // hand back the view it found.
        TextView[] found = new TextView[1];
        // Polls for up to 5000 ms; on timeout the assertion fails with the wanted text as its
        // message.
        assertTrue(text, Host.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null, 5000));
        return found[0];
    }

    private static TextView find(View view, String text) {
        // isShown also needs every ancestor visible and attached, so a hidden view with the same
        // text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first over children in index order and returns the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is neither a matching TextView nor a group, or a group with no match below
        // it, gives null.
        return null;
    }
}
