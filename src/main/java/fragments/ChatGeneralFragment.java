/*
 * Keeps a live, newest-first list of the entries under the "chat/general" database path and writes
 * the user's new entries to the same path. onCreateView builds the base chat view and registers a
 * child listener that puts each incoming entry at the front of the shared messages list. It also
 * registers a one-shot value listener that hides the progress bar once the first load ends. The
 * fragment passes itself as the callback to a search helper built over that same list. Items it
 * receives in onTextChanged are collected, and onTextChangeFinished puts an adapter holding only
 * those items on the recycler.
 */
package fragments;

import activities.CommunityChatActivity;

import adapters.chatAdapters.ChatGeneralAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import callbacks.OnTextChangedComplete;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import helpers.FirebaseHelper;
import helpers.VTSearch;

import java.util.ArrayList;
import java.util.Map;

import model.CommunityChatMessage;

import singletons.CustomerSingleton;

public class ChatGeneralFragment extends ChatFragment implements OnTextChangedComplete{

    /**
     * Shared by the adapter and the search helper; every arrival is inserted at index 0, so the
     * list runs newest first.
     */
    ArrayList<CommunityChatMessage> messages;
    ChatGeneralAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * pendingMessages gathers items from onTextChanged until onTextChangeFinished hands them to
     * pendingAdapter and starts a fresh list.
     */
    private ChatGeneralAdapter pendingAdapter;
    private ArrayList<CommunityChatMessage> pendingMessages;
    private String TAG = ChatGeneralFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View c = super.onCreateView(inflater, container, savedInstanceState);

        messages = new ArrayList<CommunityChatMessage>();
        pendingMessages = new ArrayList<CommunityChatMessage>();


        // Hidden by the value listener below on both success and failure.
        progressBar.show();

        String path = FirebaseHelper.basePath + "chat/general";
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);

        // Only the last 30 children in key order arrive at first; children added later still reach
        // onChildAdded.
        final Query query = reference.limitToLast(30);

        /**
         * Loads Individual Posts on the chat
         */
        chatQuery = query;
        // The query and listener go into inherited fields rather than locals, so code outside this
        // method can reach them.
        chatListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // A missing child makes getValue return null, which the casts below pass through;
                // a "time" not stored as a whole number would make the Long cast throw
                // ClassCastException.
                Object customerId = dataSnapshot.child("custId").getValue();
                Object message = dataSnapshot.child("message").getValue();
                Object nickname = dataSnapshot.child("nick").getValue();
                Object time = dataSnapshot.child("time").getValue();
                CommunityChatMessage chatMessage = new CommunityChatMessage((String) customerId, (String) message, (String) nickname, (Long) time);
                // Example: after 30 entries load, the 31st becomes index 0 and the rest move to 1
                // through 30. adapter is assigned further down in onCreateView, and callbacks
                // arrive after the method returns, so it is set by then.
                messages.add(0, chatMessage);
                adapter.notifyItemInserted(0);
                chatRecycler.scrollToPosition(0);
             }

            // Edits, removals, moves and errors are not reflected; the list only grows.
            @Override
            public final void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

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
        });

        /**
         * Hides the progress bar once the initial load has finished or failed
         */
        query.addValueEventListener(new ValueEventListener() {
            // Value events for a query fire after its child events for the same data, so the bar
            // hides once the initial batch is in the list.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener removes itself, so it acts on the first snapshot only and later
                // arrivals leave the progress bar alone.
                progressBar.hide();

                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed load also ends the spinner, leaving whatever list is present.
                progressBar.hide();

                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        // Built over the same messages list the child listener fills, so notifyItemInserted
        // reflects those inserts.
        adapter = new ChatGeneralAdapter(getActivity().getSupportFragmentManager(), messages, getActivity());
        chatRecycler.setAdapter(adapter);
        chatRecycler.setLayoutManager(layoutManager);


        // Requires the host activity to be a CommunityChatActivity; any other host makes this cast
        // throw ClassCastException.
        EditText searchEditText = ((CommunityChatActivity) getActivity()).getSearchEditText();
        ImageView cancelButton = ((CommunityChatActivity) getActivity()).getSearchCancelButton();

        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = searchEditText;
        builder.clearButton = cancelButton;
        builder.searchType = 9;
        // The helper gets the live list, so it searches whatever has arrived so far.
        builder.items = messages;
        VTSearch vtSearch = builder.build();

        vtSearch.attachTextWatcher();


        return c;
    }



    @Override
    protected final void onSendClicked() {

        String custId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String nickname = CustomerSingleton.getInstance().getNickname();
        // Trimming comes before the filter, so input made only of spaces becomes "" and is
        // rejected below.
        String message = inputField.filterProfanity(inputField.getText().toString().trim());

        if(message.equals("")){
            Toast.makeText(getActivity(), "Please input some text.", Toast.LENGTH_SHORT).show();
        }
        else {
            // The base handler runs only when there is text to send.
            super.onSendClicked();
            String path = FirebaseHelper.basePath + "chat/general";
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
            // The sent entry is not added to messages here; it comes back through onChildAdded
            // once the push lands under the queried path.
            CommunityChatMessage newMessage = new CommunityChatMessage(custId, message, nickname);
            Map<String, Object> chatMessageMap = newMessage.toMap();
            // push() makes a new time-ordered key, so the entry sorts after existing ones and
            // falls within limitToLast(30).
            reference.push().setValue(chatMessageMap);
            inputField.getText().clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onTextChanged(Object object) {
        // Any object other than a CommunityChatMessage makes this cast throw ClassCastException.
        CommunityChatMessage communityChatMessage = (CommunityChatMessage) object;
        pendingMessages.add(communityChatMessage);
    }

    @Override
    public final void onTextChangeFinished() {

        // While this adapter is attached, new arrivals still go into messages and the original
        // adapter, not the list on screen.
        pendingAdapter = new ChatGeneralAdapter(getActivity().getSupportFragmentManager(), pendingMessages, getActivity());
        // A fresh list is made so that the next search does not change the list pendingAdapter
        // shows.
        pendingMessages = new ArrayList<CommunityChatMessage>();
        chatRecycler.setAdapter(pendingAdapter);
        pendingAdapter.notifyDataSetChanged();


    }
}
