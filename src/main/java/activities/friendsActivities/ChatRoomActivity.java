package activities.friendsActivities;

import activities.BaseActivity;

import adapters.chatAdapters.ChatFriendsAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import customUi.ChatEditText;
import customUi.TopBarUI;

import helpers.DirectChatHelper;
import helpers.FirebaseHelper;

import java.util.ArrayList;

import model.ChatAlert;
import model.ChatMessage;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

/**
 * Direct chat with one other customer. Messages live under chat/direct/<chatId> and unread alerts
 * under alert/chat in the Firebase Realtime Database.
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {

    private ChatEditText messageInput;
    private ImageButton sendButton;
    RecyclerView chatRecyclerView;

    ArrayList<ChatMessage> messages;
    ChatFriendsAdapter chatAdapter;
    private LinearLayoutManager layoutManager;

    private String nickname;
    private String avatarUrl;
    private String messageText;
    Long unreadCount;

    private String otherCustomerId;
    private Query chatQuery;
    private ChildEventListener chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_chat_room);
        messages = new ArrayList<>();
        messageInput = (ChatEditText) findViewById(R.id.edit_text_message);
        sendButton = (ImageButton) findViewById(R.id.chat_send_button);
        sendButton.setOnClickListener(this);

        chatRecyclerView = (RecyclerView) findViewById(R.id.private_chat_recycler_view);

        Bundle bundle = getIntent().getExtras();

        // Missing values fall back to empty strings.
        otherCustomerId = bundle.getString("id", "");
        avatarUrl = bundle.getString("url", "");
        nickname = bundle.getString("nickname", "");

        // Show the friend's avatar and nickname in the top bar
        TopBarUI bar = topBar;
        bar.hideTitle();
        bar.hideInfoBar();
        bar.showBackButton();
        bar.hideSearchHeader();
        View header = LayoutInflater.from(bar.getContext()).inflate(R.layout.layout_direct_chat_header, bar, false);
        TextView nicknameView = (TextView) header.findViewById(R.id.direct_chat_header_nickname_tv);
        ImageView avatarView = (ImageView) header.findViewById(R.id.direct_chat_header_avatar_iv);
        nicknameView.setText(nickname);
        Glide.with(bar.getContext()).load(avatarUrl).into(avatarView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.topContainer.addView(header, params);

        final String myId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        // onClick builds the same chat id and path, so messages sent from this screen come back
        // through the listener below.
        String chatId = DirectChatHelper.getOrderedChatId(myId, otherCustomerId);
        String firebaseUrl = FirebaseHelper.basePath + "chat/direct/" + chatId;
        chatQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(firebaseUrl).limitToLast(100);
        chatListener = chatQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                String customerId = (String) dataSnapshot.child("custId").getValue();
                String message = (String) dataSnapshot.child("message").getValue();
                String nickname = (String) dataSnapshot.child("nick").getValue();
                Long time = (Long) dataSnapshot.child("time").getValue();
                ChatMessage chatMessage = new ChatMessage(customerId, message, nickname, time);
                // Every added child, including this user's own sent messages, is appended at the
                // end and scrolled into view.
                messages.add(chatMessage);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatRecyclerView.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Reset alerts on entrance of chat room
        DirectChatHelper.resetChatAlertCount(otherCustomerId);

        layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatFriendsAdapter(this, messages);
        chatRecyclerView.setAdapter(chatAdapter);

    }

    @Override
    protected void onDestroy() {
        // The listener would otherwise outlive the closed room and hold the activity.
        if (chatQuery != null && chatListener != null) {
            chatQuery.removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendButton.getId()) {
            // Get sender Id
            final String myId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());

            // Get sender nickname
            String nick = CustomerSingleton.getInstance().getNickname();

            // Confirm that the message is not blank
            if (messageInput.getText().toString().trim().equals("")) {
                Toast.makeText(this, "Please input some text.", Toast.LENGTH_SHORT).show();
            } else {
                // Kept in a field because sendChatAlert reads it, possibly only after the
                // asynchronous count read below returns.
                messageText = messageInput.filterProfanity(messageInput.getText().toString().trim());

                // Get chat id
                String chatId = DirectChatHelper.getOrderedChatId(myId, otherCustomerId);

                // Get chat url
                String chatUrl = FirebaseHelper.basePath + "chat/direct/" + chatId;

                // Get the chat in the chat table
                DatabaseReference chatRef = FirebaseDatabase.getInstance().getReferenceFromUrl(chatUrl);

                // Build the message
                ChatMessage chatMessage = new ChatMessage(myId, messageText, nick);

                // Upload the message
                chatRef.push().setValue(chatMessage.toMap());

                // Reset the sender's own alert count for this chat
                Long alertCount = 0L;
                String url = FirebaseHelper.basePath + "alert/chat";
                FirebaseDatabase.getInstance().getReferenceFromUrl(url).child(myId).child(otherCustomerId).setValue(new ChatAlert(alertCount, otherCustomerId, messageText, nickname).toMap());

                // With no messages loaded locally, the other side's unread count is set to 1
                // without reading the server.
                if (messages.isEmpty()) {
                    unreadCount = 1L;
                    sendChatAlert();
                } else {
                    String upCustId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
                    String alertUrl = FirebaseHelper.basePath + "alert/chat";
                    // Reads the other customer's stored count for this chat and adds one. The
                    // alert is written only after the read returns. If the read is cancelled, no
                    // alert is sent.
                    DatabaseReference alertCustomerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(alertUrl).child(otherCustomerId).child(upCustId).child("count");
                    alertCustomerRef.keepSynced(true);
                    alertCustomerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            unreadCount = dataSnapshot.getValue(Long.class);
                            unreadCount += 1;
                            sendChatAlert();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // The input is cleared straight away, without waiting for any database write.
                messageInput.setText("");
            }
        }
    }

    /**
     * Writes the alert under alert/chat/<other>/<me>. unreadCount and messageText must be set
     * before this is called.
     */
    final void sendChatAlert() {

        final String myId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String nick = CustomerSingleton.getInstance().getNickname();

        String url = FirebaseHelper.basePath + "alert/chat";
        FirebaseDatabase.getInstance().getReferenceFromUrl(url).child(otherCustomerId).child(myId).setValue(new ChatAlert(unreadCount, myId, messageText, nick).toMap());
    }


}
