/*
 * Builds a list of Event objects from a JSON object's "items" array, one per element, in array
 * order. parseEvents walks the array and hands each element to parseEvent, which reads the
 * description, the start date-time text and the numeric id. A start value that neither date
 * pattern accepts reaches the caller as a JSONException.
 */
package calendar.json;

import calendar.model.Event;

import com.roomorama.caldroid.CalendarHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONparser {

	private static final String TAG = JSONparser.class.getSimpleName();

	public static List<Event> parseEvents(JSONObject jsonObject) throws JSONException, ParseException {
		List<Event> events = new ArrayList<>();
		// getJSONArray throws JSONException when "items" is missing or is not an array; an empty
		// array gives an empty list.
		JSONArray jsonArray = jsonObject.getJSONArray("items");
		for (int i = 0; i < jsonArray.length(); i++) {
			// The cast throws ClassCastException if an element is not a JSON object.
			JSONObject object = (JSONObject) jsonArray.get(i);
			events.add(parseEvent(object));
		}

		return events;
	}

	private static Event parseEvent(JSONObject jsonObject) throws JSONException {
		Date date = new Date();
		String eventTitle = jsonObject.getString("description");
		String stringDate = jsonObject.getString("occurrenceStartDateTime");
		// A value holding only month, day and year fails the first pattern and is parsed by the
		// second.
		String wantedDateFormatWithTime ="MMMM dd, yyyy h:mm a";
		String wantedDateFormatWithoutTime ="MMMM dd, yyyy";
		// The pattern with a time part is tried first. If both patterns throw, a JSONException
		// is thrown.
		try {
			date = CalendarHelper.getDateFromString(stringDate,wantedDateFormatWithTime);
		} catch (ParseException e) {
			e.toString();
			// fall back to a date without a time part
			try {
				date = CalendarHelper.getDateFromString(stringDate,wantedDateFormatWithoutTime);
			} catch (ParseException e1) {
				throw new JSONException("Unparseable occurrenceStartDateTime: " + stringDate);
			}
		}
		date.toString();
		// getInt throws JSONException when cal_item_id is missing or cannot be read as a number.
		int id = jsonObject.getInt("cal_item_id");
		new StringBuilder().append(eventTitle).append(" ID is: ").append(id);
		Event event = new Event(eventTitle, date, id);
		return event;
	}
}
