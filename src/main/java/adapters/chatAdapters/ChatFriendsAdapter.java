/*
 * Displays a conversation as a RecyclerView list, with the signed-in customer's messages in a
 * right-hand layout and everyone else's in a left-hand one. getItemViewType picks the side by
 * comparing each message's customer id with CustomerSingleton's id. onCreateViewHolder then
 * inflates the layout that matches the type. Binding fills in the text and relative time, and
 * shows a date divider above a message whenever its day differs from the message before it.
 */
package adapters.chatAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helpers.TimeHelper;

import java.util.ArrayList;

import model.ChatMessage;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class ChatFriendsAdapter extends RecyclerView.Adapter {
    private ArrayList<ChatMessage> messages;
    Context context;
    /**
     * This is the sentinel type for own messages; positions start at 0, so it never equals a type
     * returned for another sender.
     */
    private int selfViewType = -1;


    public ChatFriendsAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.messages = messages;
        this.context = context;
    }

    // Own messages share one view type; every other message uses its position as view type.
    @Override
    public final int getItemViewType(int position) {
        int returnValue;
        int customerId = CustomerSingleton.getInstance().getCustomerId();
        // Example: with signed-in id 7, a message at position 3 with custId "7" gives -1, while
        // custId "9" gives 3. The id must parse as an int.
        returnValue = Integer.parseInt(messages.get(position).getCustId()) == customerId ? selfViewType : position;
        return returnValue;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // Any value other than -1 means another sender, so every position-based type gets the left
        // layout.
        if (viewType == selfViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friends_chat_right, parent, false);
            viewHolder = new ChatFriendsHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friends_chat_left, parent, false);
            viewHolder = new ChatFriendsHolder(view);
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        ChatFriendsHolder friendsHolder = (ChatFriendsHolder) holder;
        String content = messages.get(position).getContent();
        friendsHolder.contentView.setText(content);

        // The first message has no predecessor, so it always shows a divider with its own date.
        if(position==0){
            Long timeStamp = messages.get(position).getTimeLong();

                friendsHolder.dateDividerText.setText(TimeHelper.formatDate(timeStamp));
            friendsHolder.dateDivider.setVisibility(View.VISIBLE);


        }else{
                // A divider appears only where the day changes from the previous message; a reused
                // holder has its divider hidden again otherwise.
                if(!TimeHelper.isSameDay(messages.get(position),messages.get(position-1))) {
                    // Example: messages 0 and 1 fall on one day and message 2 on the next;
                    // position 1 hides its divider, and position 2 shows one with its date.
                    friendsHolder.dateDivider.setVisibility(View.VISIBLE);
                    Long timeStamp = messages.get(position).getTimeLong();

                    friendsHolder.dateDividerText.setText(TimeHelper.formatDate(timeStamp));
                } else {
                    friendsHolder.dateDivider.setVisibility(View.GONE);
                }
        }

        // The relative time is set on every bind, whichever divider branch ran.
        Long timeStamp = messages.get(position).getTimeLong();
        TimeHelper.setRelativeTimeText(friendsHolder.timeView, timeStamp);

    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    /**
     * Both the left and right layouts must contain these four view ids, because one holder type
     * serves both.
     */
    public class ChatFriendsHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        TextView dateDividerText;
        RelativeLayout dateDivider;

        public ChatFriendsHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.text_view_message);
            timeView = itemView.findViewById(R.id.chat_time_stamp);
            dateDividerText = itemView.findViewById(R.id.date_divider_text);
            dateDivider = itemView.findViewById(R.id.date_divider);
        }


    }
}
