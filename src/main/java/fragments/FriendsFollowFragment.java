/*
 * Base for follow screens: onCreateView inflates a shared layout and keeps the list, progress bar,
 * empty-state views and add button in protected fields for subclasses. loadFriends shows the
 * progress bar and asks FriendsHelper to load followers for one customer. On completion it takes
 * two lists from FriendsSingleton, hides the bar and calls the subclass hook onFriendsLoaded. The
 * last loaded customer id is kept so that onFollowChanged, from ProfileDialogFragment's follow
 * listener interface, reloads the same customer.
 */
package fragments;

import activities.AddFriendActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.OnSingleObjectFetchCompleteListener;

import customUi.VtProgressBar;

import dialog.ProfileDialogFragment;

import helpers.FriendsHelper;

import java.util.ArrayList;

import model.Friend;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.FriendsSingleton;

public abstract class FriendsFollowFragment extends Fragment
        implements View.OnClickListener,
        ProfileDialogFragment.OnProfileFollowListener {


    private static String TAG = FriendsFollowFragment.class.getSimpleName();
    protected VtProgressBar progressBar;
    protected ImageView addFriendButton;
    protected RecyclerView recyclerView;

    protected ArrayList<Friend> suggestedFriends;
    protected ArrayList<Friend> friends;

    protected LinearLayout emptyStateLayout;
    protected TextView emptyStateTitle;
    protected TextView emptyStateInfo;
    protected ImageView emptyStateImage;

    /**
     * Null until loadFriends first runs; onFollowChanged then uses the current customer from
     * CustomerSingleton instead.
     */
    private String loadedCustomerId;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_follow_template, container, false);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        // Start empty so subclasses that read them before any load see empty lists, not null.
        suggestedFriends = new ArrayList<Friend>();
        friends = new ArrayList<Friend>();

        emptyStateLayout = (LinearLayout) view.findViewById(R.id.friends_follow_empty_state_layout);
        emptyStateTitle = (TextView) view.findViewById(R.id.follow_empty_state);
        emptyStateInfo = (TextView) view.findViewById(R.id.follow_empty_state_info);
        emptyStateImage = (ImageView) view.findViewById(R.id.follow_empty_state_image);

        recyclerView = (RecyclerView) view.findViewById(R.id.follow_recycler_view);
        // Keeps up to 32 off-screen item views for reuse without rebinding.
        recyclerView.setItemViewCacheSize(32);
        progressBar = (VtProgressBar) view.findViewById(R.id.vt_progress_bar);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        addFriendButton = (ImageView) view.findViewById(R.id.add_friend_button);
        addFriendButton.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        // Matches by view id, so any clicked view sharing the button's id also opens
        // AddFriendActivity.
        if(v.getId() == addFriendButton.getId()){
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        }
    }

    /**
     * Runs after each completed load, once friends and suggestedFriends have been reassigned and
     * the progress bar hidden.
     */
    public abstract void onFriendsLoaded();

    public final void loadFriends(String customerId){
        // Stored before the load starts, so a follow change during the load reloads this customer.
        loadedCustomerId = customerId;
        progressBar.show();
        FriendsHelper.loadFollowers(getActivity(), customerId, new OnSingleObjectFetchCompleteListener(){
            @Override
            public final void onSingleObjectFetchComplete(Object object) {
                // The fetched object is ignored; friends gets the singleton's friendRequests list
                // and suggestedFriends its friends list. Both are the singleton's own list
                // objects, so changes made through these fields show up in the singleton.
                friends = FriendsSingleton.getInstance().friendRequests;
                suggestedFriends = FriendsSingleton.getInstance().friends;
                progressBar.hide();
                // Called last, so the subclass sees both lists set and the bar hidden.
                onFriendsLoaded();

            }
        });
    }

    /**
     * This reloads for the customer whose lists were last loaded, or the current customer if none.
     */
    @Override
    public final void onFollowChanged() {
        //reload data

        loadFriends(loadedCustomerId != null ? loadedCustomerId
                : String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
    }

}
