/*
 * Lists the blocked users kept in BlockedSingleton in a vertical RecyclerView on a black
 * background. The activity and the adapter hold the same list object. An empty-state view is shown
 * instead of the list when there are no blocked users.
 */
package activities;

import adapters.friendsAdapters.BlockedUsersAdapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import model.BlockedUser;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.BlockedSingleton;

public class EditBlockedUsersActivity extends BaseActivity {
    /**
     * The same list object as BlockedSingleton's blockedUsers, not a copy.
     */
    private ArrayList<BlockedUser> blockedUsers;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private final String TAG = EditBlockedUsersActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View customContentView = inflateContent(R.layout.activity_edit_blocked_users);
        showTopBarTitle("Blocked Users");
        setTopBarTextBlack();

        customContentView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        contentFrame.setBackground(ContextCompat.getDrawable(this, R.drawable.black_filter_body_b_g));
        // Reading the shared list means the screen shows whatever the singleton holds when it
        // opens.
        blockedUsers = BlockedSingleton.getInstance().blockedUsers;

        recyclerView = (RecyclerView) findViewById(R.id.blocked_users_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockedUsersAdapter(this, blockedUsers);
        recyclerView.setAdapter(adapter);

        ArrayList<BlockedUser > blockedUsers = this.blockedUsers;
        // Only one of the two views is visible: empty state for an empty list, the list otherwise.
        // This choice is made only in onCreate.
        findViewById(R.id.blocked_users_empty_state).setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
