/*
 * Handles a fired event reminder. It reads the event name and id from the extras that
 * CalendarBootAlarmReceiver sets, posts a notification that opens the app's launch activity when
 * tapped, deletes the stored reminder for that id, and sends a local list-changed broadcast.
 */
package calendar.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import helpers.SharedPrefsHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class CalendarAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String name = intent.getStringExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_NAME");
		// 999 is used when the extra is absent. The id is both the PendingIntent request code and
		// the notification id, so distinct events get separate notifications, and a second alarm
		// for the same id replaces the earlier one.
		int id = intent.getIntExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_ID", 999);

		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK is needed to start an activity from a receiver's context; REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking another.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per id while refreshing its contents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setTicker(name)
				.setContentTitle(context.getString(R.string.string_event_notification))
				.setContentText(name)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.alerts_icon_header);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		NotificationManagerCompat.from(context).notify(id, notification);
		SharedPrefsHelper.removeEventReminderById(id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LIST_FRAGMENT_CHANGED_BROADCAST_NAME"));
	}
}
