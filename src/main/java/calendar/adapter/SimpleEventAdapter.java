/*
 * Shows a flat RecyclerView list of events, one row per entry in events, each with a 24-hour time,
 * a title and a reminder switch. onCreateViewHolder inflates one layout for every row, and
 * onBindViewHolder copies an event and the listener into the holder, restores the switch from
 * SharedPrefsHelper.hasEventReminder and hides the switch for events already past. When the switch
 * changes, the holder calls the listener with the event and the previous switch state, then
 * records the new state.
 */
package calendar.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import calendar.model.Event;

import helpers.SharedPrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SimpleEventAdapter extends RecyclerView.Adapter  {

    /**
     * Called with the event and the state the switch had before the change.
     */
    public interface OnCalendarEventClickListener {
        void onEventToggled(final Event event, final boolean checked);
    }

    /**
     * The constructor replaces this with the caller's own list, not a copy, so edits to that list
     * change what the adapter shows once RecyclerView is notified.
     */
    public List<Event> events = new ArrayList<Event>();
    OnCalendarEventClickListener listener;

    public SimpleEventAdapter(List<Event> eventItems, OnCalendarEventClickListener listener){
        super();
        this.events = eventItems;
        this.listener = listener;
    }

    /*
    * Returns the number of items to display
    * */
    @Override
    public final int getItemCount() {
        return this.events.size();
    }

    /*
    * Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent an item
    * */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //We inflate the item in position
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_simple_rv_item, parent, false);
        return new SimpleEventViewHolder(v);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should update
     * the contents of the RecyclerView.ViewHolder.itemView to reflect the item at the given position.
     * @param holder
     * @param position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleEventViewHolder _holder = (SimpleEventViewHolder) holder;
        // position comes from RecyclerView and lies between 0 and getItemCount() minus one.
        Event event = this.events.get(position);

        /*********************** Basic setup ***************************/
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        StringBuilder received = new StringBuilder();
        received.append("Received: ");
        received.append(event.date.toString());
        _holder.timeText.setText(timeFormat.format(event.date));
        StringBuilder str = new StringBuilder();
        str.append(event.title);
        str.append(" ");
        str.append(event.date.toString());
        _holder.titleText.setText(event.title);

        // event and listener are assigned before the switch is set below, because the holder's
        // change listener stays attached during binding.
        _holder.event = event;
        _holder.listener = listener;

        //If the user has set this event reminder, then set the view to show that
        if (SharedPrefsHelper.hasEventReminder(event)) {
            _holder.switchView.setChecked(true);
            _holder.checked = true;
            _holder.setAlertSelected(_holder.checked);
        }
        // this will occur if I unpin an event (back to unpressed).
        if (!SharedPrefsHelper.hasEventReminder(event)) {
            _holder.switchView.setChecked(false);
            _holder.checked = false;
            _holder.setAlertSelected(_holder.checked);
        }

        long currentTime = System.currentTimeMillis();
        long eventDateMillis = event.date.getTime();
        String MEL = event.title + " This is the eventDateMillis: " + eventDateMillis + ", and this is the currentTime: " + currentTime + " is event Expired " + (eventDateMillis < currentTime);
        // Past events have a time in milliseconds before the current clock; equal times count as
        // not expired.
        boolean isEventExpired = event.date.getTime() < System.currentTimeMillis();

        if (isEventExpired) {

            StringBuilder s = new StringBuilder();
            s.append("I'm suppose to hide the button, if I don't ... well f you... ");
            s.append(event.title);
            s.append(" ");
            s.append(event.date.toString());

            _holder.switchView.setEnabled(false);
            //Here is where I hide the button when the event has already passed
            _holder.switchView.setVisibility(View.GONE);
            _holder.alertButton.setVisibility(View.GONE);
            _holder.timeText.setTypeface(null, Typeface.ITALIC);
            _holder.titleText.setTypeface(null, Typeface.ITALIC);
        }else{
            // Restores the switch, icon and normal typeface for a recycled row that last showed a
            // past event.
            _holder.switchView.setVisibility(View.VISIBLE);
            _holder.alertButton.setVisibility(View.VISIBLE);
            _holder.switchView.setEnabled(true);
            _holder.timeText.setTypeface(null, Typeface.NORMAL);
            _holder.titleText.setTypeface(null, Typeface.NORMAL);
        }


    }

    /**
     * Each holder is its own switch listener, so event, listener and checked live per row and
     * change on each bind.
     */
    static class SimpleEventViewHolder extends RecyclerView.ViewHolder implements
            CompoundButton.OnCheckedChangeListener{

        private final String tag = SimpleEventViewHolder.class.getSimpleName();

        TextView timeText;
        TextView titleText;
        ImageView alertButton;
        Event event;
        SwitchCompat switchView;
        OnCalendarEventClickListener listener;
        boolean checked;

        public SimpleEventViewHolder(View itemView) {
            super(itemView);
            this.timeText = (TextView) itemView.findViewById(R.id.rv_event_time);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_rv_simple_item);

            switchView = (SwitchCompat)itemView.findViewById(R.id.switch_list_calendar);
            // Registered once here; the listener is never removed, so switch changes made during
            // bind reach onCheckedChanged too.
            switchView.setOnCheckedChangeListener(this);

            alertButton = (ImageView)itemView.findViewById(R.id.btn_save_to_calendar_alert);

        }

        /* Switch toggled
        * */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener gets the state from before this change
            listener.onEventToggled(this.event, this.checked);
            // Updated after the listener call so the listener receives the old value, then
            // mirrored on the alert icon.
            this.checked = isChecked;

            StringBuilder str = new StringBuilder();
            str.append("Click registered for: ");
            str.append(this.event.title);
            str.append(" ");
            str.append(this.checked);

            setAlertSelected(isChecked);
        }

        public final void setAlertSelected(boolean value) {
            alertButton.setSelected(value);
        }
    }

}
