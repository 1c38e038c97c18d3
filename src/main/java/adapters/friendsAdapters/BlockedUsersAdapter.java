/*
 * Shows the user's blocked accounts in a RecyclerView list and lets each one be unblocked or
 * opened as a profile. Each bind fills a BlockedUsersHolder from the BlockedUser at that index,
 * starts an avatar URL lookup that reports back to the holder, and wires the unblock and avatar
 * buttons. An unblock request goes through FriendsHelper with the adapter itself as listener. Its
 * onUnblock callback removes the user from the backing list, stores that list in BlockedSingleton
 * and redraws. The constructor keeps the caller's list by reference, so removals change that list
 * too.
 */
package adapters.friendsAdapters;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.OnAvatarUrlListener;
import callbacks.OnUnblockListener;

import dialog.ProfileDialogFragment;

import helpers.AvatarHelper;
import helpers.FriendsHelper;

import java.util.ArrayList;

import model.BlockedUser;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.BlockedSingleton;

public class BlockedUsersAdapter extends RecyclerView.Adapter implements OnUnblockListener
{
    Context context;
    private ArrayList<BlockedUser> users;
    OnUnblockListener unblockListener;

    public BlockedUsersAdapter(Context context, ArrayList<BlockedUser> users)
    {
        this.users = users;
        // The adapter is its own unblock listener, so an unblock started from any row ends in this
        // adapter's onUnblock.
        this.unblockListener = this;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The item view is inflated without attaching it to parent, because RecyclerView adds item
        // views itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_blocked_rv_item, parent, false);
        return new BlockedUsersHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i)
    {
        final BlockedUsersHolder blockedHolder = (BlockedUsersHolder) viewHolder;
        final BlockedUser user = users.get(i);
        String nickname = user.getNickname();

        blockedHolder.nicknameView.setText(nickname);
        // The id is stored as text for the avatar lookup and parsed back with Integer.parseInt
        // when the profile dialog opens; the text of an int always parses back.
        blockedHolder.customerId = String.valueOf(user.getCustId());
        // Clearing the URL before the new lookup means a tap that comes before the answer passes
        // null rather than the URL of the row this holder showed before.
        blockedHolder.avatarUrl = null;
        // The holder, which implements OnAvatarUrlListener, is passed as the first argument so the
        // looked-up URL can be stored through onAvatarUrl.
        AvatarHelper.getAvatarFromFirebase(blockedHolder, context, blockedHolder.customerId, blockedHolder.avatarView);

        blockedHolder.unblockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The user's id passed here is the one returned to onUnblock, which removes that
                // user wherever it now sits in the list.
                FriendsHelper.unblockUser(context, blockedHolder.customerId, user.getCustId(), unblockListener);
            }
        });

        blockedHolder.avatarView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String id        = blockedHolder.customerId;
                int    id_int    = Integer.parseInt(id);
                String url       = blockedHolder.avatarUrl;
                // The context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                // url may still be null here if the avatar lookup has not answered yet.
                ProfileDialogFragment  dialog   = ProfileDialogFragment.newInstance(id_int, url);
                dialog.show(transaction, "dialog");
            }
        });
    }

    @Override
    public final int getItemCount()
    {
        return users.size();
    }

    @Override
    public final void onUnblock(int userId)
    {
        // Only the first entry whose customer id matches is removed, and then the loop stops. For
        // example, ids [5, 9, 12] with userId 9 remove index 1 and leave [5, 12]. An id that is
        // not in the list removes nothing, yet the list is still stored and the view redrawn.
        for (int i = 0; i < users.size(); i++)
        {
            if (users.get(i).getCustId() == userId)
            {
                users.remove(i);
                break;
            }
        }
        // This stores the same list object the adapter shows, so the singleton and this adapter
        // share every later removal.
        BlockedSingleton.getInstance().blockedUsers = users;
        // A full refresh is used because the removed index is not kept after the loop.
        notifyDataSetChanged();
    }

    public class BlockedUsersHolder extends RecyclerView.ViewHolder implements OnAvatarUrlListener
    {
        ImageView avatarView;
        TextView nicknameView;
        Button unblockButton;
        /**
         * The customer id of the bound row, as text; it is set on each bind and read by both click
         * handlers.
         */
        String customerId;
        /**
         * Set only by onAvatarUrl. It is null until that callback arrives and is cleared when
         * the holder is bound to another row.
         */
        String avatarUrl;

        public BlockedUsersHolder(View view)
        {
            super(view);
            unblockButton = (Button)      view.findViewById(R.id.friend_unblock);
            avatarView    = (ImageView)   view.findViewById(R.id.friends_blocked_user_avatar);
            nicknameView  = (TextView)    view.findViewById(R.id.blocked_user_username);
        }

        @Override
        public final void onAvatarUrl(String url)
        {
            avatarUrl = url;
        }
    }
}
