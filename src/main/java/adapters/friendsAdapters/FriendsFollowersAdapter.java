/*
 * Lists friends in a RecyclerView, with a follow toggle on each row and a tap action on the
 * profile area. Each bind fills a FriendsFollowersHolder from the Friend at that index, shows
 * isMutual as the toggle's selected state and asks for the avatar URL, which comes back through
 * the holder's onAvatarUrl. Toggle taps call FriendsHelper with the row's position and this
 * adapter as listener. The onFollow and onUnfollow callbacks then update the Friend, redraw the
 * list and carry the change into FriendsSingleton's friends and friendRequests lists. What a
 * profile tap does depends on mode and on whether the hosting MessageFriendsActivity is building a
 * direct offer.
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
import callbacks.OnFollowListener;
import callbacks.OnUnfollowListener;

import dialog.ProfileDialogFragment;

import helpers.AvatarHelper;
import helpers.FriendsHelper;

import java.util.ArrayList;

import model.Friend;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.FriendsSingleton;

public class FriendsFollowersAdapter extends RecyclerView.Adapter implements OnFollowListener, OnUnfollowListener
{
    Context context;
    OnUnfollowListener unfollowListener;
    OnFollowListener followListener;
    private boolean hideFollowCheckbox = false;
    /**
     * Only the value 1 is tested. With 1 and no message mode, a profile tap opens the chat room;
     * with any other value it opens the profile dialog.
     */
    private int mode;
    /**
     * This is true only when the context is a MessageFriendsActivity whose buildDirectOffer was
     * set at construction time. It is read once, so later changes to that flag do not reach this
     * adapter.
     */
    private boolean messageMode;
    private ArrayList<Friend> friends;
    ProfileDialogFragment.OnProfileFollowListener profileFollowListener;

    public FriendsFollowersAdapter(boolean hideFollowCheckbox, int mode, Context context, ArrayList<Friend> friendsArray, ProfileDialogFragment.OnProfileFollowListener followListener)
    {
        this.hideFollowCheckbox = hideFollowCheckbox;
        this.mode = mode;
        this.context = context;
        // The adapter handles its own follow and unfollow callbacks; these two fields are what the
        // click handlers pass to FriendsHelper.
        this.followListener = this;
        this.unfollowListener = this;
        // Handed to each ProfileDialogFragment opened from a row, as that dialog's followListener.
        this.profileFollowListener = followListener;
        this.friends = friendsArray;

        if (context instanceof MessageFriendsActivity)
        {
            messageMode = ((MessageFriendsActivity) context).buildDirectOffer;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_follows_rv_item, parent, false);
        return new FriendsFollowersHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i)
    {
        final FriendsFollowersHolder followersHolder = (FriendsFollowersHolder) viewHolder;
        final Friend friend = friends.get(i);

        followersHolder.nickname   = friend.getNickname();
        followersHolder.customerId = friend.getId();
        boolean mutualStatus       = friend.isMutual();

        followersHolder.nicknameView.setText(followersHolder.nickname);
        // Selected means the follow is mutual. The click handler reads this drawn state, not the
        // Friend, to decide which request to send.
        followersHolder.checkbox.setSelected(mutualStatus);
        // Clearing the URL before the lookup means a tap before the new URL arrives sends null,
        // not the URL of the row this holder showed before.
        followersHolder.avatarUrl = null;
        AvatarHelper.getAvatarFromFirebase(followersHolder, context, followersHolder.customerId, followersHolder.avatarView);

        // The flag is fixed for the adapter's whole life, so either every row hides the toggle or
        // this line does nothing.
        if (hideFollowCheckbox) { followersHolder.checkbox.setVisibility(View.GONE); }

        followersHolder.checkboxContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggle flips right after the request is sent, without waiting for the
                // callback, so the row changes at once.
                if (followersHolder.checkbox.isSelected())
                {
                    // The position is read at click time because the bind index i may be stale by
                    // then. The same index comes back to onUnfollow, which reads friends at it.
                    FriendsHelper.unfollowUser(context, followersHolder.customerId, followersHolder.getAdapterPosition(), unfollowListener);
                    followersHolder.checkbox.setSelected(false);
                }
                else
                {
                    FriendsHelper.followUser(context, followersHolder.customerId, followersHolder.getAdapterPosition(), followListener);
                    followersHolder.checkbox.setSelected(true);
                }
            }
        });

        // messageMode takes priority over mode: when messageMode is true, the trade screen opens
        // whatever mode is.
        if (mode == 1 && !messageMode)
        {
            followersHolder.profileContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The chat room receives the customer id, the avatar URL (null if not yet
                    // loaded) and the nickname as extras.
                    Intent intent = new Intent(context, ChatRoomActivity.class);
                    intent.putExtra("id", followersHolder.customerId);
                    intent.putExtra("url", followersHolder.avatarUrl);
                    intent.putExtra("nickname", followersHolder.nickname);
                    context.startActivity(intent);
                }
            });
        }
        else if (messageMode)
        {
            followersHolder.profileContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the direct-trade screen with this friend preselected, along with the
                    // selection id held by the MessageFriendsActivity. This branch runs only when
                    // messageMode is true, which is set only for that activity, so the cast below
                    // holds.
                    Intent intent = new Intent(context, BuildDirectTradeSeekingActivity.class);
                    intent.putExtra("tag_they_have_index", true);
                    intent.putExtra("tag_friend_customer_id", followersHolder.customerId);
                    intent.putExtra("tag_friend_nickname", followersHolder.nickname);
                    intent.putExtra("single_selected_cm", ((MessageFriendsActivity)context).selectedCmId);

                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });
        }
        else
        {
            followersHolder.profileContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String id        = followersHolder.customerId;
                    // customerId must parse as an int; otherwise Integer.parseInt throws
                    // NumberFormatException.
                    int    id_int    = Integer.parseInt(id);
                    String url       = followersHolder.avatarUrl;
                    FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                    ProfileDialogFragment  dialog   = ProfileDialogFragment.newInstance(id_int, url);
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
    public final void onFollow(int i)
    {
        // i is the position sent with the follow request. The Friend there is marked mutual and
        // the whole list is redrawn.
        Friend f   = this.friends.get(i);
        f.setMutual(true);
        notifyDataSetChanged();
        ArrayList<Friend> requests = FriendsSingleton.getInstance().friendRequests;

        boolean alreadyInList = false;
        // The loop does not break, so every request with the same id is marked as followed. If
        // none matches, this Friend object itself is appended, and the requests list and this
        // adapter then share it.
        for(int j = 0; j<requests.size(); j++)
        {
            if (requests.get(j).getId().equals(f.getId()))
            {
                requests.get(j).setFollowing(true);
                alreadyInList = true;
            }
        }

        if (!alreadyInList)
        {
            f.setFollowing(true);
            FriendsSingleton.getInstance().friendRequests.add(f);
        }
        FriendsSingleton.getInstance().friendRequests = requests;
    }

    @Override
    public final void onUnfollow(int i)
    {
        Friend friend = this.friends.get(i);
        String id = friend.getId();
        // Every entry with this id in the singleton's friends list is cleared, then the adapter's
        // own Friend. If both refer to the same object, it is simply set twice.
        ArrayList<Friend> myFriends = FriendsSingleton.getInstance().friends;
        for (Friend f : myFriends)
        {
            if (f.getId().equals(id))
            {
                f.setMutual(false);
            }
        }

        friend.setMutual(false);
        notifyDataSetChanged();

        ArrayList<Friend> requests = FriendsSingleton.getInstance().friendRequests;
        // Only the first matching request is changed. Unlike onFollow, nothing is added when the
        // id is missing.
        for(int j = 0; j<requests.size(); j++)
        {
            if (requests.get(j).getId().equals(id))
            {
                requests.get(j).setFollowing(false);
                FriendsSingleton.getInstance().friendRequests = requests;
                break;
            }
        }
    }

    public class FriendsFollowersHolder extends RecyclerView.ViewHolder implements OnAvatarUrlListener
    {
        private final String TAG = FriendsFollowersAdapter.class.getSimpleName();
        private View rootView;
        ImageView avatarView;
        TextView nicknameView;
        ImageView checkbox;
        RelativeLayout profileContainer;
        FrameLayout checkboxContainer;
        String customerId;
        String nickname;
        String avatarUrl;

        public FriendsFollowersHolder(View view)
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
