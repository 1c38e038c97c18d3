/*
 * Opens NewsActivity, selects the events tab, keeps its CalendarFragment, and waits until today's
 * events appear. Each test pages the Caldroid month grid to a day and taps its cell, then reads
 * the day's events list below. Reminder switches are toggled, and their alarms are checked through
 * ShadowAlarmManager, including being set again on a boot broadcast and firing a notification. A
 * final check confirms that SharedPrefsHelper.clearAll drops reminders and claim timer state.
 */
package calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import activities.newsActivities.NewsActivity;
import calendar.receivers.CalendarAlarmReceiver;
import helpers.SharedPrefsHelper;
import hirondelle.date4j.DateTime;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/**
 * The events calendar in the news screen's third tab, its reminders and their alarms. The
 * server stand-in dates its events from today: "Double reward weekend" today (no time), "Rams vs
 * Hawks rematch" in three days at 1:00 PM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, with room for the day's list below the month
public class CalendarFragmentTest {

    private CalendarFragment calendar;

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        // a fresh start as in a new process: these two keep the first Application's queue and
        // preferences for good
        VolleyManager.getRequestQueue().stop();
        // The private static singleton field is cleared through ReflectionHelpers, so init builds
        // a new instance for this test's Application.
        ReflectionHelpers.setStaticField(VolleyManager.class, "instance", null);
        VolleyManager.init(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = ReflectionHelpers.callStaticMethod(SharedPrefsHelper.class, "getPrefs");
        // The editor is replaced with one opened on the current preferences, as returned by
        // SharedPrefsHelper's private getPrefs.
        ReflectionHelpers.setStaticField(SharedPrefsHelper.class, "editor", prefs.edit());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ((TabLayout) news.findViewById(R.id.news_tab_layout)).getTabAt(2).select();
        // The fragment manager's list is scanned for the CalendarFragment; if several match, the
        // last one is kept.
        for (Fragment fragment : news.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarFragment) {
                calendar = (CalendarFragment) fragment;
            }
        }
        // Events come from the server asynchronously; this polls for up to 20000 ms before any
        // test runs.
        assertTrue("the calendar shows today's events",
                Host.waitFor(() -> dayEvents().contains("Double reward weekend"), 20000));
    }

    @After
    public void tearDown() {
        // Clearing the stored reminders and timers keeps them from carrying into the next test's
        // preferences.
        SharedPrefsHelper.clearAll();
        Server.stop();
    }

    @Test
    public void showsTheServersEventsByDay() {
        CaldroidFragment caldroid = caldroid();
        // every event day is marked in the month grid
        assertTrue(caldroid.getTextColorForDateTimeMap().containsKey(day(0)));
        assertTrue(caldroid.getTextColorForDateTimeMap().containsKey(day(3)));

        showDay(day(3));
        assertEquals(1, dayEvents().size());
        assertEquals("Rams vs Hawks rematch", dayEvents().get(0));
        // The 1:00 PM event is shown in the 24-hour form.
        assertEquals("13:00", rowText(0, R.id.rv_event_time));
    }

    @Test
    public void aRemindersAlarmNotifiesAtTheEventsTimeAndIsSetAgainAfterAReboot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        showDay(day(3));
        // Turning the switch on stores the reminder and schedules its alarm.
        reminderSwitch(0).performClick();

        Calendar at = Calendar.getInstance();
        at.setTime(CalendarHelper.convertDateTimeToDate(day(3)));
        // The expected trigger is the event's day at hour 13. The other fields are left as the
        // DateTime-to-Date conversion set them.
        at.set(Calendar.HOUR_OF_DAY, 13);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        // a reboot drops the alarm; the boot receiver sets it again from the stored reminder
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertNull(alarms.getNextScheduledAlarm());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is handled on the main looper; settling 100 ms lets the receiver run
        // before the alarm is read.
        Host.settle(100);
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(CalendarAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the time comes: the notification shows, the reminder is used up and the list follows
        alarm.operation.send();
        Host.settle(100);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Event reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rams vs Hawks rematch", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(SharedPrefsHelper.getEventReminders().isEmpty());
        assertFalse(reminderSwitch(0).isChecked());
    }

    @Test
    public void switchingAReminderOffCancelsItsAlarmAndLogoutForgetsReminders() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        showDay(day(3));
        reminderSwitch(0).performClick();
        assertNotNull(alarms.getNextScheduledAlarm());
        // A second click turns the reminder off; both the alarm and the stored reminder go.
        reminderSwitch(0).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(SharedPrefsHelper.getEventReminders().isEmpty());

        // the stored keys carry the event id (and the claim timers their id): a logout drops them
        reminderSwitch(0).performClick();
        SharedPrefsHelper.setDunkClaimRewardsTimerState(1000L, "7");
        SharedPrefsHelper.clearAll();
        assertTrue(SharedPrefsHelper.getEventReminders().isEmpty());
        assertEquals(0, SharedPrefsHelper.getDunkClaimRewardsTimerState("7"));
    }

    private CaldroidFragment caldroid() {
        // Caldroid is a child fragment of CalendarFragment, placed in R.id.calendar1.
        return (CaldroidFragment) calendar.getChildFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Today plus the given number of days, as the calendar's cells hold it. */
    private static DateTime day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls into the next month or year when needed, so the day may
        // fall outside the month on screen.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return CalendarHelper.convertDateToDateTime(day.getTime());
    }

    /** Taps the day's cell, paging to its month first with the right arrow when needed. */
    private void showDay(DateTime day) {
        CaldroidFragment caldroid = caldroid();
        // Only month numbers are compared, and paging goes right only; the days used are today or
        // a few days ahead.
        while (caldroid.getMonth() != day.getMonth()) {
            caldroid.getRightArrowButton().performClick();
            Host.settle(100);
        }
        // The grid of the page currently shown, among Caldroid's month pages.
        GridView grid = caldroid.getFragments().get(caldroid.getCurrentVirtualPosition()).getGridView();
        int position = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(day);
        // The date's index in the adapter's list serves as the child view index, the position and
        // the id of the click.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.settle(100);
    }

    private RecyclerView dayList() {
        return calendar.getView().findViewById(R.id.rv_simple_calendar);
    }

    private List<String> dayEvents() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = dayList();
        // An unset adapter yields an empty list, and only rows laid out as children are read.
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_rv_simple_item)).getText().toString());
        }
        return titles;
    }

    private String rowText(int row, int id) {
        return ((TextView) dayList().getChildAt(row).findViewById(id)).getText().toString();
    }

    private SwitchCompat reminderSwitch(int row) {
        return dayList().getChildAt(row).findViewById(R.id.switch_list_calendar);
    }
}
