/*
 * Lists the signed-in customer's chat alerts and keeps them live from the Firebase location
 * alert/chat/<customerId>. onResume drops any earlier listener and the old alerts. It then
 * attaches a ChildEventListener, which inserts new alerts and moves changed ones to the top, plus
 * a one-shot ValueEventListener, which hides the progress bar and chooses between the list and the
 * empty state. onPause detaches the child listener. The adapter shares the alerts list with a
 * VTSearch, which exists only when the host is FriendsActivity; once a search result is showing,
 * each Firebase update runs the search again. The send button opens MessageFriendsActivity, and a
 * follow change reported by the profile dialog reloads followers.
 */
package fragments;

import activities.friendsActivities.FriendsActivity;
import activities.friendsActivities.MessageFriendsActivity;

import adapters.friendsAdapters.FriendsMessagesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callbacks.OnTextChangedComplete;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import customUi.VtProgressBar;

import dialog.ProfileDialogFragment;

import helpers.FirebaseHelper;
import helpers.FriendsHelper;
import helpers.VTSearch;

import java.util.ArrayList;
import java.util.Collections;

import model.ChatAlert;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

/**
 * Displays the customer's chat alerts, one item per conversation
 * Every item has the message count, the last message and its date
 */

public class FriendsMessagesFragment extends Fragment implements View.OnClickListener, OnTextChangedComplete, ProfileDialogFragment.OnProfileFollowListener {

    RecyclerView recyclerView;
    LinearLayout emptyStateLayout;
    ImageView sendMessageButton;
    VtProgressBar progressBar;

    /**
     * adapter always shows the full alerts list. newAdapter shows the latest search result, and
     * once it is set, updates must run the search again.
     */
    FriendsMessagesAdapter adapter;
    FriendsMessagesAdapter newAdapter;
    /**
     * Stays null unless the host activity is FriendsActivity.
     */
    VTSearch search;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Shared by adapter and search as the list they both read. After onCreateView creates it, the
     * code here only changes it in place.
     */
    ArrayList<ChatAlert> alerts;
    /**
     * Buffer for the current search's matches, handed to newAdapter when the search ends.
     */
    ArrayList<ChatAlert> newAlerts;

