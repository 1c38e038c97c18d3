/*
 * Presents community chat messages in a RecyclerView, one row each with nickname, text, relative
 * time and avatar. Binding saves the message's customer id on the holder, clears its profile value
 * and starts an avatar load via AvatarHelper. The load's listener stores the result only if the
 * holder still shows that customer. On an avatar tap the stored id is parsed: the signed-in
 * customer sees a toast, and others get a profile dialog built from the id and the stored value.
 */
package adapters.chatAdapters;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnAvatarUrlListener;

import dialog.ProfileDialogFragment;

import helpers.AvatarHelper;
import helpers.TimeHelper;

import java.util.ArrayList;

import model.CommunityChatMessage;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class ChatTradeAdapter extends RecyclerView.Adapter {
    ArrayList<CommunityChatMessage> messages;
    Context context;
    FragmentManager fragmentManager;

    /**
     * The click handler casts this context to AppCompatActivity, so it must be such an activity.
     */
    public ChatTradeAdapter(FragmentManager fragmentManager, ArrayList<CommunityChatMessage> message, Context context) {
        this.messages = message;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout and one view type, so any holder can take any position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_chat_rv_item, parent, false);
        return new ChatTradeHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatTradeHolder tradeHolder = (ChatTradeHolder) holder;
        CommunityChatMessage message = messages.get(position);
        tradeHolder.custId = message.getCustId();
        // Clearing before the new request stops a reused holder from passing the prior customer's
        // value to the dialog; a tap before delivery passes null.
        tradeHolder.profileName = null;
        tradeHolder.nicknameView.setText(message.getNick());
        tradeHolder.messageView.setText(message.getMessage());
        Long timeStamp = message.getTimeLong();
        TimeHelper.setRelativeTimeText(tradeHolder.timeView, timeStamp);

        // The holder receives the value through a listener that drops it if the holder has since
        // been bound to another customer; it lands in profileName and is later handed to the
        // profile dialog.
        final ChatTradeHolder boundHolder = tradeHolder;
        // This fixed copy is what the listener compares with the holder's possibly changed custId.
        final String boundCustId = message.getCustId();
        AvatarHelper.getAvatarFromFirebase(new OnAvatarUrlListener() {
            @Override
            public void onAvatarUrl(String url) {
                // Example: a result for customer "3" arrives after the holder now shows "14"; "14"
                // is not "3", so the result is dropped.
                if (boundHolder.custId != null && boundHolder.custId.equals(boundCustId)) {
                    boundHolder.onAvatarUrl(url);
                }
            }
        }, context, message.getCustId(), tradeHolder.avatarView);
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    public class ChatTradeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnAvatarUrlListener {
        String custId;
        private String profileName;
        TextView nicknameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        private View itemView;

        public ChatTradeHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nicknameView = itemView.findViewById(R.id.community_chat_nickname);
            messageView = itemView.findViewById(R.id.community_chat_message);
            timeView = itemView.findViewById(R.id.chat_time_stamp);
            avatarView = itemView.findViewById(R.id.community_chat_user_avatar);
            // The holder listens to the avatar only, so onClick fires just for avatar taps.
            avatarView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == avatarView.getId()) {
                // custId must parse as an int, and it is matched numerically against the signed-in
                // customer's id.
                int id = Integer.parseInt(custId);
                if (id == CustomerSingleton.getInstance().getCustomerId()) {
                    Toast.makeText(context, "You can't view your own profile", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown via the activity's support fragment manager with the tag
                    // "dialog" and the profileName held at the moment of the tap.
                    FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    DialogFragment dialogFragment = ProfileDialogFragment.newInstance(id, profileName);
                    dialogFragment.show(ft, "dialog");
                }
            }
        }

        @Override
        public final void onAvatarUrl(String url) {
            // Called by the guarded listener in onBindViewHolder after it confirms the customer id
            // still matches.
            profileName = url;
        }

    }
}
