/*
 * Lists followed users in a RecyclerView with a follow toggle and a profile tap action, using the
 * same item layout as the followers list. Each bind shows Friend.isFollowing as the toggle state
 * and requests the avatar URL, which the holder receives through onAvatarUrl. A toggle tap changes
 * nothing locally: it sends the request through FriendsHelper and waits for onFollow or
 * onUnfollow. Those callbacks set the Friend's following flag, redraw only that row and copy the
 * new state into the mutual flag of the matching entry in FriendsSingleton's friends list. Profile
 * taps open a chat, the direct-trade screen or the profile dialog, depending on mode and message
 * mode.
 */
package adapters.friendsAdapters;

import activities.friendsActivities.ChatRoomActivity;
import activities.friendsActivities.MessageFriendsActivity;
import activities.tradingActivities.BuildDirectTradeSeekingActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.OnAvatarUrlListener;
import callbacks.OnEmptyStateListener;
import callbacks.OnFollowListener;
import callbacks.OnUnfollowListener;

import dialog.ProfileDialogFragment;

import helpers.AvatarHelper;
import helpers.FriendsHelper;

import java.util.ArrayList;

import model.Friend;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.FriendsSingleton;

public class FriendsFollowingAdapter extends RecyclerView.Adapter implements OnFollowListener, OnUnfollowListener
{
    Context context;
    OnUnfollowListener unfollowListener;
    OnFollowListener followListener;
    private boolean hideFollowCheckbox = false;
    private int mode;
    private int layoutType;
    private OnEmptyStateListener emptyStateListener;
    private boolean messageMode;
    /**
     * The list is held by reference, so setFollowing in the callbacks changes the caller's Friend
     * objects.
     */
    ArrayList<Friend> friends;
    ProfileDialogFragment.OnProfileFollowListener profileFollowListener;

