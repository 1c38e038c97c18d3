/*
 * Mirrors the general chat screen for the "chat/sport" path: it loads the last 30 entries into a
 * newest-first list and shows them through a ChatSportAdapter. Arrivals are prepended by a child
 * listener. A one-shot value listener clears the progress bar when the first load ends. A send
 * writes a new child under the same path. Search goes through a helper over the same list. Items
 * it hands back are gathered in pendingMessages, and when the search finishes they are shown
 * through a ChatGeneralAdapter that replaces the sport adapter on the recycler.
 */
package fragments;

import activities.CommunityChatActivity;

import adapters.chatAdapters.ChatGeneralAdapter;
import adapters.chatAdapters.ChatSportAdapter;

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

public class ChatSportFragment extends ChatFragment implements OnTextChangedComplete{

    /**
     * Newest first: each arrival is inserted at index 0; the same object is read by the adapter
     * and the search helper.
     */
    ArrayList<CommunityChatMessage> messages;
    /**
     * Declared as the base adapter type; notifyItemInserted is all the listener needs from it.
     */
    RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter pendingAdapter;
    /**
     * Collects search results; replaced with a new list after each finished search.
     */
    private ArrayList<CommunityChatMessage> pendingMessages;
    private String TAG = ChatGeneralFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View c = super.onCreateView(inflater, container, savedInstanceState);
        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();

        // Hidden by the value listener below once the first load completes or fails.
        progressBar.show();

        String path = FirebaseHelper.basePath + "chat/sport";
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
        // Limits the first delivery to the last 30 children by key; later additions still arrive
        // one by one.
        final Query query = reference.limitToLast(30);

        /**
         * Loads Individual Posts on the chat
         */
        chatQuery = query;
        // Kept in inherited fields so the registration stays reachable after this method returns.
        chatListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // getValue yields null for an absent child and the casts keep it null; a "time"
                // stored as a decimal comes back as Double and the Long cast throws.
                Object customerId = dataSnapshot.child("custId").getValue();
                Object message = dataSnapshot.child("message").getValue();
                Object nickname = dataSnapshot.child("nick").getValue();
                Object time = dataSnapshot.child("time").getValue();
                CommunityChatMessage chatMessage = new CommunityChatMessage((String) customerId, (String) message, (String) nickname, (Long) time);
                // Index 0 insert, then notify 0 and scroll to 0, keep the adapter consistent with
                // the list and the newest entry in view. adapter is set further down, before any
                // callback can run.
                messages.add(0, chatMessage);
                adapter.notifyItemInserted(0);
                chatRecycler.scrollToPosition(0);
            }
            // Changes, removals, moves and errors are ignored here.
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
            // Value events come after the child events for the same data, so the bar hides once
            // the first 30 are shown.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Because the listener then detaches itself, only the first snapshot reaches this
                // point.
                progressBar.hide();

                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the bar is hidden the same way, with the list left as it is.
                progressBar.hide();
                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter wraps the same messages list the child listener fills.
        adapter = new ChatSportAdapter(getActivity().getSupportFragmentManager(), messages, getActivity());
        chatRecycler.setAdapter(adapter);
        chatRecycler.setLayoutManager(layoutManager);

        // Casts the host to CommunityChatActivity; any other host throws ClassCastException.
        EditText searchEditText = ((CommunityChatActivity) getActivity()).getSearchEditText();
        ImageView cancelButton = ((CommunityChatActivity) getActivity()).getSearchCancelButton();

        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = searchEditText;
        builder.clearButton = cancelButton;
        builder.searchType = 9;
        // Searches the live list, including entries that arrive later.
        builder.items = messages;
        VTSearch vtSearch = builder.build();

        vtSearch.attachTextWatcher();


        return c;
    }

    @Override
    protected final void onSendClicked() {

        String custId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String nickname = CustomerSingleton.getInstance().getNickname();
        // Trimmed then filtered; whitespace-only input ends up as "" and triggers the toast.
        String message = inputField.filterProfanity(inputField.getText().toString().trim());

        if(message.equals("")){
            Toast.makeText(getActivity(), "Please input some text.", Toast.LENGTH_SHORT).show();
        }
        else {
            // Base send handling runs only for non-empty text.
            super.onSendClicked();
            String path = FirebaseHelper.basePath + "chat/sport";
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
            // Not added locally; the child listener receives it like any other new entry.
            CommunityChatMessage newMessage = new CommunityChatMessage(custId, message, nickname);
            Map<String, Object> chatMessageMap = newMessage.toMap();
            // push() assigns a new time-ordered key, so the entry lands at the end of the key
            // order and inside the last 30.
            reference.push().setValue(chatMessageMap);
            inputField.getText().clear();
        }
    }

    @Override
    public final void onTextChanged(Object object) {
        // Expects a CommunityChatMessage; other types throw ClassCastException.
        CommunityChatMessage communityChatMessage = (CommunityChatMessage) object;
        pendingMessages.add(communityChatMessage);
    }

    @Override
    public final void onTextChangeFinished() {

        // Search results are shown with a ChatGeneralAdapter; new arrivals keep going to messages
        // and the sport adapter, which is off screen while this one is attached.
        pendingAdapter = new ChatGeneralAdapter(getActivity().getSupportFragmentManager(), pendingMessages, getActivity());
        // Swapping in a new list keeps the next search from adding to the one just displayed.
        pendingMessages = new ArrayList<>();
        chatRecycler.setAdapter(pendingAdapter);
        pendingAdapter.notifyDataSetChanged();


    }
}
