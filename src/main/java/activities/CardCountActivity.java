/*
 * Lists card counts for the collections of one album, with a row of equal-width tabs, one tab per
 * album. Albums come from DataHolderSingleton: if DataManager is already loaded they are used at
 * once; otherwise a progress bar shows and this screen waits as the DataManager callback. Choosing
 * a tab rebuilds the reversed collection list and a new adapter. Expanding a collection row
 * requests its card counts and hands them to the adapter for that row.
 */
package activities;

import adapters.CardCountExpandableAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import customUi.VtProgressBar;
import customUi.tradingCustomViews.TradeItemButton;

import data.DataHolderSingleton;
import data.DataManager;

import helpers.GenericErrorSnackBarHelper;

import http.GetCollectionCardCountRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import model.Album;
import model.Collection;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class CardCountActivity extends BaseActivity implements View.OnClickListener,
        ExpandableRecyclerAdapter.ExpandCollapseListener, DataManager.Callback {

    CardCountExpandableAdapter adapter;
    private VtProgressBar progressBar;
    private LinearLayout semiTabContainer;
    private ArrayList<Album> albums;
    private ArrayList<Collection> collections;
    private RecyclerView recyclerView;
    private List<TradeItemButton> tabButtons;
    /**
     * Defaults to 0, so the first album is shown until a tab is chosen; it indexes both albums and
     * tabButtons.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_card_count);
        tabButtons = new ArrayList<>();
        semiTabContainer = (LinearLayout) findViewById(R.id.semi_tab_container);
        recyclerView = (RecyclerView) findViewById(R.id.card_count_recycler_view);

        topBar.setBlackBackground().showCloseIcon().hideIconsContainer().setTitleHtml("Card Count (CC)");
        showDefaultTopBar();
        hideTopBarMenu();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration makes rows updated with counts redraw at once, without the
        // default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Loaded data is used right away; otherwise onLoadFinished runs later through the
        // DataManager callback.
        if (DataManager.loaded)  {
            onLoadFinished();
        } else {
            progressBar = (VtProgressBar) findViewById(R.id.vt_progress_bar);
            if (progressBar != null) {
                progressBar.show();
            }
            DataManager.setCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling adapter and recyclerView is what the null checks in onLoadFinished and in the
        // count response rely on to skip work after destroy.
        super.onDestroy();
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
        if (collections != null) {
            collections.clear();
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    private void setupAdapter() {
        // A new adapter is built each time the collections list is replaced, and the expand
        // listener is set on each one.
        adapter = new CardCountExpandableAdapter(collections, this);
        recyclerView.setAdapter(adapter);
        adapter.expandCollapseListener = this;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabButtons.size(); i++) {
            // Tags are the boxed Integers set by setTag(i) in onLoadFinished, and v is one of
            // those tabs, so the reference comparison matches its own tag. Tapping the already
            // selected tab changes nothing.
            if (tabButtons.get(i).getTag() == v.getTag() && selectedIndex != i) {
                selectedIndex = i;

                for (int f = 0; f < tabButtons.size(); f++) {
                    // !(selectedIndex != f) equals selectedIndex == f, so only the chosen tab ends
                    // up selected.
                    tabButtons.get(f).setSelected(!(selectedIndex != f));
                }
                updateCollections();
                // The old adapter's data is cleared before setupAdapter replaces it.
                adapter.clearData();
                setupAdapter();
            }
        }
    }

    private void updateCollections() {
        // Copies the album's child list before reversing, so the album's own list keeps its order;
        // for example [A, B, C] shows as [C, B, A].
        collections = new ArrayList<>(albums.get(selectedIndex).getChildItemList());
        Collections.reverse(collections);
    }


    @Override
    public final void onLoadFinished() {
        // A load that finishes after onDestroy finds recyclerView null and changes nothing.
        if (recyclerView == null) {
            return;
        }
        if ((progressBar != null)) {
            progressBar.hide();
        }
        // The album list is shared with the singleton, not copied.
        albums = DataHolderSingleton.getInstance().albums;
        updateCollections();
        setupAdapter();
        semiTabContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < albums.size(); i++) {

            // For "Series Two Gold", lastIndexOf(" ") finds the last space and the tab reads
            // "Gold"; a name without spaces gives -1 + 1 = 0, so the whole name is kept.
            String name = albums.get(i).getHeader().getName();

            // Keep only the last word of the album name
            name = name.substring(name.lastIndexOf(" ")+1);

            TradeItemButton tab = new TradeItemButton(this, null, name);

            // Width 0 with weight 1 on every tab splits the row equally; for example, four albums
            // get a quarter each.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            tab.setTag(i);
            tab.setLayoutParams(param);
            tab.setOnClickListener(this);
            semiTabContainer.addView(tab);
            tabButtons.add(tab);
        }
        // Marks the tab whose album supplied the collections just shown.
        tabButtons.get(selectedIndex).setSelected(true);
    }

    @Override
    public final void onListItemExpanded(final int position) {
        new StringBuilder("onListItemExpanded() called with: position = [").append(position).append("]");
        final String collectionId = collections.get(position).getId();
        Request request = new GetCollectionCardCountRequest(collectionId,
                new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                HashMap counts = (HashMap) response;
                if (adapter != null) {
                    adapter.setCardCounts(collectionId, position, counts);
                }
            }
        }, GenericErrorSnackBarHelper.createErrorListener(this, null));

        // Same policy as the other requests here: one attempt with a two-minute timeout and no
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public final void onListItemCollapsed(int position) {
        new StringBuilder("onListItemCollapsed() called with: position = [").append(position).append("]");
    }
}
