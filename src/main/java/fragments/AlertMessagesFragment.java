/*
 * Shows the chat alerts held in DataHolderSingleton in a list, with an empty-state view when there
 * are none. Views are looked up and the progress bar shown on every resume; the list is built in
 * onLoadFinished, which runs at once when hasPacks is already set and otherwise waits for the
 * DataManager.Callback call. Each build makes a fresh adapter, marks alerts with a positive count
 * as new, sorts them and hides the progress bar.
 */
package fragments;

import adapters.AlertsAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataManager;

import java.util.ArrayList;
import java.util.Collections;

import model.ChatAlert;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlertMessagesFragment extends Fragment implements DataManager.Callback{

    private View rootView;
    private AlertsAdapter alertsAdapter;
    private ArrayList<ChatAlert> alerts;

    private RecyclerView recyclerView;
    private LinearLayout emptyState;
    private VtProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert_messages, container, false);
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Views are found here rather than in onCreateView, so onLoadFinished must not run before
        // the first onResume or recyclerView is still null.
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.message_alerts_recycler_view));
        emptyState = ((LinearLayout) rootView.findViewById(R.id.alert_messages_empty_state));
        progressBar = ((VtProgressBar) rootView.findViewById(R.id.vt_progress_bar));
        progressBar.show();

        // Without hasPacks the progress bar stays visible and the recycler has no adapter until
        // onLoadFinished is called.
        if(DataHolderSingleton.getInstance().hasPacks) {
            onLoadFinished();
        }
    }

    @Override
    public final void onLoadFinished() {

        alerts = DataHolderSingleton.getInstance().chatAlerts;
        alertsAdapter = new AlertsAdapter(getActivity().getSupportFragmentManager(), getActivity());

        recyclerView.setAdapter(alertsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // show the empty state when there are no alerts
        ArrayList<ChatAlert> collections = DataHolderSingleton.getInstance().chatAlerts;
        emptyState.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(collections.isEmpty() ? View.GONE : View.VISIBLE);

        // check to see if any counts are updated (isNew)
        for(ChatAlert ca : alerts) {
            // The new mark is recomputed from the count each time, so an alert whose count fell to
            // 0 loses it: count 3 gives true, 0 gives false.
            ca.setNew(ca.getCount() > 0);
        }

        // update alerts
        alertsAdapter.alerts = alerts;

        // sort
        Collections.sort(alertsAdapter.alerts);

        // Sorting reordered the list object held by DataHolderSingleton itself, because alerts and
        // the adapter's list are that same reference; the adapter then redraws every row.
        alertsAdapter.notifyDataSetChanged();
        progressBar.hide();
    }
}
