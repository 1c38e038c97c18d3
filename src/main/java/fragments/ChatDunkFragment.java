/*
 * Shows the community chat stored under basePath + "chat/app" in Firebase, built on ChatFragment's
 * views and input handling. A child listener on the last 30 messages prepends each arrival to
 * messages, newest first, and a one-shot value listener hides the progress bar after the first
 * load or an error. Sending pushes the filtered, trimmed input as a new child under the same path,
 * where the child listener picks it up like any other message. A VTSearch watcher on the
 * activity's search field reports matches through onTextChanged and onTextChangeFinished, which
 * swaps the recycler to a ChatGeneralAdapter over those matches.
 */
package fragments;

import activities.CommunityChatActivity;

import adapters.chatAdapters.ChatDunkAdapter;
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

public class ChatDunkFragment extends ChatFragment
                              implements OnTextChangedComplete{

    RecyclerView.Adapter dunkAdapter;
    private RecyclerView.Adapter generalAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Newest-first list shared by ChatDunkAdapter and the search builder; index 0 holds the latest
     * message received.
     */
    ArrayList<CommunityChatMessage> messages;
    /**
     * Collects search matches during one search pass; onTextChangeFinished hands the list to a new
     * adapter and starts a fresh one, so each adapter keeps its own list.
     */
    private ArrayList<CommunityChatMessage> pendingMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);


        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();

        progressBar.show();
        // onSendClicked rebuilds this same path; the two must stay equal for sent messages to
        // appear in this feed.
        String fullPath = FirebaseHelper.basePath + "chat"
                + "/" + "app";

        final DatabaseReference reference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(fullPath);
        // Only the last 30 children in key order are loaded and watched, so older messages never
        // appear here.
        final Query query = reference.limitToLast(30);

        // each incoming message is put at the top of the list

        chatQuery = query;
        // Assigning chatQuery and chatListener hands removal of this listener to
        // ChatFragment.onDestroyView.
        chatListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Fields are read by child name and cast directly, so time must be stored as a
                // whole number for the Long cast to succeed.
                String custId = (String) snapshot.child("custId").getValue();

                String message = (String) snapshot.child("message").getValue();
                String nick = (String) snapshot.child("nick").getValue();
                Long time = (Long) snapshot.child("time").getValue();

                CommunityChatMessage chatMessage = new CommunityChatMessage(custId, message, nick, time);
                // Inserting at 0 reverses arrival order: if A, B, C arrive in turn the list reads
                // C, B, A, with the newest on top.
                messages.add(0, chatMessage);
                dunkAdapter.notifyItemInserted(0);
                chatRecycler.scrollToPosition(0);
            }

            // Server edits, removals and moves are not reflected in the list.
            @Override
            public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public final void onChildRemoved(DataSnapshot snapshot) {

            }

            @Override
            public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {
            }
        });

        // stop the progress bar once the first result or an error arrives
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.hide();
                // Detaching after the first callback makes this a one-shot signal that the initial
                // batch arrived; the child listener stays attached.
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // An error also hides the bar, so a failed load leaves an empty list rather than a
                // spinning indicator.
                progressBar.hide();
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());

        dunkAdapter = new ChatDunkAdapter(getActivity().getSupportFragmentManager(), messages, getActivity());

        chatRecycler.setAdapter(dunkAdapter);
        chatRecycler.setLayoutManager(layoutManager);

        // search the messages with the activity's search field
        EditText editText = ((CommunityChatActivity)getActivity()).getSearchEditText();
        ImageView clearButton = ((CommunityChatActivity)getActivity()).getSearchCancelButton();
        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = editText;
        builder.clearButton = clearButton;
        builder.searchType = 9;
        builder.items = messages;
        builder.build().attachTextWatcher();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected final void onSendClicked() {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String customerNic = CustomerSingleton.getInstance().getNickname();
        // Filtering runs on the trimmed text; if that leaves an empty string the user gets a toast
        // and the input row stays open.
        String message = inputField.filterProfanity(inputField.getText().toString().trim());

        if(message.equals("")) {
            Toast.makeText(getActivity(), "Please input some text.", Toast.LENGTH_SHORT).show();

        } else {

            // The keyboard and input row are closed only once there is something to send.
            super.onSendClicked();

            DatabaseReference reference
                    = FirebaseDatabase
                    .getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "chat"
                    + "/" + "app");

            CommunityChatMessage chatMessage
                    = new CommunityChatMessage(customerId,
                    message,
                    customerNic);

            Map<String, Object> map = chatMessage.toMap();
            // push() creates a new child with a generated key, so each send is added as a new
            // message rather than overwriting one.
            reference.push().setValue(map);
            // The field is cleared as soon as the write is started, without waiting for it to
            // finish.
            inputField.getText().clear();
        }
    }

    @Override
    public final void onTextChanged(Object item) {
        // Called once for each search match; matches build up until onTextChangeFinished.
        pendingMessages.add((CommunityChatMessage) item);
    }

    @Override
    public final void onTextChangeFinished() {
        // Results are shown by replacing dunkAdapter on the recycler; the new adapter keeps the
        // old list while the fresh pendingMessages starts the next pass.
        generalAdapter = new ChatGeneralAdapter(getActivity().getSupportFragmentManager(), pendingMessages, getActivity());
        pendingMessages = new ArrayList<>();
        chatRecycler.setAdapter(generalAdapter);
        generalAdapter.notifyDataSetChanged();
    }
}
