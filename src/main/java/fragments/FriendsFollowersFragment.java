/*
 * Shows the followers list for a customer id. onResume calls the inherited loadFriends for that
 * id. onFriendsLoaded chooses between the list and an empty state, then binds a
 * FriendsFollowersAdapter over FriendsSingleton.friends. A VTSearch on the host activity's search
 * box filters that same singleton list: onTextChanged buffers each match, and onTextChangeFinished
 * shows the buffer through a new adapter. refresh points the inherited friends and
 * suggestedFriends fields at the singleton lists and rebinds the unfiltered adapter.
 */
package fragments;

import activities.BaseActivity;

import adapters.friendsAdapters.FriendsFollowersAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import callbacks.OnTextChangedComplete;

import helpers.VTSearch;

import java.util.ArrayList;

import model.Friend;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.FriendsSingleton;

/**
 * Displays a list of a customer's followers
 */

public class FriendsFollowersFragment extends FriendsFollowFragment implements OnTextChangedComplete {
    /**
     * Bundle keys that newInstance writes and onCreateView reads back; both sides must use the
     * same strings.
     */
    private static final String TYPE = "type";
    private static final String CUST_ID = "custId";
    /**
     * Id of the customer whose followers are listed, kept as a string and compared with the
     * signed-in customer's id to tell the customer's own list from someone else's.
     */
    protected String customerId;
    private int listType;
    /**
     * Buffer for the matches of the running search. At the end of each search it is handed to a
     * new adapter and replaced rather than cleared.
     */
    private ArrayList<Friend> friendsList;
    private FriendsFollowersAdapter adapter;
    /**
     * Adapter for the latest search result. The unfiltered adapter stays in adapter, so refresh
     * still notifies it.
     */
    private FriendsFollowersAdapter newAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set in onFriendsLoaded and passed to each adapter built here, including the ones built for
     * search results.
     */
    private boolean isOtherCustomer = false;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @param customerId the id of the customer of this list
     * @param listType   the type of list
     * @return A new instance of fragment FriendsFollowersFragment.
     */
    public static FriendsFollowersFragment newInstance(String customerId, int listType) {
        FriendsFollowersFragment fragment = new FriendsFollowersFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, listType);
        args.putString(CUST_ID, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt(TYPE, -1);
            // With no id argument this falls back to the signed-in customer's id, so signed-in id
            // 42 gives "42" and the checks below treat the list as the customer's own. A missing
            // type gives -1.
            customerId = getArguments().getString(CUST_ID, String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        }
        friendsList = new ArrayList<>();
        EditText editText = ((BaseActivity) getActivity()).getSearchEditText();
        ImageView clearButton = ((BaseActivity) getActivity()).getSearchCancelButton();

        // The search filters the shared followers list, FriendsSingleton.friends. Matches arrive one
        // at a time through onTextChanged, and the batch ends with onTextChangeFinished.
        VTSearch.Builder searchBuilder = new VTSearch.Builder(this);
        searchBuilder.editText = editText;
        searchBuilder.clearButton = clearButton;
        searchBuilder.searchType = 6;
        searchBuilder.items = FriendsSingleton.getInstance().friends;
        VTSearch search = searchBuilder.build();
        search.attachTextWatcher();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFriends(customerId);
    }

    @Override
    public final void onFriendsLoaded() {
        try {
            // The comparison is between strings: customerId "42" and signed-in id 42 give
            // "42".equals("42"), so isOtherCustomer becomes false.
            isOtherCustomer = !customerId.equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));

            addFriendButton.setVisibility(View.GONE);

            // The empty state reads suggestedFriends, while the adapter below reads
            // FriendsSingleton.friends; refresh() points both at the same singleton list.
            if (suggestedFriends.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
                // Another customer's empty list gets the friend wording. The customer's own empty
                // list gets the plain follower wording.
                if (!customerId.equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()))) {
                    emptyStateTitle.setText(getResources().getString(R.string.follower_friend_empty_state));
                    emptyStateInfo.setText(getResources().getString(R.string.follower_friend_empty_state_info));
                } else {
                    emptyStateTitle.setText(getResources().getString(R.string.follower_empty_state));
                    emptyStateInfo.setText(getResources().getString(R.string.follower_empty_state_info));
                }
                emptyStateImage.setImageResource(R.drawable.large_followers_icon);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
            }

            /**
             * Create an initial Recycler View
             */
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Binds the same singleton list that the search filters, so the unfiltered rows and
            // the search results come from one source.
            adapter = new FriendsFollowersAdapter(isOtherCustomer, listType, getActivity(), FriendsSingleton.getInstance().friends, this);
            recyclerView.setAdapter(adapter);


        } catch (IllegalStateException ex) {
            new StringBuilder("init: ").append(ex.getMessage());
        }
    }

    public final void refresh() {
        // Returns early until onFriendsLoaded has created the adapter, or while the view is not
        // built yet.
        if (recyclerView == null || adapter == null) {
            return;
        }
        friends = FriendsSingleton.getInstance().friendRequests;
        suggestedFriends = FriendsSingleton.getInstance().friends;
        // Clearing the pool stops reuse of pooled view holders, so the notify below rebuilds and
        // rebinds every row.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTextChanged(Object item) {
        Friend friend = (Friend) item;
        // Called once for each match while a search runs. The cast assumes the searched items are
        // Friend objects.
        friendsList.add(friend);
    }

    @Override
    public final void onTextChangeFinished() {
        newAdapter = new FriendsFollowersAdapter(isOtherCustomer, listType, getActivity(), friendsList, this);
        // A new buffer is created instead of clearing the old one, because newAdapter now holds
        // that list and clearing it would empty the results on screen.
        friendsList = new ArrayList<>();
        recyclerView.setAdapter(newAdapter);
        newAdapter.notifyDataSetChanged();
    }
}