    public FriendsFollowingAdapter(boolean hideFollowCheckbox, int mode, OnEmptyStateListener emptyStateListener, Context context, ArrayList<Friend> friendsArray, ProfileDialogFragment.OnProfileFollowListener followListener)
    {
        this.hideFollowCheckbox  = hideFollowCheckbox;
        this.mode                = mode;
        this.context             = context;
        this.unfollowListener    = this;
        this.followListener      = this;
        this.profileFollowListener = followListener;
        // Set to 4 for every instance.
        this.layoutType          = 4;
        this.emptyStateListener  = emptyStateListener;
        this.friends             = friendsArray;

        if (context instanceof MessageFriendsActivity)
        {
            messageMode = ((MessageFriendsActivity) context).buildDirectOffer;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_follows_rv_item, parent, false);
        return new FriendsFollowingHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i)
    {
        final FriendsFollowingHolder followingHolder = (FriendsFollowingHolder) viewHolder;
        final Friend friend = friends.get(i);

        followingHolder.nickname   = friend.getNickname();
        followingHolder.customerId = friend.getId();

        followingHolder.nicknameView.setText(followingHolder.nickname);
        // The toggle is drawn from the model on every bind, so after notifyItemChanged it shows
        // what the callback set.
        followingHolder.checkbox.setSelected(friend.isFollowing());
        // Clearing the URL means a tap before the new lookup answers passes null, not the previous
        // row's URL.
        followingHolder.avatarUrl = null;
        AvatarHelper.getAvatarFromFirebase(followingHolder, context, followingHolder.customerId, followingHolder.avatarView);

        if (hideFollowCheckbox) { followingHolder.checkbox.setVisibility(View.GONE); }


        followingHolder.checkboxContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current state is read from the Friend at the click-time position rather than
                // from the toggle view. This way the choice between follow and unfollow matches
                // the model even if the row has been rebound.
                int position = followingHolder.getAdapterPosition();
                boolean following = friends.get(position).isFollowing();

                if (following)
                {
                    // The toggle is not flipped here; it changes only when onUnfollow updates the
                    // model and the row is rebound.
                    FriendsHelper.unfollowUser(context, followingHolder.customerId, followingHolder.getAdapterPosition(), unfollowListener);
                }
                else
                {
                    FriendsHelper.followUser(context, followingHolder.customerId, followingHolder.getAdapterPosition(), followListener);
                }
            }
        });

        // With mode 1 and no message mode, a tap opens the chat room; message mode always opens
        // the trade screen; every other case opens the profile dialog.
        if (mode == 1 && !messageMode)
        {
            followingHolder.profileContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, ChatRoomActivity.class);
                    intent.putExtra("id", followingHolder.customerId);
                    intent.putExtra("url", followingHolder.avatarUrl);
                    intent.putExtra("nickname", followingHolder.nickname);
                    context.startActivity(intent);
                }
            });
        }
        else if (messageMode)
{
    // messageMode is true only when the context is a MessageFriendsActivity, so the casts to that
    // activity inside this handler hold.
    followingHolder.profileContainer.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, BuildDirectTradeSeekingActivity.class);
            intent.putExtra("tag_they_have_index", true);
            intent.putExtra("tag_friend_customer_id", followingHolder.customerId);
            intent.putExtra("tag_friend_nickname", followingHolder.nickname);
            intent.putExtra("single_selected_cm", ((MessageFriendsActivity)context).selectedCmId);

            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    });
}
        else
        {
            followingHolder.profileContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String id        = followingHolder.customerId;
                    // customerId must parse as an int; otherwise Integer.parseInt throws
                    // NumberFormatException.
                    int    id_int    = Integer.parseInt(id);
                    String url       = followingHolder.avatarUrl;
                    FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                    ProfileDialogFragment  dialog   = ProfileDialogFragment.newInstance(id_int, url);
                    // Any follow changes made inside the dialog are reported to the listener given
                    // to this adapter, not to this adapter's own callbacks.
                    dialog.followListener = profileFollowListener;
                    dialog.show(transaction, "dialog");
                }
            });
        }
    }

    @Override
    public final int getItemCount()
    {
        return friends.size();
    }

    @Override
    public final void onUnfollow(int i)
    {
        // i is the position sent with the request. Only that row is redrawn, and the change is
        // then copied to the singleton's friends list.
        Friend cf = friends.get(i);
        cf.setFollowing(false);
        notifyItemChanged(i);

        updateMutualStatus(cf, false);
    }

    @Override
    public final void onFollow(int i)
    {
        Friend cf = friends.get(i);
        cf.setFollowing(true);
        notifyItemChanged(i);

        updateMutualStatus(cf, true);
    }

    /**
     * Finds the first entry in FriendsSingleton's friends list with the same id and sets its
     * mutual flag to status. For example, unfollowing id "7" clears mutual on the first entry
     * whose id is "7". Nothing changes if no entry matches, and any later duplicates are left as
     * they are.
     */
    private void updateMutualStatus(Friend f, boolean status)
    {
        ArrayList<Friend> myFriends = FriendsSingleton.getInstance().friends;
        for (int i=0; i<myFriends.size(); i++)
        {
            if (myFriends.get(i).getId().equals(f.getId()))
            {
                myFriends.get(i).setMutual(status);
                break;
            }
        }
    }


    /**
     * Holds the views of one row and the customer id, nickname and avatar URL of the Friend last
     * bound to it, for the click handlers to read.
     */
    public class FriendsFollowingHolder extends RecyclerView.ViewHolder implements OnAvatarUrlListener
    {
        private View rootView;
        ImageView avatarView;
        TextView nicknameView;
        ImageView checkbox;
        RelativeLayout profileContainer;
        FrameLayout checkboxContainer;
        String customerId;
        String nickname;
        String avatarUrl;

        public FriendsFollowingHolder(View view)
        {
            super(view);

            rootView = view;
            avatarView = (ImageView) rootView.findViewById(R.id.friends_user_follows_avatar);
            nicknameView = (TextView) rootView.findViewById(R.id.friends_username);
            checkbox = (ImageView) rootView.findViewById(R.id.friends_follows_checkbox);
            profileContainer = (RelativeLayout) rootView.findViewById(R.id.profile_profile_container);
            checkboxContainer = (FrameLayout) rootView.findViewById(R.id.friends_follows_checkbox_container);
        }

        @Override
        public final void onAvatarUrl(String url)
        {
            avatarUrl = url;
        }
    }
}
