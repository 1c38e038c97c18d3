/*
 * Calendar event value with a title, date and integer id. It is ordered by date through compareTo,
 * so event lists can be sorted chronologically, and it is Parcelable so it can travel inside
 * Intents and Bundles.
 */
package calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event implements Parcelable, Comparable {

	public String title;
	public Date date;
	public int id;

	@Override
	public int compareTo(Object another) {
		// The raw Comparable type accepts any object, so a non-Event argument throws
		// ClassCastException.
		Event event = (Event) another;
		return date.compareTo(event.date);
	}

	public Event(String title, Date date, int id) {
		this.title = title;
		this.date = date;
		this.id = id;
	}

	/**
	 * Reads title, id, then date in the same order writeToParcel writes them; changing one order
	 * without the other misreads every later field.
	 */
	protected Event(Parcel in) {
		title = in.readString();
		id = in.readInt();
		long tmpDate = in.readLong();
		// -1 marks a missing date
		date = tmpDate != -1 ? new Date(tmpDate) : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(id);
		dest.writeLong(date != null ? date.getTime() : -1L);
	}

	public static final Creator<Event> CREATOR = new Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		@Override
		public Event[] newArray(int size) {
			return new Event[size];
		}
	};
}
