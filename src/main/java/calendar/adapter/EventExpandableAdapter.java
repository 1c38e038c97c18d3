/*
 * Binds a two-level calendar list: each parent item is an EventDate shown as a formatted day
 * heading, and each child is an Event shown with its time, title and a reminder switch. The
 * library asks for parent and child holders, which are inflated from separate layouts, and then
 * binds them by casting the generic items to EventDate and Event. Each child bind restores the
 * switch from SharedPrefsHelper.hasEventReminder, and when the user flips it the holder calls the
 * listener passed to the constructor. Events whose time has already passed are shown in italics
 * without a switch.
 */
package calendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.model.Event;
import calendar.model.EventDate;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import helpers.SharedPrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

//EventExpandableAdapter extends ExpandableRecyclerAdapter, with dates as parent views and events as child views.
public class EventExpandableAdapter extends ExpandableRecyclerAdapter{

    private static final String tag = EventExpandableAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives each switch toggle from a child holder; the adapter copies it into the holder on
     * every bind.
     */
    private OnExpandableListEventClickListener listener;
    private List<? extends ParentListItem> items;

    /**
     * Called with the toggled event and the switch state from before the toggle, as sent by
     * EventChildViewHolder.onCheckedChanged.
     */
    public interface OnExpandableListEventClickListener {
        void onEventToggled2(Event event, boolean checked);
    }


    /**
     * The same list goes to the library, which builds the parent and child rows from it, and is
     * also kept in items.
     */
    public EventExpandableAdapter(Context context, List<? extends ParentListItem> itemList, OnExpandableListEventClickListener listener){
        super(itemList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

        this.items = itemList;

    }

    @Override
    public final ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        // RecyclerView attaches the row itself, so the view must not be added to parent here.
        final View pv = this.inflater.inflate(R.layout.calendar_list_item_date_parent, parent, false);
        return new DateParentViewHolder(pv);
    }

