/*
 * Loads events from a JSON endpoint through Volley and shows them either as a month grid
 * (Caldroid) with a per-day list, or as an expandable list grouped by day for the shown month.
 * Each successful fetch replaces allEvents and runs calendarSetup, which builds a new Caldroid
 * fragment in CALENDAR state or regroups events in LIST state. The Caldroid listener feeds month
 * changes into currentMonth and currentYear, which drive both the day selection and the month
 * filter. Adapters read the shared lists dayEvents and monthEventDates, so those lists are
 * refilled in place and the adapter is notified. Local broadcast receivers are bound to the
 * current adapter, re-registered when it is replaced and dropped in onDestroyView.
 */
package calendar.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.adapter.EventExpandableAdapter;
import calendar.adapter.SimpleEventAdapter;
import calendar.json.JSONparser;
import calendar.model.Event;
import calendar.model.EventDate;
import calendar.receivers.CalendarAlarmReceiver;
import calendar.receivers.UpdateListBroadCastReceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import helpers.SharedPrefsHelper;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateTimeUtils;

public class CalendarFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        EventExpandableAdapter.OnExpandableListEventClickListener,
        SimpleEventAdapter.OnCalendarEventClickListener {

    final String tag = CalendarFragment.class.getSimpleName();

    private Context context;

    /**
     * Set in onActivityCreated; supplies the initial month and year for Caldroid and the date read
     * in onResume.
     */
    private Calendar calendar;

    private CaldroidFragment caldroidFragment;
    private TextView currentDateText;
    private LinearLayout currentDateHolder;

    /**
     * Month as reported by Caldroid's onChangeMonth (1-based, the same value passed to
     * setMonthBounds), paired with currentYear; both stay 0 until the first month change.
     */
    private int currentMonth;
    private int currentYear;

    public static enum ActiveState {CALENDAR, LIST}

    private ImageView toggleButton;
    private GridView gridView;
    private ViewPager monthsPager;

    private RecyclerView recyclerView;
    private SimpleEventAdapter simpleEventAdapter;
    private EventExpandableAdapter expandableAdapter;
    private UpdateListBroadCastReceiver simpleReceiver;
    private UpdateListBroadCastReceiver expandableReceiver;

    private Date selectedDate;
    private Date currentDate;

    private List<Event> allEvents = new ArrayList<>();

    /**
     * Decides which branch calendarSetup takes and what the toggle button switches to; only
     * showListView and showCalendarView change it.
     */
    public ActiveState activeState = ActiveState.CALENDAR;

    /**
     * Backs simpleEventAdapter, so selectDate clears and refills this same list instead of
     * replacing it.
     */
    private List<Event> dayEvents = new ArrayList<>();
    /**
     * Day groups built by showListView; filterEventDatesForMonth copies the ones in the shown
     * month into monthEventDates, which backs the expandable adapter.
     */
    private List<EventDate> allEventDates = new ArrayList<>();
    private List<EventDate> monthEventDates = new ArrayList<>();

    /**
     * Must be set on caldroidFragment before it is committed so month changes and view creation
     * reach this fragment.
     */
    final CaldroidListener caldroidListener = new CaldroidListener() {
        @Override
        public final void onSelectDate(Date date, View view) {
            selectDate(date);
        }

        @Override
        public final void onChangeMonth(int month, int year) {
            super.onChangeMonth(month, year);

            currentMonth = month;
            currentYear = year;

            // In LIST state only the month filter and adapter are refreshed; the expandable
            // adapter is rebuilt only if the list view was already shown.
            if (activeState == ActiveState.LIST) {
                filterEventDatesForMonth();

                if (expandableAdapter != null) {
                    setupExpandableAdapter();
                }
                new StringBuilder("Calendar Refactor, onChangeMonth()").append(String.valueOf(currentMonth)).append(", ").append(String.valueOf(currentYear));
            } else {
                // Moving to the current month of this year selects today, any other month selects
                // its first day, so the day list always matches something inside the shown month.
                if (month == DateTimeUtils.getCurrentMonth() && year == Calendar.getInstance().get(Calendar.YEAR)) {
                    selectDate(new Date());
                } else {
                    selectDate(DateTimeUtils.getFirstDayOfMonth(month, year));
                }
            }

            // Runs in both states, limiting selectable dates to the month just shown.
            setMonthBounds(month, year);
        }

        @Override
        public final void onCaldroidViewCreated() {
            // These views belong to Caldroid and exist only once its view is created; showListView
            // and showCalendarView hide or show them.
            gridView = caldroidFragment.getWeekdayGridView();

            if (caldroidFragment.getView() != null) {
                monthsPager = (ViewPager) caldroidFragment.getView().findViewById(R.id.months_infinite_pager);
            }
            // The toggle button lives in this fragment's layout, so it is looked up through
            // getView rather than Caldroid's view.
            toggleButton = (ImageView) getView().findViewById(R.id.calendar_view_toggle);
            if (toggleButton != null) {
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activeState == ActiveState.CALENDAR) {
                            showListView();
                        } else {
                            showCalendarView();
                        }
                    }
                });
            }
        }
    };

    public CalendarFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before onResume, which reads this calendar.
        this.calendar = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment_main, container, false);

        // Kept for the Volley request, resource strings, the alarm service and adapter creation.
        context = getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_simple_calendar);
        currentDateText = (TextView) view.findViewById(R.id.calendar_fragment_rv_current_date);
        currentDateHolder = (LinearLayout) view.findViewById(R.id.calendar_fragment_rv_current_date_holder);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is asynchronous, so the selectDate call below still uses the previously
        // loaded events; calendarSetup later redraws with the new ones.
        fetchEvents();

        currentDate = calendar.getTime();

        // caldroidFragment is created only in calendarSetup after the first successful response,
        // so on the first resume this selection is skipped.
        if (caldroidFragment != null) {
            selectDate(DateTimeUtils.getMonthOfDate(currentDate));
        }
    }

    private void fetchEvents() {
        // Issues a GET for the URL from resources; on success allEvents is replaced and the whole
        // view rebuilt, and on a JSON or parse error the earlier events stay as they were.
        JsonObjectRequest request = new JsonObjectRequest(context.getString(R.string.calendar_url),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        response.toString();

                        try {
                            List<Event> parsedEvents = JSONparser.parseEvents(response);

                            // Cleared only after parsing succeeds, so a failed parse never empties
                            // the list.
                            allEvents.clear();

                            for (Event e : parsedEvents) {
                                allEvents.add(e);
                            }

                            // Each successful fetch, including pull-to-refresh, goes through full
                            // setup again, so in CALENDAR state a new Caldroid fragment replaces
                            // the old one.
                            calendarSetup();
                        } catch (JSONException | ParseException e) {
                            e.toString();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.toString();
            }
        });

        // The request runs on the shared Volley queue.
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(request);
    }

    // Builds the calendar (or the list, when that is active) once the events are loaded
    private void calendarSetup() {
        try {
            // In LIST state no Caldroid fragment is created here, so showListView relies on one
            // built by an earlier call in CALENDAR state.
            if (activeState == ActiveState.CALENDAR) {
                caldroidFragment = new CaldroidFragment();
                caldroidFragment.setCaldroidListener(caldroidListener);

                Bundle args1 = new Bundle();
                // Calendar.MONTH is 0-based while Caldroid takes 1-based months, hence the +1; for
                // example March is 2 in Calendar and 3 here.
                args1.putInt("month", calendar.get(Calendar.MONTH) + 1);
                args1.putInt("year", calendar.get(Calendar.YEAR));
                args1.putBoolean("sixWeeksInCalendar", false);
                args1.putBoolean("squareTextViewCell", false);
                args1.putBoolean("enableClickOnDisabledDates", false);

                caldroidFragment.setArguments(args1);

                // Colours are set on the fragment before it is attached; refreshView there applies
                // them once the grid exists.
                markEventDates(allEvents);

                // A commit after the activity has saved its state, or a child manager on a
                // detached fragment, throws IllegalStateException, which the catch below absorbs
                // so setup is skipped.
                FragmentTransaction t1 = getChildFragmentManager().beginTransaction();
                t1.replace(R.id.calendar1, caldroidFragment);
                t1.commit();

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                // The adapter holds dayEvents itself, so later selectDate calls only refill that
                // list and notify.
                simpleEventAdapter = new SimpleEventAdapter(dayEvents, this);

                recyclerView.setAdapter(simpleEventAdapter);

                // Bound to the new adapter; an earlier receiver is unregistered first, the last one in
                // onDestroyView.
                if (simpleReceiver != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(simpleReceiver);
                }
                simpleReceiver = new UpdateListBroadCastReceiver(simpleEventAdapter);
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(simpleReceiver,
                        new IntentFilter("LIST_FRAGMENT_CHANGED_BROADCAST_NAME"));

                // Shows the grid views, sets the toggle icon and selects a day, which fills
                // dayEvents for the new adapter.
                showCalendarView();
            } else {
                showListView();
            }
        } catch (IllegalStateException e) {
            new StringBuilder("calendarSetup: Can't set up calendar ").append(e.getMessage());
        }
    }

    /**
     * Duplicate dates simply overwrite the same colour, so several events on one day mark it once.
     */
    private void markEventDates(List<Event> events) {
        // Each day that has an event shows its number in the event colour.
        HashMap<Date, Integer> eventDates = new HashMap<>();
        for (Event event : events) {
            eventDates.put(event.date, R.color.calendar_event_date);
        }
        caldroidFragment.setTextColorForDates(eventDates);
        caldroidFragment.refreshView();
    }

    /**
     * month is 1-based. For example, month 4 gives Calendar.MONTH 3, with bounds from the 1st of
     * April to the 30th.
     */
    public final void setMonthBounds(int month, int year) {
        Date date = new Date();
        new StringBuilder("The date I'm getting is ").append(date.toString());
        Calendar disableDates = Calendar.getInstance();
        disableDates.setTime(date);

        new StringBuilder("disableDates.setTime(date); ").append(disableDates.getTime().toString());

        disableDates.set(year, month - 1, 1);

        new StringBuilder(" disableDates.set(year, month - 1, 1); ").append(disableDates.getTime().toString());

        disableDates.set(Calendar.DAY_OF_MONTH, 1);

        new StringBuilder("disableDates.set(Calendar.DAY_OF_MONTH, 1); ").append(disableDates.getTime().toString());

        caldroidFragment.setMinDate(disableDates.getTime());

        new StringBuilder("Setting min-date: ").append(disableDates.getTime().toString());

        disableDates.set(Calendar.DAY_OF_MONTH, disableDates.getActualMaximum(Calendar.DAY_OF_MONTH));

        caldroidFragment.setMaxDate(disableDates.getTime());

        new StringBuilder("Setting max-date: ").append(disableDates.getTime().toString());

        caldroidFragment.refreshView();
    }

    private void showListView() {
        // The day groups in allEventDates are built here. A later call clears them and the adapter
        // and runs again, so events fetched afterwards are regrouped.
        if (expandableAdapter == null) {
            // Group the events by their day
            List<String> dateLabels = new ArrayList<>();
            // Labels are kept in first-seen order, so groups follow the order of allEvents; for
            // three events where two share a day this yields two labels.
            for (Event event : allEvents) {
                String label = new SimpleDateFormat("dd MM, yyyy").format(event.date);
                if (!dateLabels.contains(label)) {
                    dateLabels.add(label);
                }
            }

            // Each label collects every event with the same formatted day; the two-label example
            // gives one group of two events and one of one.
            for (String label : dateLabels) {
                List<Event> childEvents = new ArrayList<>();
                for (Event event : allEvents) {
                    String eventLabel = new SimpleDateFormat("dd MM, yyyy").format(event.date);
                    if (label.equals(eventLabel)) {
                        childEvents.add(event);
                        new StringBuilder("Creating child list ").append(label).append(" ").append(eventLabel);
                    }
                }
                EventDate eventDate = new EventDate(label, childEvents);
                new StringBuilder("Creating EventDate: ").append(eventDate.dateLabel).append(" ").append(childEvents.toString());
                allEventDates.add(eventDate);
            }

            // Must run after grouping so monthEventDates reflects the fresh groups before the
            // adapter is built on it.
            filterEventDatesForMonth();

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            setupExpandableAdapter();

            // The adapter must exist before this listener is attached, which
            // setupExpandableAdapter guarantees.
            expandableAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                @Override
                public final void onListItemExpanded(int position) {
                    String.valueOf(position);
                }

                @Override
                public final void onListItemCollapsed(int position) {
                    String.valueOf(position);
                }
            });

            if (expandableAdapter.getItemCount() > 0) {
                String.valueOf(expandableAdapter.getItemCount());
            } else {
                String.valueOf(expandableAdapter.getItemCount());
            }
        } else {
            allEventDates.clear();
            expandableAdapter = null;
            showListView();
            return;
        }

        // Hides the month grid, weekday header and selected-date header while the list is shown.
        monthsPager.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        currentDateHolder.setVisibility(View.GONE);
        toggleButton.setImageResource(R.drawable.calender_view_icon_btn);

        activeState = ActiveState.LIST;

        // Registered once; setupExpandableAdapter moves it to each new adapter.
        if (expandableReceiver == null) {
            expandableReceiver = new UpdateListBroadCastReceiver(expandableAdapter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(expandableReceiver,
                    new IntentFilter("LIST_FRAGMENT_CHANGED_BROADCAST_NAME"));
        }
    }

    private void showCalendarView() {
        // Switches the shared RecyclerView back to the day-event adapter created in calendarSetup.
        recyclerView.setAdapter(simpleEventAdapter);

        // Needed after onDestroyView, which clears the receiver; otherwise the one from
        // calendarSetup is kept.
        if (simpleReceiver == null) {
            simpleReceiver = new UpdateListBroadCastReceiver(simpleEventAdapter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(simpleReceiver,
                    new IntentFilter("LIST_FRAGMENT_CHANGED_BROADCAST_NAME"));
        }

        if (monthsPager != null) {
            monthsPager.setVisibility(View.VISIBLE);
        }

        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }

        currentDateHolder.setVisibility(View.VISIBLE);

        if (toggleButton != null) {
            toggleButton.setImageResource(R.drawable.calender_list_events_icon_btn);
        }

        // Today is selected when the shown month is the current one of this year; otherwise the
        // first day of currentMonth and currentYear is selected.
        if (currentMonth == DateTimeUtils.getCurrentMonth() && currentYear == Calendar.getInstance().get(Calendar.YEAR)) {
            selectDate(new Date());
        } else {
            selectDate(DateTimeUtils.getFirstDayOfMonth(currentMonth, currentYear));
        }

        // Set last, after the day selection, so the toggle button next opens the list.
        activeState = ActiveState.CALENDAR;
    }

    private void filterEventDatesForMonth() {
        // Rebuilt from scratch each time; the adapter holds this same list, so a month change
        // followed by a new adapter shows only the new month's groups.
        monthEventDates.clear();

        for (EventDate eventDate : allEventDates) {
            // Labels use the same "dd MM, yyyy" pattern they were formatted with, so month and
            // year can be read back from the label string.
            int eventMonth = DateTimeUtils.parseMonth("dd MM, yyyy", eventDate.dateLabel);
            int eventYear = DateTimeUtils.parseYear("dd MM, yyyy", eventDate.dateLabel);

            // A group is kept only when both month and year match, so the same month in another
            // year is excluded.
            if (eventMonth == currentMonth && eventYear == currentYear) {
                monthEventDates.add(eventDate);
                new StringBuilder("Calendar Refactor getEventsForCurrentMonth() ").append(eventDate.dateLabel);
            }
        }
    }

    private void setupExpandableAdapter() {
        // A new adapter is made on every call, all sharing monthEventDates.
        expandableAdapter = new EventExpandableAdapter(context, monthEventDates, this);
        new StringBuilder("Parent Objects List Size: ").append(String.valueOf(allEventDates.size())).append(" ").append(allEventDates.toString());
        recyclerView.setAdapter(expandableAdapter);
        expandableAdapter.notifyDataSetChanged();

        // The receiver keeps the adapter it was built with, so it is unregistered and rebuilt for
        // the new adapter; if none exists yet, showListView creates it.
        if (expandableReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(expandableReceiver);
            expandableReceiver = new UpdateListBroadCastReceiver(expandableAdapter);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(expandableReceiver,
                    new IntentFilter("LIST_FRAGMENT_CHANGED_BROADCAST_NAME"));
        }
    }

    private void selectDate(Date date) {
        // Requires caldroidFragment, so this runs only after calendarSetup has built one; clearing
        // first leaves exactly one selected date.
        caldroidFragment.clearSelectedDates();
        caldroidFragment.setSelectedDate(date);
        caldroidFragment.refreshView();

        // Matching compares calendar fields rather than Date instants, so events at any time of
        // that day are included.
        List<Event> eventsForDate = new ArrayList<>();

        for (Event event : allEvents) {
            DateTime dateTime1 = CalendarHelper.convertDateToDateTime(event.date);
            DateTime dateTime2 = CalendarHelper.convertDateToDateTime(date);
            // An event matches when year, month and day of both DateTime values are equal.
            boolean eventsEqual = dateTime1.getYear().equals(dateTime2.getYear())
                    && dateTime1.getMonth().equals(dateTime2.getMonth())
                    && dateTime1.getDay().equals(dateTime2.getDay());

            if (eventsEqual) {
                eventsForDate.add(event);
                new StringBuilder("Added: ").append(event.title);
            }
        }

        // Refilled in place because simpleEventAdapter holds this list object.
        dayEvents.clear();

        for (Event event : eventsForDate) {
            dayEvents.add(event);
            event.toString();
        }

        // Order follows the Event class's own comparison.
        Collections.sort(dayEvents);

        simpleEventAdapter.notifyDataSetChanged();

        // Remembers the chosen day for later reads.
        selectedDate = date;

        currentDateHolder.setVisibility(View.VISIBLE);
        // The header shows the weekday, day number, month name and year of the selected date.
        SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM yyyy");
        new StringBuilder("Received: ").append(date.toString());
        currentDateText.setText(format.format(date));

        new StringBuilder("Saving current date ").append(date.toString());
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh refetches all events and so rebuilds the view through calendarSetup.
        fetchEvents();
    }

    @Override
    public final void onEventToggled(Event event, boolean currentSms) {
        // currentSms is the state before the toggle: false sets a reminder and true cancels it;
        // exactly one of the two branches runs.
        if (!currentSms) {
            setReminder(event);
        }

        if (currentSms) {
            cancelReminder(event);
        }
    }

    /**
     * Same handling as onEventToggled for the expandable list's callback.
     */
    @Override
    public final void onEventToggled2(Event event, boolean currentSms) {
        if (!currentSms) {
            setReminder(event);
        }

        if (currentSms) {
            cancelReminder(event);
        }
    }


    private void setReminder(Event event) {
        // Each reminder is identified by event.id as the PendingIntent request code, which
        // cancelReminder reuses to find it.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // setTime overrides the current-time value set above, so the alarm fires at the event's
        // own date and time.
        calendar.setTime(event.date);

        Intent calendarAlarmIntent = new Intent(context, CalendarAlarmReceiver.class);

        calendarAlarmIntent.putExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_NAME", event.title);
        calendarAlarmIntent.putExtra("com.belvaria.vtwhitelabel.CALENDAR_EVENT_ID", event.id);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // toggling the same event again updates its title rather than creating a second one.
        PendingIntent pendingReminderIntent = PendingIntent.getBroadcast(context, event.id, calendarAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingReminderIntent);

        // The reminder is also recorded in shared preferences so its state is kept alongside the
        // alarm.
        SharedPrefsHelper.saveEventReminder(event);
    }

    private void cancelReminder(Event event) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTime(event.date);

        Intent calendarAlarmIntent = new Intent(context, CalendarAlarmReceiver.class);

        // PendingIntent matching ignores extras, so this intent with the same receiver class and
        // request code event.id finds the one made by setReminder.
        PendingIntent pendingReminderIntent = PendingIntent.getBroadcast(context, event.id, calendarAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingReminderIntent.cancel();

        // The alarm is cancelled with the matching PendingIntent, and the stored reminder is
        // removed after it.
        am.cancel(pendingReminderIntent);

        SharedPrefsHelper.removeEventReminder(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both receivers are unregistered and nulled so a recreated view registers fresh ones
        // bound to its new adapters.
        if (expandableReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(expandableReceiver);
            expandableReceiver = null;
        }

        if (simpleReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(simpleReceiver);
            simpleReceiver = null;
        }
    }
}
