/*
 * Shows the user's chat alerts as a RecyclerView list, one row per ChatAlert, with nickname, last
 * message, relative time, unread count and avatar. onBindViewHolder copies each alert's fields
 * into its holder, and the holder's click handler reads them from there. Tapping the avatar opens
 * a ProfileDialogFragment through the shared FragmentManager and passes on the follow listener.
 * Tapping anywhere else on the row starts ChatRoomActivity. The holder is handed to AvatarHelper
 * as its OnAvatarUrlListener, so the avatar url reaches clicks only after onAvatarUrl stores it.
 */
package adapters.friendsAdapters;

import activities.friendsActivities.ChatRoomActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.OnAvatarUrlListener;

import dialog.ProfileDialogFragment;

import helpers.AvatarHelper;
import helpers.FriendsHelper;
import helpers.TimeHelper;

import java.util.ArrayList;

import model.ChatAlert;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FriendsMessagesAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference, not copied; getItemCount reads its size on every call, so changes to this
     * list must be followed by a RecyclerView notify call.
     */
    ArrayList<ChatAlert> alerts;
    FragmentManager fragmentManager;
    private Context context;
    private ProfileDialogFragment.OnProfileFollowListener followListener;


    public FriendsMessagesAdapter(FragmentManager fragmentManager, ArrayList<ChatAlert> alerts, Context context, ProfileDialogFragment.OnProfileFollowListener followListener)
    {
        this.alerts = alerts;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.followListener = followListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_messages_rv_item, parent, false);

        return new FriendsMessagesHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FriendsMessagesHolder messagesHolder = (FriendsMessagesHolder)holder;
        ChatAlert alert = alerts.get(position);

        // Copied into the holder because onClick later reads custId, nickname and url from the
        // holder, not from the list.
        messagesHolder.custId = alert.getCustId();
        messagesHolder.count = alert.getCount();
        messagesHolder.date = alert.getDate();
        messagesHolder.lastMessage = alert.getLastMsg();
        messagesHolder.nickname = alert.getNickname();

        // Blocked customers stay in the list but their row is collapsed to GONE with a zero-size
        // layout, so it takes no space while positions still match the list.
        if (FriendsHelper.isBlocked(messagesHolder.custId))
        {
            messagesHolder.itemView.setVisibility(View.GONE);
            messagesHolder.itemView.getLayoutParams().height = 0;
            messagesHolder.itemView.getLayoutParams().width = 0;
        }
        else
        {
            // Holders are recycled, so a holder last used for a blocked row must have its
            // visibility and its original size from the constructor restored here; otherwise it
            // would stay hidden.
            messagesHolder.itemView.setVisibility(View.VISIBLE);
            messagesHolder.itemView.getLayoutParams().height = messagesHolder.itemHeight;
            messagesHolder.itemView.getLayoutParams().width = messagesHolder.itemWidth;
            messagesHolder.usernameView.setText(messagesHolder.nickname);
            messagesHolder.messageView.setText(messagesHolder.lastMessage);
            messagesHolder.countView.setText(String.valueOf(messagesHolder.count));

            // date is unboxed here, and count is unboxed below, so a null value in either throws
            // NullPointerException.
            TimeHelper.setRelativeTimeText(messagesHolder.timeView, messagesHolder.date.longValue());
            // Cleared before the new avatar request so that a recycled holder does not open the
            // previous row's avatar url if clicked before onAvatarUrl runs.
            messagesHolder.url = null;
            AvatarHelper.getAvatarFromFirebase(messagesHolder, context, messagesHolder.custId, messagesHolder.avatarView);

            // A count of 0 hides the badge and any other value shows it; for example, a count of 3
            // shows "3".
            if (messagesHolder.count.longValue() == 0L)
            {
                messagesHolder.countView.setVisibility(View.GONE);
            }
            else
            {
                messagesHolder.countView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return alerts.size();
    }


    public class FriendsMessagesHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnAvatarUrlListener
    {
        ImageView avatarView;
        TextView usernameView, timeView, messageView, countView;
        Long count, date;
        String lastMessage;
        String nickname;
        String custId;
        private String url;
        View itemView;
        /**
         * The layout-param size of the freshly inflated row, kept so that a collapsed row can be
         * restored to it.
         */
        int itemWidth, itemHeight;

        public FriendsMessagesHolder(View itemView)
        {
            super(itemView);

            this.itemView = itemView;
            // Read in the constructor, before onBindViewHolder can overwrite the params with 0.
            itemWidth = itemView.getLayoutParams().width;
            itemHeight = itemView.getLayoutParams().height;
            avatarView = (ImageView)itemView.findViewById(R.id.friends_user_messages_avatar);
            usernameView = (TextView)itemView.findViewById(R.id.friends_username);
            timeView = (TextView)itemView.findViewById(R.id.friends_time);
            messageView = (TextView)itemView.findViewById(R.id.friends_message_content);
            countView = (TextView)itemView.findViewById(R.id.friends_count);

            avatarView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The avatar and the whole row share this listener, so the clicked view's id decides
            // between the profile dialog and the chat room.
            if (v.getId() == avatarView.getId())
            {
                // custId must be numeric or Integer.valueOf throws NumberFormatException; url may
                // still be null if no avatar url has been reported yet.
                final int id = Integer.valueOf(custId);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                ProfileDialogFragment dialogFragment = ProfileDialogFragment.newInstance(id, url);
                dialogFragment.followListener = followListener;
                dialogFragment.show(transaction, "dialog");
            }
            else
            {
                // The chat room receives the id as a String extra, while the profile dialog above
                // gets it as an int.
                Intent chatroom = new Intent(context, ChatRoomActivity.class);
                chatroom.putExtra("id", custId);
                chatroom.putExtra("url", url);
                chatroom.putExtra("nickname", nickname);
                context.startActivity(chatroom);
            }
        }

        @Override
        public final void onAvatarUrl(String url)
        {
            this.url = url;
        }
    }
}
