/*
 * Refreshes one event list adapter whenever a broadcast arrives. Each constructor binds either the
 * expandable or the simple adapter, and onReceive calls notifyDataSetChanged on whichever one was
 * set.
 */
package calendar.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calendar.adapter.EventExpandableAdapter;
import calendar.adapter.SimpleEventAdapter;

public class UpdateListBroadCastReceiver extends BroadcastReceiver {

	private static final String TAG = UpdateListBroadCastReceiver.class.getSimpleName();

	private EventExpandableAdapter expandableAdapter;
	private SimpleEventAdapter simpleAdapter;

	public UpdateListBroadCastReceiver(EventExpandableAdapter adapter) {
		expandableAdapter = adapter;
	}

	public UpdateListBroadCastReceiver(SimpleEventAdapter adapter) {
		simpleAdapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If a null adapter was passed in, both fields stay null and the broadcast does nothing.
		if (expandableAdapter != null || simpleAdapter != null) {
			if (expandableAdapter != null) {
				expandableAdapter.notifyDataSetChanged();
			}
			if (simpleAdapter != null) {
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}
}
