/*
 * Signs in anonymously, writes a trade pool through FirebaseHelper and reads it back through
 * loadTradePoolPref. It then signs in as a fresh anonymous user and checks nothing is stored
 * there, which shows the value is kept per user. Sign-in and reads complete asynchronously, so
 * each is awaited with Host.waitFor for up to 2000 ms.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import activities.LoginActivityWl;
import testsupport.Host;

/** The trade-pool preference is kept per signed-in user under prefs/<uid>/tradePool. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTradePoolTest {

    @After
    public void signOut() {
        // Runs after each test so the next one starts with no signed-in user.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void tradePoolIsStoredForTheUserAndReadBack() {
        // The launcher sets the database URL (BaseActivity.initGlobals) before any helper runs.
        Robolectric.buildActivity(LoginActivityWl.class).setup();
        FirebaseAuth.getInstance().signInAnonymously();
        Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 2000);
        // Taken before the write, so a refreshTime stamped at write time must be at least this.
        long before = System.currentTimeMillis();

        FirebaseHelper.setTradePool("7");
        DataSnapshot mine = read();
        assertEquals("7", mine.child("poolId").getValue(String.class));
        assertTrue(mine.child("refreshTime").getValue(Long.class) >= before);

        FirebaseAuth.getInstance().signOut();
        // A new anonymous sign-in after signing out gives a different user, whose preference path
        // holds nothing.
        FirebaseAuth.getInstance().signInAnonymously();
        Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 2000);
        assertFalse(read().exists());
    }

    private static DataSnapshot read() {
        // Holds the snapshot the callback delivers; read polls until it is set or 2000 ms pass.
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        FirebaseHelper.loadTradePoolPref(result::set);
        Host.waitFor(() -> result.get() != null, 2000);
        return result.get();
    }
}
