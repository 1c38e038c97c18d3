package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.function.BooleanSupplier;

import helpers.SharedPrefsHelper;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

/**
 * Does the Android host's part for tests: runs the main looper in real time while Volley and the
 * server stand-in answer, and launches the activities that the app starts.
 */
public final class Host {

    private Host() {
    }

    /**
     * Binds the app's process-wide statics (Volley's queue, the preferences editor) to this
     * test's Application, as a new process would: they keep the first Application otherwise.
     */
    public static void freshProcess() {
        VolleyManager.getRequestQueue().stop();
        ReflectionHelpers.setStaticField(VolleyManager.class, "instance", null);
        VolleyManager.init(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = ReflectionHelpers.callStaticMethod(SharedPrefsHelper.class, "getPrefs");
        ReflectionHelpers.setStaticField(SharedPrefsHelper.class, "editor", prefs.edit());
    }

    /** Puts billing where the Play Store's billing service answers its bind intent, as a device with the store would. */
    public static void installBilling(InAppBillingService billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName component = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component, billing);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = component.getPackageName();
        service.serviceInfo.name = component.getClassName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, service);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper until Volley has delivered the answer to every request it was given. */
    public static boolean waitForRequests(long millis) {
        Set<?> current = ReflectionHelpers.getField(VolleyManager.getRequestQueue(), "mCurrentRequests");
        return waitFor(() -> {
            synchronized (current) {
                return current.isEmpty();
            }
        }, millis);
    }

    /** Runs the main looper for the given time. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Launches, as the host does, the next activity that {@code from} started; null if none. */
    public static Activity launchStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
