/*
 * Shows trade listings in a tabbed list: the is_direct_pool extra picks a three-tab set of direct
 * offers or a four-tab set of public trades. selectTab cancels queued requests tagged
 * trade_pool_request, starts the spinner and calls onRefresh, which after a delay sends the
 * request for the current tab. Each response goes to sortAndDisplay, which groups items under
 * header rows and builds a fresh adapter, or shows that tab's empty view. On public tab 0 the
 * All/Need semi-tab switches between every pool trade and the trades listing a card the user
 * lacks. Search matches are buffered item by item and shown when the search finishes.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.tradingAdapters.TradeItemRecyclerAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import callbacks.OnGeneralErrorDismiss;
import callbacks.OnTextChangedComplete;

import com.android.volley.Response;

import customUi.GeneralCustomTabView;
import customUi.GeneralSemiTabUi;
import customUi.tradingCustomViews.TradePoolRefreshUI;

import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;
import helpers.VTSearch;

import http.trade.GetMeCompletedListings;
import http.trade.GetMeCompletedOffers;
import http.trade.GetMeListingsBidOn;
import http.trade.GetMeOffersMade;
import http.trade.GetMeOffersReceived;
import http.trade.GetTradeMeListings;
import http.trade.GetTradePoolWithID;

import java.util.ArrayList;

import model.GenericTradeItem;
import model.TradeCard;
import model.TradePool;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class TradePoolActivity extends BaseActivity implements
        TradeItemRecyclerAdapter.OnTradeItemDeletedListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        OnTextChangedComplete,
        GeneralSemiTabUi.OnGeneralSemiTabClickListener,
        TradePoolRefreshUI.OnTradePoolRefreshCompleteListener {
    static final String TAG = TradePoolActivity.class.getSimpleName();
    public static final String DISPLAY_STATE_KEY = TAG + "_display_state";
    /**
     * Intent extra holding the tab index to open with; it defaults to 0 and is applied in
     * onResume.
     */
    public static final String SELECT_STATE_KEY = TAG + "_select_state";
    SwipeRefreshLayout swipeRefresh;
    private FrameLayout emptyStateView;
    private LinearLayoutManager layoutManager;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    VTSearch search;
    private TradePoolRefreshUI refreshUi;
    private LinearLayout refreshContainer;
    private GeneralSemiTabUi semiTabUi;
    private View[] tabViews;
    private String[] tabTitles;
    private TradeItemRecyclerAdapter adapter;
    /**
     * Every trade from the last pool response; needItems is the subset rebuilt from it by
     * updateNeedItems.
     */
    ArrayList<GenericTradeItem> allItems = new ArrayList<>();
    ArrayList<GenericTradeItem> needItems = new ArrayList<>();
    /**
     * Search matches collect here through onTextChanged until onTextChangeFinished shows them and
     * starts a fresh list.
     */
    private ArrayList<GenericTradeItem> pendingAllItems = new ArrayList<>();
    private ArrayList<GenericTradeItem> pendingNeedItems = new ArrayList<>();
    /**
     * Index of the current tab. The delayed onRefresh runnable and the response listeners read it
     * when they run, so it decides both which request is sent and how the result is grouped.
     */
    private int selectedTab = 0;

    boolean isDirectPool = false;

    /**
     * Created with the activity, so it posts to the main thread; onDestroy removes its pending
     * callbacks so a delayed request cannot fire after the screen is gone.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * Which semi-tab filter is active: both start false, onCreate sets All, and the click handlers
     * keep at most one true. selectTab does not reset them, so they also route search matches on
     * tabs other than 0.
     */
    boolean isAllTabSelected = false;
    boolean isNeedTabSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDefaultTopBar();
        hideTopBarMenu();
        topBar.clear();

        Intent intent = getIntent();
        isDirectPool = intent.getBooleanExtra("is_direct_pool", false);
        // Only stored here; onResume applies it through selectTab.
        selectedTab =intent.getIntExtra(SELECT_STATE_KEY, 0);

        int tabTitlesResourceId = isDirectPool ? R.array.activity_trade_pool_direct_tab_titles
                : R.array.activity_trade_pool_public_tab_titles;

        // The array must hold at least three titles for the direct pool and four for the public
        // pool, because the tab views below index into it.
        tabTitles = getResources().getStringArray(tabTitlesResourceId);

        final View rootView = inflateContent(R.layout.activity_trade_pool);
        swipeRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.activity_trade_pool_swipe_refresh_layout);
        tabLayout = (TabLayout) rootView.findViewById(R.id.activity_trade_pool_tablayout);
        refreshUi = (TradePoolRefreshUI) rootView.findViewById(R.id.activity_trade_pool_refresh_bt);
        refreshContainer = (LinearLayout) rootView.findViewById(R.id.activity_trade_pool_refresh_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_trade_pool_recycler_one);

        semiTabUi = (GeneralSemiTabUi) rootView.findViewById(R.id.trade_pool_semi_tab_ui);
        semiTabUi.setOnGeneralSemiTabClickListener(this);
        semiTabUi.allButton.setText(semiTabUi.getContext().getResources().getString(R.string.general_semi_tab_all));
        semiTabUi.haveButton.setVisibility(View.GONE);
        semiTabUi.needButton.setText(semiTabUi.getContext().getResources().getString(R.string.general_semi_tab_need));
        semiTabUi.hideFilterIcon();
        semiTabUi.layoutIndicatorIcon.setVisibility(View.GONE);
        // The All filter starts selected, matching the flag set next.
        semiTabUi.selectAll();
        isAllTabSelected = true;

        emptyStateView = (FrameLayout) rootView.findViewById(R.id.activity_trade_pool_empty_state_view);

        // Only the public pool shows the refresh container and receives onPoolIdChanged.
        if (isDirectPool) {
            refreshContainer.setVisibility(View.GONE);
            setTopBarTitle("Direct Trades");
        } else {
            refreshUi.setOnTradePoolRefreshCompleteListener(this);
            setTopBarTitle("Public Trades");
        }


        if (isDirectPool) {
            tabViews = new View[]{
                    new GeneralCustomTabView(this, R.drawable.made_nav_icon, R.drawable.made_nav_icon_default, tabTitles[0]),
                    new GeneralCustomTabView(this, R.drawable.recieved_nav_icon, R.drawable.recieved_nav_icon_default, tabTitles[1]),
                    new GeneralCustomTabView(this, R.drawable.complete_nav_icon, R.drawable.complete_nav_icon_default, tabTitles[2])
            };
            for (int i = 0; i < tabViews.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab, i);
                tabLayout.getTabAt(i).setCustomView(tabViews[i]);
                // Each custom tab view forwards taps to onClick, which maps them to selectTab, so
                // a tap reloads data and does not only move the tab indicator.
                tabViews[i].setOnClickListener(this);
            }

        } else {
            tabViews = new View[]{
                    new GeneralCustomTabView(this, R.drawable.trade_pool_nav_icon, R.drawable.trade_pool_nav_icon_default, tabTitles[0]),
                    new GeneralCustomTabView(this, R.drawable.listed_nav_icon, R.drawable.listed_nav_icon_default, tabTitles[1]),
                    new GeneralCustomTabView(this, R.drawable.bids_nav_icon, R.drawable.bids_nav_icon_default, tabTitles[2]),
                    new GeneralCustomTabView(this, R.drawable.complete_nav_icon, R.drawable.complete_nav_icon_default, tabTitles[3])
            };
            for (int i = 0; i < tabViews.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab, i);
                tabLayout.getTabAt(i).setCustomView(tabViews[i]);
                tabViews[i].setOnClickListener(this);
            }
        }


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, swapping in a new adapter on every load redraws the list without
        // animating the change.
        recyclerView.setItemAnimator(null);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_blue),
                getResources().getColor(R.color.swipe_refresh_green),
                Color.BLACK);


        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = getSearchEditText();
        builder.clearButton = getSearchCancelButton();
        builder.searchType = 11;
        // Starts empty; each loaded or filtered list is assigned to search.items before it is
        // shown.
        builder.items = new ArrayList<>();
        search = builder.build();
        search.attachTextWatcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's queue so selection runs after the views are laid out. Every resume
        // reloads the current tab.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                selectTab(selectedTab);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending delayed request; the next line cancels queued requests carrying the
        // trade_pool_request tag.
        refreshHandler.removeCallbacksAndMessages(null);
        VolleyManager.getInstance();
        VolleyManager.getRequestQueue().cancelAll("trade_pool_request");

        if (adapter != null) {
            adapter.release();
        }
        // Holders are recycled after the adapter is released, then the adapter and error listener
        // references are cleared.
        recycleViewHolders();
        adapter = null;
        errorListener = null;
    }

    /**
     * Visits only the children currently attached to the layout manager and recycles each
     * TradeItemViewHolder. It runs before every adapter replacement.
     */
    private void recycleViewHolders() {
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            final RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(layoutManager.getChildAt(i));
            if (childViewHolder instanceof TradeItemRecyclerAdapter.TradeItemViewHolder) {
                ((TradeItemRecyclerAdapter.TradeItemViewHolder) childViewHolder).recycle();
            }
        }
    }

    public final void selectTab(int index) {
        // The pool refresh control is shown only on tab 0 of the public pool.
        refreshContainer.setVisibility(!isDirectPool && index == 0 ? View.VISIBLE : View.GONE);
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        VolleyManager.getInstance();
        // Canceling first keeps a slow response for the previous tab from arriving after
        // selectedTab changes and being grouped under the new tab's rules.
        VolleyManager.getRequestQueue().cancelAll("trade_pool_request");
        hideSearch();
        selectedTab = index;
        tabLayout.getTabAt(index).select();
        // The spinner is switched on before onRefresh; the response, the empty state or the error
        // dismissal switches it off.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * Used by every tab except public tab 0, which has its own pool listener. The filtered list
     * goes into search.items so that search and deletion work on exactly what is displayed.
     * Example: a direct tab 2 response of 5 items with 3 successful shows 3 rows.
     */
    final Response.Listener<ArrayList<GenericTradeItem>> createResponseListener() {
        return new Response.Listener<ArrayList<GenericTradeItem>>() {
            @Override
            public void onResponse(ArrayList<GenericTradeItem> response) {
                ArrayList<GenericTradeItem> dataListResult;
                // Completed direct offers only list the successful ones
                if (isDirectPool && selectedTab == 2) {
                    dataListResult = new ArrayList<>();
                    for (GenericTradeItem dataItem : response) {
                        if (dataItem.isSuccessful()) {
                            dataListResult.add(dataItem);
                        }
                    }
                } else {
                    dataListResult = response;
                }
                search.items = dataListResult;
                sortAndDisplay(dataListResult);
                swipeRefresh.setRefreshing(false);
            }
        };
    }

    /**
     * Returns the list as displayed, headers included, or a new empty list when there was nothing
     * to show. A null or empty input takes the empty-state branch.
     */
    private ArrayList<GenericTradeItem> sortAndDisplay(ArrayList<GenericTradeItem> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);


            // && binds tighter than ||, so this is direct tabs 0 and 1, or public tab 0. These get
            // a plain list with category 0 and no headers.
            if (isDirectPool && selectedTab != 2 || !isDirectPool && selectedTab == 0) {
                if (adapter != null)  adapter.release();
                recycleViewHolders();
                adapter = new TradeItemRecyclerAdapter(this, dataList, this, 0);
                recyclerView.setAdapter(adapter);

            } else if (!isDirectPool && selectedTab != 3) {
                final ArrayList<GenericTradeItem> oldList = new ArrayList<>();
                final ArrayList<GenericTradeItem> newList = new ArrayList<>();
                for (GenericTradeItem dataItem : dataList) {
                    if (dataItem.getEndTime() < System.currentTimeMillis()) {
                        oldList.add(dataItem);
                    } else {
                        newList.add(dataItem);
                    }
                }

                GenericTradeItem oldTitleItem = null;
                GenericTradeItem newTitleItem = null;

                // Tab 1 takes the listed header strings and tab 2 the bids strings; each header
                // item carries its group's size, and a group with no items gets no header.
                if (selectedTab == 1) {
                    if (oldList.size() > 0) {
                        oldTitleItem = new GenericTradeItem(getResources()
                                .getString(R.string.trade_list_listed_parent_view_one),
                                oldList.size());
                    }
                    if (newList.size() > 0) {
                        newTitleItem = new GenericTradeItem(getResources()
                                .getString(R.string.trade_list_listed_parent_view_two),
                                newList.size());
                    }

                } else {
                    if (oldList.size() > 0) {
                        oldTitleItem = new GenericTradeItem(getResources()
                                .getString(R.string.trade_list_bids_parent_view_one),
                                oldList.size());
                    }
                    if (newList.size() > 0) {
                        newTitleItem = new GenericTradeItem(getResources()
                                .getString(R.string.trade_list_bids_parent_view_two),
                                newList.size());
                    }
                }

                // Headers are inserted before the lists are joined, so each one sits at the top of
                // its own group.
                if (oldTitleItem != null) {
                    oldList.add(0, oldTitleItem);
                }
                if (newTitleItem != null) {
                    newList.add(0, newTitleItem);
                }
                oldList.addAll(newList);
                dataList = oldList;

                // Only tabs 1 and 2 reach this branch, so category is 1 or 2 here and the initial
                // 0 is never used.
                int category = 0;
                if (selectedTab == 1) {
                    category = 1;
                } else if (selectedTab == 2) {
                    category = 2;
                }

                if (adapter != null)  adapter.release();
                recycleViewHolders();
                adapter = new TradeItemRecyclerAdapter(this, oldList, this, category);
                recyclerView.setAdapter(adapter);

            } else {
                final ArrayList<GenericTradeItem> oldList = new ArrayList<>();
                final ArrayList<GenericTradeItem> newList = new ArrayList<>();
                for (GenericTradeItem dataItem : dataList) {
                    new StringBuilder("sortAndDisplayDataList: end time == ").append(dataItem.getEndTime());

                    // Trades that ended within the last 24 hours count as new
                    if (System.currentTimeMillis() - dataItem.getEndTime() < 86400000) {
                        oldList.add(dataItem);
                    } else {
                        newList.add(dataItem);
                    }
                }

                // oldList holds the recent items and gets the trade_complete_new header, and the
                // joined list puts it first.
                if (oldList.size() > 0) {
                    oldList.add(0, new GenericTradeItem(getResources().getString(R.string.trade_complete_new), oldList.size()));
                }
                if (newList.size() > 0) {
                    newList.add(0, new GenericTradeItem(getResources().getString(R.string.trade_complete_old), newList.size()));
                }

                oldList.addAll(newList);
                if (adapter != null)  adapter.release();
                recycleViewHolders();
                adapter = new TradeItemRecyclerAdapter(this, oldList, this, 0);
                recyclerView.setAdapter(adapter);
                dataList = oldList;
            }

            recyclerView.setVisibility(View.VISIBLE);

        } else {
            int index = selectedTab;
            recyclerView.setVisibility(View.GONE);
            View emptyStateView;

            if (!isDirectPool && index == 0) {
                emptyStateView = new View(this);
            } else if (!isDirectPool && index == 1) {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_trade_list, null, false);
            } else if (!isDirectPool && index == 2) {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_trade_bids, null, false);
            } else if (!isDirectPool && index == 3) {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_trade_complete, null, false);
            } else if (index == 0) {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_offer_made, null, false);
            } else if (index == 1) {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_offer_received, null, false);
            } else {
                emptyStateView = LayoutInflater.from(this).inflate(R.layout.layout_empty_offer_complete, null, false);
            }
            // Earlier empty views are removed so repeated loads do not stack them.
            this.emptyStateView.removeAllViews();
            this.emptyStateView.addView(emptyStateView);
            this.emptyStateView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            dataList = new ArrayList<GenericTradeItem>();
        }
        return dataList;
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by the tag of their custom view, so each tab view needs a distinct
        // non-null tag; an untagged view is ignored.
        if (v.getTag() != null) {
            if (v.getTag().equals(tabViews[0].getTag())) {
                selectTab(0);
            } else if (v.getTag().equals(tabViews[1].getTag())) {
                selectTab(1);
            } else if (v.getTag().equals(tabViews[2].getTag())) {
                selectTab(2);
            } else if (!isDirectPool && v.getTag().equals(tabViews[3].getTag())) {
                selectTab(3);
            }
        }
    }

    @Override
    public final void onPoolIdChanged() {
        if (!isDirectPool && selectedTab == 0) {
            selectTab(0);
        }
    }

    private void hideSearch() {
        if (topBar.getSearchContainer().getVisibility() == View.VISIBLE) {
            topBar.getSearchContainer().setVisibility(View.GONE);
            topBar.getSearchEditTv().setText("");
            hideKeyboard2();
        }
    }

    @Override
    public final void onTextChanged(Object result) {
        GenericTradeItem item = (GenericTradeItem) result;
        if (isAllTabSelected) {
            pendingAllItems.add(item);
        } else if (isNeedTabSelected) {
            pendingNeedItems.add(item);
        }
    }

    @Override
    public final void onTextChangeFinished() {
        // Shows the buffered matches through the normal grouping; with no matches sortAndDisplay
        // shows the empty view. The buffer is then replaced for the next search.
        if (isAllTabSelected) {
            sortAndDisplay(pendingAllItems);
            pendingAllItems = new ArrayList<>();
        } else if (isNeedTabSelected) {
            sortAndDisplay(pendingNeedItems);
            pendingNeedItems = new ArrayList<>();
        }
    }

    // Requests the data of the selected tab after a short delay
    @Override
    public final void onRefresh() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while data loads.
        recyclerView.setVisibility(View.INVISIBLE);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, 800 ms later, so a tab switch in the meantime sends
                // the newly selected tab's request.
                final int dataSource = selectedTab;
                if (!isDirectPool) {
                    if (dataSource == 0) {
                        // The pool to load comes from shared preferences, the same value whose
                        // change triggers onPoolIdChanged.
                        final String id = SharedPrefsHelper.getTradePoolId();
                        GetTradePoolWithID req2 = new GetTradePoolWithID(id, new Response.Listener<TradePool>() {
                            @Override
                            public void onResponse(TradePool response) {
                                new StringBuilder("trade size = ").append(response.getTrades().size());
                                // The pool response replaces allItems and rebuilds needItems, then
                                // shows whichever filter is active.
                                allItems = response.getTrades();
                                updateNeedItems();

                                if (isAllTabSelected) {
                                    search.items = allItems;
                                    sortAndDisplay(allItems);
                                } else if (isNeedTabSelected) {
                                    search.items = needItems;
                                    sortAndDisplay(needItems);
                                }
                                swipeRefresh.setRefreshing(false);
                            }
                        }, errorListener);
                        VolleyManager.getInstance();
                        VolleyManager.addToRequestQueue(req2);


                    } else if (dataSource == 1) {

                        GetTradeMeListings req = new GetTradeMeListings(createResponseListener(), errorListener);
                        VolleyManager.getInstance();
                        VolleyManager.addToRequestQueue(req);
                    } else if (dataSource == 2) {

                        GetMeListingsBidOn req = new GetMeListingsBidOn(createResponseListener(), errorListener);
                        VolleyManager.getInstance();
                        VolleyManager.addToRequestQueue(req);

                    } else if (dataSource == 3) {

                        GetMeCompletedListings req = new GetMeCompletedListings(createResponseListener(), errorListener);
                        VolleyManager.getInstance();
                        VolleyManager.addToRequestQueue(req);
                    }
                } else if (dataSource == 0) {
                    GetMeOffersMade req = new GetMeOffersMade(createResponseListener(), errorListener);
                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(req);

                } else if (dataSource == 1) {
                    GetMeOffersReceived req = new GetMeOffersReceived(createResponseListener(), errorListener);
                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(req);

                } else if (dataSource == 2) {
                    GetMeCompletedOffers req = new GetMeCompletedOffers(createResponseListener(), errorListener);
                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(req);
                }
            }
        }, 800);
    }

    /**
     * Built when the activity is constructed and shared by every request; dismissing the error
     * only stops the spinner.
     */
    Response.ErrorListener errorListener = GenericErrorSnackBarHelper.createErrorListener(this, new OnGeneralErrorDismiss() {
        @Override
        public final void onErrorDismissed() {
            swipeRefresh.setRefreshing(false);
        }
    });

    @Override
    public final void onItemDeleted(String deletedItemId) {
        new StringBuilder("onItemDeleted: search list size == ").append(search.items.size());
        int deletedItemIndex = -1;
        for (int i = 0; i < search.items.size(); i++) {
            GenericTradeItem dataItem = (GenericTradeItem) search.items.get(i);
            if (dataItem.getListingId().equals(deletedItemId)) {
                deletedItemIndex = i;
                break;
            }
        }

        if (deletedItemIndex != -1) {
            search.items.remove(deletedItemIndex);
            sortAndDisplay((ArrayList<GenericTradeItem>) search.items);
        }
    }

    // Collects the trades that list at least one card the user doesn't have
    final void updateNeedItems() {
        // Example: a trade listing cards A and B when the user holds only A is added, because B is
        // missing. A trade with no listed cards keeps the flag true and is left out.
        needItems.clear();
        for (GenericTradeItem item : allItems) {
            boolean usersCardsContainsAllListedCards = true;
            for (TradeCard dataItem : item.getListedCardModelIds()) {
                if (!UserHaveCardHolderSingleton.getInstance().hasCardEntry(dataItem.getCmid())) {
                    usersCardsContainsAllListedCards = false;
                    break;
                }
            }
            if (!usersCardsContainsAllListedCards) {
                needItems.add(item);
            }
        }
    }

    @Override
    public final void onAllClicked() {
        semiTabUi.selectAll();
        isAllTabSelected = true;
        isNeedTabSelected = false;
        new StringBuilder("onAllBtClick: All trade pool items size: ").append(allItems.size());
        new StringBuilder("onAllBtClick: Need items size: ").append(needItems.size());
        hideSearch();
        search.items = allItems;
        sortAndDisplay(allItems);
    }

    @Override
    public final void onHaveClicked() {

    }

    @Override
    public final void onNeedClicked() {
        semiTabUi.selectNeed();
        isAllTabSelected = false;
        isNeedTabSelected = true;
        // needItems is rebuilt from allItems first, so the filter reflects the current card
        // holdings.
        updateNeedItems();
        new StringBuilder("onNeedBtClick: All trade pool items size: ").append(allItems.size());
        new StringBuilder("onNeedBtClick: Need items size: ").append(needItems.size());
        hideSearch();
        search.items = needItems;
        sortAndDisplay(needItems);
    }
}
