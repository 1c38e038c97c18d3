/*
 * Shows the "chat/trade" path as a live list that runs newest first, using a ChatTradeAdapter, and
 * appends typed entries to the same path. On view creation a child listener puts each of the last
 * 30 entries, and each later one, at index 0 and notifies the adapter. A value listener that
 * detaches after one call hides the progress bar. A search helper reads the same list and calls
 * back into this fragment. Returned items build up in pendingMessages until the search finishes,
 * and then they go on screen in a ChatGeneralAdapter.
 */
package fragments;

import activities.CommunityChatActivity;

import adapters.chatAdapters.ChatGeneralAdapter;
import adapters.chatAdapters.ChatTradeAdapter;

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

public class ChatTradeFragment extends ChatFragment implements OnTextChangedComplete{

    /**
     * Filled at index 0 by the child listener and read by both the adapter and the search helper.
     */
    ArrayList<CommunityChatMessage> messages;
    RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * pendingAdapter holds the latest search results; pendingMessages collects the next batch.
     */
    private RecyclerView.Adapter pendingAdapter;
    private ArrayList<CommunityChatMessage> pendingMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View c = super.onCreateView(inflater, container, savedInstanceState);

        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();

        // Stays visible until the one-shot value listener below fires.
        progressBar.show();

        String path = FirebaseHelper.basePath + "chat/trade";
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
        // The initial load is capped at the last 30 children by key; later children still reach
        // onChildAdded.
        final Query query = reference.limitToLast(30);

        /**
         * Loads Individual Posts on the chat
         */
        chatQuery = query;
        // Query and listener are stored in inherited fields, outliving this method.
        chatListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // An absent child reads as null and stays null through the casts; a non-integer
                // "time" value makes the Long cast throw.
                Object customerId = dataSnapshot.child("custId").getValue();
                Object message = dataSnapshot.child("message").getValue();
                Object nickname = dataSnapshot.child("nick").getValue();
                Object time = dataSnapshot.child("time").getValue();
                CommunityChatMessage chatMessage = new CommunityChatMessage((String) customerId, (String) message, (String) nickname, (Long) time);
                // Example: entries k1 to k30 load as indexes 29 down to 0; a new k31 becomes index
                // 0. adapter is assigned below, before any callback is delivered.
                messages.add(0, chatMessage);
                adapter.notifyItemInserted(0);
                chatRecycler.scrollToPosition(0);
            }
            // No handling for changed, removed or moved entries, or for errors.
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
            // Fires after the child events for the initial data, so hiding here follows the first
            // batch.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Detaching right after means later arrivals do not reach this handler.
                progressBar.hide();

                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed load also hides the bar and leaves the list untouched.
                progressBar.hide();

                //remove listeners after the query completes
                query.removeEventListener(this);
                reference.removeEventListener(this);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        // Backed by the same messages list, so the listener's index 0 inserts appear here.
        adapter = new ChatTradeAdapter(getActivity().getSupportFragmentManager(), messages, getActivity());
        chatRecycler.setAdapter(adapter);
        chatRecycler.setLayoutManager(layoutManager);

        // Host must be a CommunityChatActivity; otherwise this cast throws.
        EditText searchEditText = ((CommunityChatActivity) getActivity()).getSearchEditText();
        ImageView cancelButton = ((CommunityChatActivity) getActivity()).getSearchCancelButton();

        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = searchEditText;
        builder.clearButton = cancelButton;
        builder.searchType = 9;
        // Search covers whatever is in the live list at search time.
        builder.items = messages;
        VTSearch vtSearch = builder.build();

        vtSearch.attachTextWatcher();


        return c;
    }



    @Override
    protected final void onSendClicked() {

        String custId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String nickname = CustomerSingleton.getInstance().getNickname();
        // Trimmed input that is blank becomes "" after filtering and is refused.
        String message = inputField.filterProfanity(inputField.getText().toString().trim());

        if(message.equals("")){
            Toast.makeText(getActivity(), "Please input some text.", Toast.LENGTH_SHORT).show();
        }
        else {
            // The base handler is skipped when the message is empty.
            super.onSendClicked();
            String path = FirebaseHelper.basePath + "chat/trade";
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path);
            // Nothing is added to messages here; the entry shows up through onChildAdded.
            CommunityChatMessage newMessage = new CommunityChatMessage(custId, message, nickname);
            Map<String, Object> chatMessageMap = newMessage.toMap();
            // push() creates a new time-ordered key, so the entry sorts last and stays within the
            // queried 30.
            reference.push().setValue(chatMessageMap);
            inputField.getText().clear();
        }
    }

    @Override
    public final void onTextChanged(Object object) {
        // Throws ClassCastException if the helper passes anything but a CommunityChatMessage.
        CommunityChatMessage communityChatMessage = (CommunityChatMessage) object;
        pendingMessages.add(communityChatMessage);
    }

    @Override
    public final void onTextChangeFinished() {

        // Results use ChatGeneralAdapter; the trade adapter stays off the recycler and keeps
        // receiving inserts.
        pendingAdapter = new ChatGeneralAdapter(getActivity().getSupportFragmentManager(), pendingMessages, getActivity());
        // New list so the next search starts empty and the displayed results stay fixed.
        pendingMessages = new ArrayList<>();
        chatRecycler.setAdapter(pendingAdapter);
        pendingAdapter.notifyDataSetChanged();


    }
}
