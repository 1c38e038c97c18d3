/*
 * After a reboot, registers every reminder stored in shared preferences with AlarmManager again,
 * because alarms do not survive a restart. Each alarm targets CalendarAlarmReceiver with the extra
 * keys it reads, so when it fires it follows the notification path there.
 */
package calendar.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calendar.model.Reminder;

import helpers.SharedPrefsHelper;

import java.util.List;

public class CalendarBootAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = CalendarBootAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			List<Reminder> reminders = SharedPrefsHelper.getEventReminders();
			for (Reminder reminder : reminders) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intentReceiver = new Intent(context, CalendarAlarmReceiver.class);
				intentReceiver.putExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_NAME", reminder.name);
				intentReceiver.putExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_ID", reminder.id);
				// Request code reminder.id keeps one pending alarm per reminder;
				// FLAG_UPDATE_CURRENT reuses a matching one instead of adding a duplicate.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminder.id, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

				// RTC_WAKEUP reads reminder.time as wall-clock epoch milliseconds and wakes the
				// device; a time already past fires at once.
				alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.time, pendingIntent);
				new StringBuilder("Setting event reminder at boot: ").append(reminder.name);
			}
		}
	}
}
