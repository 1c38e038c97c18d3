/*
 * Binds five messages, one after another, into one reused row holder. For each, it records the
 * divider's text, or "-" when the divider is hidden. The times are set relative to midnight on the
 * host clock, so the expected labels follow from today's date.
 */
package adapters.chatAdapters;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.ChatMessage;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import singletons.CustomerSingleton;

/**
 * The private chat's date dividers: one above the first message and wherever the day changes
 * (TimeHelper's same-day rule: same calendar date, year included, today counted as one day),
 * also when a row holder is reused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFriendsAdapterTest {

    @Test
    public void dividersMarkEachNewDayOnReusedRows() {
        CustomerSingleton.getInstance().parseCustomerJson("{\"custId\":7,\"nickname\":\"Alice\"}");
        // The device clock of the host (DateUtils.isToday reads it), not the test machine's.
        long now = ShadowSystem.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Midnight today on the host clock; each message time below is an offset from it.
        long today = midnight.getTimeInMillis();
        Calendar yearAgo = (Calendar) midnight.clone();
        yearAgo.add(Calendar.YEAR, -1);
        // The times fall on: the day before the same date a year earlier, yesterday, yesterday
        // again (so no divider), a minute after midnight today, and now (today again, so no
        // divider).
        long[] times = {yearAgo.getTimeInMillis() - 14 * 3600_000L, today - 14 * 3600_000L,
                today - 2 * 3600_000L, today + 60_000L, now};
        List<ChatMessage> messages = new ArrayList<>();
        for (long time : times) {
            messages.add(new ChatMessage("7", "hi", "Alice", time));
        }
        // The adapter is given a copy of the list. The message list itself is still used below to
        // count the positions to bind.
        ChatFriendsAdapter adapter = new ChatFriendsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(messages));
        // A single holder, made for row 0's view type, is bound at every position. So a divider
        // shown at one position has to be hidden by the next bind.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(0));

        List<String> dividers = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            adapter.onBindViewHolder(row, i);
            dividers.add(row.itemView.findViewById(R.id.date_divider).getVisibility() == View.VISIBLE
                    ? ((TextView) row.itemView.findViewById(R.id.date_divider_text)).getText().toString() : "-");
        }

        // Formatting the millisecond before midnight gives yesterday's date; the same trick on the
        // year-ago midnight gives the date a year and a day back. These are the labels expected at
        // the first two positions.
        String yesterday = new java.text.SimpleDateFormat("MMM d, yyyy").format(today - 1);
        String lastYear = new java.text.SimpleDateFormat("MMM d, yyyy").format(yearAgo.getTimeInMillis() - 1);
        assertEquals(List.of(lastYear, yesterday, "-", "Today", "-"), dividers);
    }
}