    @Override
    public final ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        final View ev = this.inflater.inflate(R.layout.calendar_list_item_event_child, parent, false);
        return new EventChildViewHolder(ev);
    }

    @Override
    public final void onBindParentViewHolder(ParentViewHolder parentViewHolder, final int position, ParentListItem parentListItem) {
        // The casts assume every parent item in the list is an EventDate.
        DateParentViewHolder parent = (DateParentViewHolder) parentViewHolder;
        EventDate item = (EventDate) parentListItem;

        // Both branches set the same heading text; position 0 differs only in building an extra
        // message string.
        if (position == 0)
        {
            try {
                parent.dateText.setText(DateParentViewHolder.formatDate(item.dateLabel));
            } catch (ParseException e) {
                StringBuilder s = new StringBuilder();
                s.append("Calendar Refactor, Calendar Refactor onBindParentViewHolder ");
                s.append(e.toString());
            }

            StringBuilder str = new StringBuilder();
            str.append("Calendar Refactor Binding First ");
            str.append(item.dateLabel);
        }else
        {
            try {
                parent.dateText.setText(DateParentViewHolder.formatDate(item.dateLabel));
            } catch (ParseException e) {
                e.toString();
            }
        }

        StringBuilder str = new StringBuilder();
        str.append("Calendar Refactor, Binding Parent ");
        str.append(item.dateLabel);
        str.append(" To position:  ");
        str.append(String.valueOf(position));

    }

    @Override
    public final void onBindChildViewHolder(ChildViewHolder holder, final int position, Object object) {

        EventChildViewHolder childViewHolder = (EventChildViewHolder) holder;
        Event event = (Event) object;

        OnExpandableListEventClickListener eventListener = this.listener;
        Context eventContext = this.context;

        /*********************** Basic setup ***************************/
        SimpleDateFormat hourFormat = new SimpleDateFormat("H:mm");
        StringBuilder received = new StringBuilder();
        received.append("Received: ");
        received.append(event.date.toString());
        // H:mm gives the hour without a leading zero, so 9:05 stays 9:05 and 21:05 is shown in
        // 24-hour form.
        childViewHolder.hourText.setText(hourFormat.format(event.date));
        childViewHolder.titleText.setText(event.title);

        // These fields are set before the switch changes below; the switch's change listener is
        // detached while its state is restored, so binding does not report a toggle for this
        // event.
        childViewHolder.event = event;
        childViewHolder.context = eventContext;
        childViewHolder.listener = eventListener;

        /*********************************************************************/

        childViewHolder.switchView.setOnCheckedChangeListener(null);
        // checked must be set by hand because onCheckedChanged does not run during this restore; a
        // later user toggle then reports this value as the previous state.
        if (SharedPrefsHelper.hasEventReminder(event)) {
            childViewHolder.switchView.setChecked(true);
            childViewHolder.checked = true;
            childViewHolder.setAlertSelected(childViewHolder.checked);
        }
        // this will occur if I unpin an event (back to unpressed).
        if (!SharedPrefsHelper.hasEventReminder(event)) {
            childViewHolder.switchView.setChecked(false);
            childViewHolder.checked = false;
            childViewHolder.setAlertSelected(childViewHolder.checked);
        }
        // Reattached only after checked matches the switch, so the next change comes from the
        // user.
        childViewHolder.switchView.setOnCheckedChangeListener(childViewHolder);

        long currentTime = System.currentTimeMillis();
        long eventDateMillis = event.date.getTime();
        String MEL = event.title + " This is the eventDateMillis: " + eventDateMillis + ", and this is the currentTime: " + currentTime + " is event Expired " + (eventDateMillis < currentTime);
        // An event is expired once its time in milliseconds is before the current clock; an event
        // at exactly the current millisecond is not expired.
        boolean isEventExpired = event.date.getTime() < System.currentTimeMillis();

        if (isEventExpired) {

            StringBuilder str = new StringBuilder();
            str.append("I'm suppose to hide the button, if I don't ... well f you... ");
            str.append(event.title);
            str.append(" ");
            str.append(event.date.toString());

            // Disables as well as hides the switch, so it cannot be toggled for a past event.
            childViewHolder.switchView.setEnabled(false);
            //Here is where I hide the button when the event has already passed
            childViewHolder.switchView.setVisibility(View.GONE);
            childViewHolder.alertButton.setVisibility(View.GONE);
            childViewHolder.hourText.setTypeface(null, Typeface.ITALIC);
            childViewHolder.titleText.setTypeface(null, Typeface.ITALIC);
        }else{
            // Holders are recycled, so a row last bound to a past event must get its switch, icon
            // and normal typeface back.
            childViewHolder.switchView.setVisibility(View.VISIBLE);
            childViewHolder.alertButton.setVisibility(View.VISIBLE);
            childViewHolder.switchView.setEnabled(true);
            childViewHolder.hourText.setTypeface(null, Typeface.NORMAL);
            childViewHolder.titleText.setTypeface(null, Typeface.NORMAL);
        }

        StringBuilder str = new StringBuilder();
        str.append("Calendar Refactor, Binding child");
        str.append(event.title);
        str.append(" To position:  ");
        str.append(String.valueOf(position));

    }

    static class DateParentViewHolder extends ParentViewHolder {
        public TextView dateText;

        public DateParentViewHolder(View itemView) {
            super(itemView);
            this.dateText = (TextView)itemView.findViewById(R.id.tv_parent_list_item_date);
        }

        /**
         * Parses a label of two-digit day, two-digit month, comma and four-digit year, and
         * rewrites it as full weekday name, day, full month name and year with a trailing space,
         * in the default locale; a label in any other shape throws ParseException to the caller.
         */
        static String formatDate(String date) throws ParseException {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd MM, yyyy");
            Date stringToDate = sdf.parse(date);
            String formattedDate = new SimpleDateFormat("EEEE dd MMMM yyyy ").format(stringToDate);
            return formattedDate;
        }

    }

    /**
     * The switch listener is registered here and detached only while a bind restores the switch;
     * event, context and listener are replaced on every bind.
     */
    static class EventChildViewHolder extends ChildViewHolder implements CompoundButton.OnCheckedChangeListener {

        private final String tag = EventChildViewHolder.class.getSimpleName();
        private View rootView; // root
        private LinearLayout saveButton;
        TextView hourText;
        TextView titleText;
        ImageView alertButton;
        Event event;
        Context context;
        SwitchCompat switchView;
        OnExpandableListEventClickListener listener;
        boolean checked;

        public EventChildViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            this.hourText = (TextView) this.rootView.findViewById(R.id.tv_child_list_item_event_hour);
            this.titleText = (TextView) this.rootView.findViewById(R.id.tv_child_list_item_event_title);

            this.saveButton = (LinearLayout) this.rootView.findViewById(R.id.btn_save_to_calendar);

            switchView = (SwitchCompat)rootView.findViewById(R.id.switch_list_calendar);
            // Registering the listener in the constructor means every holder is listening before
            // its first bind.
            switchView.setOnCheckedChangeListener(this);

            alertButton = (ImageView)rootView.findViewById(R.id.btn_save_to_calendar_alert);

        }

        /* Switch toggled
        * */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener gets the state from before this change
            listener.onEventToggled2(this.event, this.checked);
            // Stored after the listener call so the listener sees the old state, and before
            // setAlertSelected so the icon and the field agree.
            this.checked = isChecked;

            StringBuilder str = new StringBuilder();
            str.append("Click registered for: ");
            str.append(this.event.title);
            str.append(" ");
            str.append(this.checked);

            setAlertSelected(isChecked);
        }

        /**
         * Marks the alert icon selected or not; bind and onCheckedChanged both call it so the icon
         * follows the switch.
         */
        public final void setAlertSelected(boolean value) {
            alertButton.setSelected(value);
        }

    }
}
