package activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;

import helpers.BackEndLoginHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;

import http.PostCustomersNicknameRequest;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

/** The host's and the server's part in the sign-in and account tests. */
final class Accounts {

    private Accounts() {
    }

    /**
     * Sets the app's static state that belongs to the application or window of an earlier test
     * as a new process would have it: Robolectric makes a new application for each test but keeps
     * static fields. SharedPrefsHelper's editor and VolleyManager's session store are pointed at
     * this test's preferences (writes would otherwise go to an earlier test's while reads come from
     * this one's), and no error snackbar counts as showing (one of an earlier test, whose dismissal
     * never came, would hold back every later one).
     */
    static void asInANewProcess() throws ReflectiveOperationException {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("APP_SHARED_PREFS_FILE_NAME", Context.MODE_PRIVATE);
        setStatic(SharedPrefsHelper.class, "editor", preferences.edit());
        setStatic(VolleyManager.class, "preferences", preferences);
        setStatic(GenericErrorSnackBarHelper.class, "snackBarShowing", false);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the screen (a sign-in provider's) that {@code from} started for a result and hands its
     * result back to {@code from}, as the host does; returns the request code.
     */
    static int answerScreenStartedBy(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            assertTrue(screen.isFinishing());
            shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return started.requestCode;
    }

    /** Gives the customer of this Firebase user a nickname on the server, as an earlier session did. */
    static void giveNickname(FirebaseUser user, String nickname) {
        String oldSession = SharedPrefsHelper.getSocialLoginType();
        BackEndLoginHelper.getToken(user, null);
        assertTrue(Host.waitFor(() -> !SharedPrefsHelper.getSocialLoginType().equals(oldSession), 5000));
        AtomicReference<Object> answer = new AtomicReference<>();
        VolleyManager.getInstance().addToRequestQueue(new PostCustomersNicknameRequest(nickname, answer::set, answer::set));
        assertTrue(Host.waitFor(() -> answer.get() instanceof String, 5000));
    }

    /** Focuses the field and types; the sign-up form checks a field when the focus moves on. */
    static void type(Activity screen, int field, String text) {
        EditText editText = screen.findViewById(field);
        editText.requestFocus();
        editText.setText(text);
    }

    /** Taps the sign-up form's date row and picks the date the given number of years before today. */
    static void pickDateOfBirth(Activity screen, int yearsAgo) {
        screen.findViewById(R.id.date_container).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -yearsAgo);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(100);
    }

    /** Whether a text view in the activity's window (a snackbar's, say) shows the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