    /**
     * Kept so that onResume and onPause can detach the same listener that was attached.
     */
    DatabaseReference alertsReference;
    ChildEventListener alertListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends_messages, container, false);

        alerts = new ArrayList<>();
        newAlerts = new ArrayList<>();

        emptyStateLayout = (LinearLayout) view.findViewById(R.id.messages_empty_state_layout);

        sendMessageButton = (ImageView) view.findViewById(R.id.friends_send_message_button);

        progressBar = (VtProgressBar) view.findViewById(R.id.vt_progress_bar);

        sendMessageButton.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.friends_messages_recycler_view);
        /**
         * Create an initial Recycler View
         */
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendsMessagesAdapter(getActivity().getSupportFragmentManager(), alerts, getActivity(), this);
        recyclerView.setAdapter(adapter);

        // Search is wired only under FriendsActivity. Under any other host, search and newAdapter
        // both stay null.
        if (getActivity() instanceof FriendsActivity) {
            EditText editText = ((FriendsActivity) getActivity()).getSearchEditText();
            ImageView clearButton = ((FriendsActivity) getActivity()).getSearchCancelButton();

            VTSearch.Builder searchBuilder = new VTSearch.Builder(this);
            searchBuilder.editText = editText;
            searchBuilder.clearButton = clearButton;
            searchBuilder.searchType = 12;
            searchBuilder.items = alerts;
            search = searchBuilder.build();
            search.attachTextWatcher();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A newly attached child listener replays every existing alert, so the old listener is
        // removed and the list emptied first. Without this, each resume would add every alert a
        // second time.
        if (alertsReference != null && alertListener != null) {
            alertsReference.removeEventListener(alertListener);
            alerts.clear();
            adapter.notifyDataSetChanged();
        }
        progressBar.show();
        String userId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());

        String alertPath = FirebaseHelper.basePath + "alert/chat";
        // Resolves to basePath + "alert/chat/" + id; for example, id 42 reads the children under
        // alert/chat/42, one child per conversation.
        alertsReference = FirebaseDatabase.getInstance().getReferenceFromUrl(alertPath).child(userId);
        // Keeps this location cached locally and in sync, even while no listener is attached.
        alertsReference.keepSynced(true);
        alertListener = new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Fields are read by name and cast. Firebase returns whole numbers as Long and a
                // missing field as null, and null is passed on to ChatAlert unchanged.
                Long count = (Long) dataSnapshot.child("count").getValue();
                String custId = (String) dataSnapshot.child("custId").getValue();
                Long date = (Long) dataSnapshot.child("date").getValue();
                String lastMsg = (String) dataSnapshot.child("lastMsg").getValue();
                String nickname = (String) dataSnapshot.child("nickname").getValue();
                ChatAlert alert = new ChatAlert(count, custId, date, lastMsg, nickname);
                new StringBuilder("onChildAdded: chat alert is ").append(alert.toString());
                // Inserted at the front, then the whole list is sorted by ChatAlert's own
                // ordering, so the sort alone decides the final position.
                alerts.add(0, alert);
                Collections.sort(alerts);
                adapter.notifyDataSetChanged();
                // newAdapter is set only in onTextChangeFinished, so the search runs again only
                // after a result has been shown; it then reads the updated alerts.
                if (newAdapter != null) search.searchAgain();
            }

            @Override
            public final void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Long count = (Long) dataSnapshot.child("count").getValue();
                String custId = (String) dataSnapshot.child("custId").getValue();
                Long date = (Long) dataSnapshot.child("date").getValue();
                String lastMsg = (String) dataSnapshot.child("lastMsg").getValue();
                // Finds the alert with the same custId and moves it to the front with the new
                // count, message and date. The nickname is not read again, and unlike onChildAdded
                // the list is not sorted.
                for (int i = 0; i < alerts.size(); i++) {
                    if (custId.equals(alerts.get(i).getCustId())) {
                        ChatAlert alert = alerts.get(i);
                        alert.setCount(count);
                        alert.setLastMsg(lastMsg);
                        alert.setDate(date);
                        alerts.remove(i);
                        alerts.add(0, alert);
                        adapter.notifyDataSetChanged();
                        if (newAdapter != null) search.searchAgain();
                    }
                }

            }

            @Override
            public final void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public final void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {
            }
        };
        alertsReference.addChildEventListener(alertListener);
        // Firebase delivers this value event after the child events of the same load, so alerts
        // already holds the first batch when the empty state is chosen. The listener removes
        // itself after that first delivery.
        alertsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.hide();
                recyclerView.setVisibility(alerts.isEmpty() ? View.GONE : View.VISIBLE);
                emptyStateLayout.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
                alertsReference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.hide();
                recyclerView.setVisibility(alerts.isEmpty() ? View.GONE : View.VISIBLE);
                emptyStateLayout.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        // Only the child listener is detached here. onResume attaches a new one and clears the
        // list before it does.
        super.onPause();
        if (alertsReference != null && alertListener != null) {
            alertsReference.removeEventListener(alertListener);
        }
    }

    @Override
    public void onClick(View v) {

        // getActivity returns null once the fragment is detached; the check stops an Intent from
        // being built without a context.
        if (v.getId() == sendMessageButton.getId()) {
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), MessageFriendsActivity.class);
            intent.putExtra("MESSAGE_FRIENDS_PAGE", 0);
            startActivity(intent);
        }
    }

    @Override
    public final void onTextChanged(Object item) {
        ChatAlert alert = (ChatAlert) item;
        // Called once for each matching alert while a search runs.
        newAlerts.add(alert);
    }

    @Override
    public final void onTextChangeFinished() {
        newAdapter = new FriendsMessagesAdapter(getActivity().getSupportFragmentManager(), newAlerts, getActivity(), this);
        // A new buffer is created, because newAdapter now holds the old one and clearing it would
        // empty the results on screen.
        newAlerts = new ArrayList<>();
        recyclerView.setAdapter(newAdapter);
        newAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onFollowChanged() {
        // Reloads the signed-in customer's followers through FriendsHelper after the profile
        // dialog reports a follow change.
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        FriendsHelper.loadFollowers(getActivity(), customerId, null);
    }
}
