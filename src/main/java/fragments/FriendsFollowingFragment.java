/*
 * Shows the customers that a customer id follows, bound to FriendsSingleton.friendRequests.
 * onResume calls the inherited loadFriends. onFriendsLoaded sets up the add-friend button, the
 * empty state and a FriendsFollowingAdapter over friendRequests. When listType is 0, the button is
 * shown and a scroll listener hides it while scrolling down and brings it back on scroll up; when
 * listType is 1, the button stays hidden. Search over the same friendRequests list buffers matches
 * in onTextChanged and shows them through a new adapter in onTextChangeFinished. refresh and
 * updateEmptyState read the inherited friends field, which refresh points at friendRequests.
 */
package fragments;

import activities.BaseActivity;

import adapters.friendsAdapters.FriendsFollowingAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import callbacks.OnEmptyStateListener;
import callbacks.OnTextChangedComplete;

import helpers.VTSearch;

import java.util.ArrayList;

import model.Friend;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.FriendsSingleton;

/**
 * Displays all the people that the customer is following
 */

public class FriendsFollowingFragment extends FriendsFollowFragment implements OnEmptyStateListener, OnTextChangedComplete {

    /**
     * Bundle keys shared by newInstance and onCreateView; both sides must agree on them.
     */
    private final static String TYPE = "type";
    private final static String CUST_ID = "custId";
    private final String logTag = FriendsFollowingFragment.class.getSimpleName();
    protected String customerId;
    private int listType;
    private FriendsFollowingAdapter adapter;
    private FriendsFollowingAdapter newAdapter;
    /**
     * Buffer for the current search's matches, handed to a new adapter when the search finishes.
     */
    private ArrayList<Friend> friendsList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * True when customerId differs from the signed-in customer's id. It is set in onFriendsLoaded
     * and passed to each adapter built here.
     */
    private boolean isOtherCustomer = false;
    /**
     * Created once and then kept, so the very same instance can be removed before it is added
     * again on each load.
     */
    private RecyclerView.OnScrollListener addButtonScrollListener;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @param customerId the id of the customer of this list
     * @param listType   the type of list
     * @return A new instance of fragment FriendsFollowingFragment.
     */
    public static FriendsFollowingFragment newInstance(String customerId, int listType) {
        FriendsFollowingFragment fragment = new FriendsFollowingFragment();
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
            // With no id argument this falls back to the signed-in customer's id as a string, and
            // listType defaults to -1.
            customerId = getArguments().getString(CUST_ID, String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        }
        friendsList = new ArrayList<>();
        EditText editText = ((BaseActivity) getActivity()).getSearchEditText();
        ImageView clearButton = ((BaseActivity) getActivity()).getSearchCancelButton();

        VTSearch.Builder searchBuilder = new VTSearch.Builder(this);
        searchBuilder.editText = editText;
        searchBuilder.clearButton = clearButton;
        searchBuilder.searchType = 6;
        searchBuilder.items = FriendsSingleton.getInstance().friendRequests;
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
            // Compares strings, so customerId "42" and signed-in id 42 count as the same customer
            // and isOtherCustomer becomes false.
            isOtherCustomer = !customerId.equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));

            // Any other listType, including the -1 default, leaves the button's visibility as it
            // was.
            if (listType == 1) {
                addFriendButton.setVisibility(View.GONE);
            } else if (listType == 0) {
                if (addFriendButton.getVisibility() == View.GONE) {
                    addFriendButton.setVisibility(View.VISIBLE);
                }
                if (addButtonScrollListener == null) {
                    addButtonScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // dy is the vertical scroll change: positive while scrolling toward
                            // the end of the list, negative while scrolling back. A change of 0
                            // leaves the button unchanged.
                            if (dy > 0) {
                                addFriendButton.setVisibility(View.GONE);
                            } else if (dy < 0) {
                                addFriendButton.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                }
                // onFriendsLoaded may run more than once, and addOnScrollListener would stack
                // duplicate registrations. Removing first keeps exactly one.
                recyclerView.removeOnScrollListener(addButtonScrollListener);
                recyclerView.addOnScrollListener(addButtonScrollListener);
            }

            // Runs before the adapter is rebuilt; it only sets visibility and the empty-state
            // texts.
            updateEmptyState();

            /**
             * Create an initial Recycler View
             */
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Binds the same friendRequests list that the search filters, so unfiltered rows and
            // search results share one source.
            adapter = new FriendsFollowingAdapter(isOtherCustomer, listType, this, getActivity(), FriendsSingleton.getInstance().friendRequests, this);
            recyclerView.setAdapter(adapter);
        } catch (IllegalStateException ex) {
            new StringBuilder("init: ").append(ex.getMessage());
        }
    }

    public final void refresh() {
        // Runs before the null check, so the empty state is updated even before any adapter
        // exists. updateEmptyState checks its own views for null.
        updateEmptyState();
        if (recyclerView == null || adapter == null) {
            return;
        }
        friends = FriendsSingleton.getInstance().friendRequests;
        suggestedFriends = FriendsSingleton.getInstance().friends;
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyState() {
        // The null checks let this run before the view is built. Emptiness is judged from the
        // inherited friends list.
        if (recyclerView != null && emptyStateLayout != null) {
            recyclerView.setVisibility(friends.isEmpty() ? View.GONE : View.VISIBLE);
            emptyStateLayout.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Texts change only for another customer's list. For the customer's own list, the title
        // and info keep whatever they already show.
        if (emptyStateTitle != null && emptyStateInfo != null
                && !customerId.equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()))) {
            emptyStateTitle.setText(getResources().getString(R.string.following_friend_empty_state));
            emptyStateInfo.setText(getResources().getString(R.string.following_friend_empty_state_info));
        }
    }

    @Override
    public final void onTextChanged(Object item) {
        Friend friend = (Friend) item;
        // Called once for each search match. The cast assumes the searched items are Friend
        // objects.
        friendsList.add(friend);
    }

    @Override
    public final void onTextChangeFinished() {
        newAdapter = new FriendsFollowingAdapter(isOtherCustomer, listType, this, getActivity(), friendsList, this);
        // Replaced rather than cleared, because newAdapter now holds the old list and clearing it
        // would empty the results on screen.
        friendsList = new ArrayList<>();
        recyclerView.setAdapter(newAdapter);
        newAdapter.notifyDataSetChanged();
    }
}
