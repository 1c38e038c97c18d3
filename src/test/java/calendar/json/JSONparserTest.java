/*
 * Parses inline feeds with JSONparser.parseEvents. It checks each event's cal_item_id as id and
 * description as title. It also checks occurrenceStartDateTime read with a time, or as the start
 * of its day without one. A feed with one event missing its id throws JSONException instead of
 * returning the rest.
 */
package calendar.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;
import java.util.List;

import calendar.model.Event;

/** The events feed as CalendarFragment reads it from R.string.calendar_url. */
@RunWith(RobolectricTestRunner.class)
public class JSONparserTest {

    @Test
    public void readsEachEventWithItsTimeOrAtTheStartOfItsDay() throws Exception {
        List<Event> events = JSONparser.parseEvents(new JSONObject("{\"items\": ["
                + "{\"cal_item_id\": 3, \"description\": \"Rematch\", \"occurrenceStartDateTime\": \"March 05, 2026 1:30 PM\"},"
                + "{\"cal_item_id\": 4, \"description\": \"Pack release\", \"occurrenceStartDateTime\": \"April 01, 2026\"}]}"));

        assertEquals(2, events.size());
        assertEquals(3, events.get(0).id);
        assertEquals("Rematch", events.get(0).title);
        // GregorianCalendar months count from 0, so 2 is March; "1:30 PM" becomes hour 13, minute
        // 30.
        assertEquals(new GregorianCalendar(2026, 2, 5, 13, 30).getTime(), events.get(0).date);
        assertEquals(4, events.get(1).id);
        // Month 3 is April. With no time given, the date is the day's midnight.
        assertEquals(new GregorianCalendar(2026, 3, 1).getTime(), events.get(1).date);
    }

    @Test
    public void anEventWithoutItsIdRejectsTheWholeFeed() throws Exception {
        try {
            JSONparser.parseEvents(new JSONObject("{\"items\": ["
                    + "{\"cal_item_id\": 3, \"description\": \"Rematch\", \"occurrenceStartDateTime\": \"March 05, 2026\"},"
                    + "{\"description\": \"Pack release\", \"occurrenceStartDateTime\": \"April 01, 2026\"}]}"));
            // This is reached only when parseEvents returns without throwing.
            fail();
        } catch (JSONException expected) {
            // CalendarFragment then keeps the events it had
        }
    }
}
