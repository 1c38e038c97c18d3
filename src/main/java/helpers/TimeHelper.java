/*
 * Turns millisecond timestamps and durations into display text, including relative "ago" labels
 * and a same-day check for chat messages.
 */
package helpers;

import android.text.format.DateUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.ChatMessage;

public class TimeHelper {

	public static String formatDate(long timestamp) {

		// Uses the device's default locale and time zone. Any timestamp from today returns
		// "Today", so all of today's times give equal strings.
		SimpleDateFormat smpForm = new SimpleDateFormat("MMM d, yyyy");
		final String timestampInString = String.valueOf(timestamp);
	    final long unixTime = Long.parseLong(timestampInString);
		final Date date = new Date(unixTime);

		return (DateUtils.isToday(timestamp)) ? "Today" : smpForm.format(date);
	}

	/**
	 * Formats a duration in milliseconds as minutes and seconds.
	 */
	public static String formatMinutesSeconds(long millis) {
		// Minutes wrap at the hour: 3725000 ms is 3725 s, which formats as "02:05".
		// formatHoursMinutesSeconds gives "01:02:05" for the same value.
		return String.format("%02d:%02d", (millis / 1000) % 3600 / 60, (millis / 1000) % 60);
	}

    public static String formatHoursMinutesSeconds(long millis) {
        return String.format("%02d:%02d:%02d", millis / 3600000, (millis / 1000) % 3600 / 60, (millis / 1000) % 60);
    }

	/**
	 * Sets a relative time text in minutes or hours, or the date when more than 24 hours have passed.
	 */
	public static void setRelativeTimeText(TextView textView, long timestamp) {
        // Integer division floors each unit. So 90 s reads "1 minute ago", 24 whole hours still
        // reads "24 hours ago", and the date appears only from 25 hours on. A future timestamp
        // gives a negative value and shows "Just now".
        long seconds = (System.currentTimeMillis() - timestamp) / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;

		if (hours > 24) {
			textView.setText(formatDate(timestamp));
		}
		else if (minutes < 1) {
			textView.setText("Just now");
		}
		else if (minutes < 60){
			if (minutes == 1) {
				textView.setText(minutes + " minute ago");
			}
			else{
				textView.setText(minutes + " minutes ago");
			}
		}
		else{
			if (hours == 1) {
				textView.setText(hours + " hour ago");
			}
			else{
				textView.setText(hours + " hours ago");
			}
		}
	}

	/**
	 * Compares the formatted date strings rather than calendar fields, so two messages from today
	 * both compare as "Today".
	 */
	public static boolean isSameDay(ChatMessage msg1, ChatMessage msg2) {
		return formatDate(msg1.getTimeLong()).equals(formatDate(msg2.getTimeLong()));
	}
}
