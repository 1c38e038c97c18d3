/*
 * Base screen for one album's cards in a three-column grid, with a tab per collection, an
 * all-cards tab, All/Have/Need semi tabs, a search box and optional bucket filters. Views are
 * built only after DataManager has loaded; subclasses supply the content view, both adapters and
 * the loading-state hooks. Album, collection or mode changes usually end in applyFilters, which
 * loads the ids for the current collection and mode and sorts them by the saved preference. It may
 * also run them through the criteria chain, then feeds both adapters and the search.
 * selectedCollectionId "-1" and index -1 mean all collections; -2 means no matching collection.
 */
package activities;

import adapters.GeneralBaseArrayListRecyclerAdapter;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import callbacks.OnTextChangedComplete;

import customUi.AllCardTabUI;
import customUi.GeneralSemiTabUi;
import customUi.GenericEmptyStateUI;
import customUi.HeightAdjustableTabLayout;
import customUi.VtProgressBar;
import customUi.albumCustomViews.AlbumTopBarMidTitleUI;
import customUi.albumCustomViews.GeneralImageTabLayoutTabItemView;

import data.DataHolderSingleton;
import data.DataManager;

import dialog.CollectionAlbumDialogFragment;

import filters.CriteriaCardNo;
import filters.CriteriaController;
import filters.CriteriaDateReceived;
import filters.CriteriaName;
import filters.CriteriaNoOwned;

import helpers.PrefsHelper;
import helpers.SharedPrefsHelper;
import helpers.VTSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.Album;
import model.Collection;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

/**
 * Generic Collection Base Activity to handle displaying the collection.
 */

public abstract class CollectionBaseActivity<E extends GeneralBaseArrayListRecyclerAdapter<String>> extends BaseActivity implements View.OnClickListener, OnTextChangedComplete, GeneralSemiTabUi.OnGeneralSemiTabClickListener, DataManager.Callback, CollectionAlbumDialogFragment.OnFilteredListener {
    private static final String TAG = CollectionBaseActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance of every subclass. It starts at -2 and
     * readIntentExtras overwrites it. showAllCards sets it to -1 and a tab selection sets it to
     * that tab's index.
     */
    protected static int currentCollectionIndex = -2;
    protected AppBarLayout appBarLayout;
    protected RelativeLayout containerLayout;
    protected GenericEmptyStateUI emptyState;
    protected RecyclerView recyclerView;
    /**
     * leftAdapter is attached to the grid first and becomes the semi tab's default adapter;
     * rightAdapter is its alternate. updateAdapters always gives both the same id list.
     */
    protected E leftAdapter, rightAdapter;
    protected GridLayoutManager gridLayoutManager;
    protected View contentView;
    protected AllCardTabUI allCardsTab;
    protected HeightAdjustableTabLayout tabLayout;
    protected VtProgressBar progressBar;
    protected final int collectionRequestCode = 1001;
    protected final int albumRequestCode = 1002;
    protected ArrayList<Album> albums = new ArrayList<>();
    protected ArrayList<String> searchableCardIds = new ArrayList<>();
    /**
     * Gathers the card ids reported during one search pass; onTextChangeFinished shows them and
     * starts a new list.
     */
    protected ArrayList<String> selectedCardIds = new ArrayList<>();
    protected int albumIndex = -1;
    protected int collectionIndex = -1;
    /**
     * Set from outside through setFilterActive. applyFilters clears it when no bucket criterion is
     * chosen.
     */
    protected boolean filterActive = false;
    protected boolean reloadPending = false;
    /**
     * Holds "-1" for all collections or a collection id. setupTabs leaves it at the id of the last
     * tab it creates until showAllCards or a tab selection replaces it. getOwnedCardIds requires
     * it to be non-null.
     */
    protected String selectedCollectionId;
    // Toggles
    protected GeneralSemiTabUi semiTab;
    /**
     * setListMode keeps exactly one of showingAll, showingOwned and showingMissing true.
     * setupViews picks the first mode from cardsOwned.
     */
    protected boolean showingAll, showingOwned, showingMissing, cardsOwned;
    protected VTSearch search;
    protected AlbumTopBarMidTitleUI topBar2;
    /**
     * These two values are compared only in updateEmptyState, where filterResultMode selects the
     * no-results artwork and header.
     */
    protected final int filterResultMode = 100001;
    protected final int normalResultMode = 100002;

    //region Activity Lifecycle Callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so the views created there pick it up.
        applyTheme();

        super.onCreate(savedInstanceState);

        showDefaultTopBar();

        // Extras are read before the data check because setupViews, which may run right below,
        // needs albumIndex, collectionIndex and cardsOwned.
        readIntentExtras();

        // If the data is already loaded, the views are built at once. Otherwise a progress bar is
        // shown and this activity is registered so that onLoadFinished builds them later.
        if (DataManager.loaded) {
            onLoadFinished();
        } else {
            // Show in progress state
            if (baseProgressBar != null) baseProgressBar.show();
            //If this activity implements the DataManager.Callback, set this activity as the callback
            if (this instanceof DataManager.Callback) {
                DataManager.setCallback((DataManager.Callback) this);
            }
        }
    }

    @Override
    protected void onPause() {
        if (taskManager != null) taskManager.cancelAll();
        if (recyclerView != null) recyclerView.destroyDrawingCache();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapters exist only after setupViews, so a resume before loading finishes skips the
        // refresh.
        if (DataManager.loaded && leftAdapter != null && rightAdapter != null) {
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    /**
     * Creates the adapters. Called while the views are set up, after the data manager has loaded the data.
     */
    protected abstract void setupAdapters();

    protected void applyTheme() {
        setTheme(R.style.CollectionPopupStyle);
    }

    protected void readIntentExtras() {
        // Defaults: first album, collection -1 (all collections), not limited to owned cards.
        albumIndex = getIntent().getIntExtra("tag_album_index", 0);
        collectionIndex = getIntent().getIntExtra("tag_collection_index", -1);
        cardsOwned = getIntent().getBooleanExtra("tag_cards_owned", false);
        currentCollectionIndex = collectionIndex;
        albums = DataHolderSingleton.getInstance().albums;
    }

    protected void setupViews() {

        // Picks the initial list mode: Have when launched for owned cards, otherwise All.
        if (cardsOwned) {
            showingOwned = true;
        } else {
            showingAll = true;
        }

        contentView = createContentView();

        //Setup empty state
        emptyState = contentView.findViewById(R.id.album_empty_state);

        // Setup the progress bar
        progressBar = contentView.findViewById(R.id.vt_progress_bar);

        tabLayout = contentView.findViewById(R.id.activity_collection_tablayout);
        recyclerView = contentView.findViewById(R.id.activity_collection_recycler);
        allCardsTab = contentView.findViewById(R.id.activity_collection_all_cards_tab_ui);
        allCardsTab.setOnClickListener(this);

        gridLayoutManager = new GridLayoutManager(this, 3); // 3 columns
        recyclerView.setLayoutManager(gridLayoutManager);

        // the secondary tabs
        semiTab = contentView.findViewById(R.id.activity_collection_semi_tab);

        // For AppBarLayout mechanics
        appBarLayout = contentView.findViewById(R.id.app_bar_layout_container);
        containerLayout = contentView.findViewById(R.id.collection_layout_container);

        // Must run after the grid is found and before the lines below, which attach leftAdapter
        // and hand both adapters to the semi tab.
        setupAdapters();

        // the main content grid
        recyclerView.setAdapter(leftAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(3);
        recyclerView.setDrawingCacheEnabled(false);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        // Hand the grid and its adapters to the semi tabs (All / Have / Need)
        semiTab.recyclerView = recyclerView;
        semiTab.defaultAdapter = leftAdapter;
        semiTab.alternateAdapter = rightAdapter;
        semiTab.layoutManager = gridLayoutManager;
        semiTab.clickListener = this;

        // Set top bar mid view
        if (albums.isEmpty()) albums = DataHolderSingleton.getInstance().albums;
        // When albumIndex falls outside the album list, the exception is printed and topBar2 stays
        // null; onClick checks for that before comparing ids.
        try {
            topBar2 = new AlbumTopBarMidTitleUI(this, albums.get(albumIndex).getHeader().getName());
            topBar2.setOnClickListener(this);
            topBar.addContent(topBar2);
        } catch (IndexOutOfBoundsException e) {
            new StringBuilder("setTopBarMidView: ").append(e.getMessage());
            e.printStackTrace();
        }

        // The search is wired to the base top bar's search field and cancel button. It starts on
        // searchableCardIds; sorting and the owned or missing lists replace its items later.
        VTSearch.Builder builder = new VTSearch.Builder(this);
        builder.editText = getSearchEditText();
        builder.clearButton = getSearchCancelButton();
        builder.searchType = 10;
        builder.items = searchableCardIds;
        search = builder.build();
        search.attachTextWatcher();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

        });

        // The tabs come last because they need the album list and the finished grid. setupTabs
        // posts the first collection selection.
        setupTabs();
    }

    //region Show Album Menu & Change Album
    protected void showAlbumMenu() {
        // Menu item ids are album indexes. The collection-list entry is added without an id, so it
        // shares id 0 with the first album, and the click handler tells them apart by title.
        PopupMenu popupMenu = new PopupMenu(this, topBar2.getTextWrapper());
        for (int i = 0; i < albums.size(); i++) {
            popupMenu.getMenu().add(0, i, 0, albums.get(i).getHeader().getName());
        }
        popupMenu.getMenu().add(getResources().getString(R.string.collection_list_popup_menu));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(getResources().getString(R.string.collection_list_popup_menu))) {
                    showCollectionAlbumDialog();
                } else {
                    // Collection id "-1" makes changeAlbum2 set collectionIndex to -1, so the new
                    // album opens on all collections.
                    changeAlbum2(menuItem.getItemId(), "-1");
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Changes the album and reloads its tabs.
     */
    protected void changeAlbum2(int albumIndex, String collectionId) {
        new StringBuilder("changeAlbum() called with: albumIndex = [").append(albumIndex).append("], collectionId = [").append(collectionId).append("]");
        // The field is set before getCollectionIndex runs, so the id is looked up among the new
        // album's collections. The tabs are then rebuilt for that album. For example,
        // changeAlbum2(2, "-1") makes collectionIndex -1, and the posted task in setupTabs shows
        // all collections.
        this.albumIndex = albumIndex;
        collectionIndex = getCollectionIndex(collectionId);
        tabLayout.removeAllTabs();
        setupTabs();
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_3));
        allCardsTab.setSelected(false);
    }
    //endregion

    //region Private Methods
    private void setupTabs() {
        // A negative albumIndex builds no collection tabs.
        if (albumIndex >= 0) {
            for (int i = 0; i < albums.get(albumIndex).getChildren().size(); i++) {
                TabLayout.Tab collectionTab = tabLayout.newTab();
                GeneralImageTabLayoutTabItemView tabHeader = new GeneralImageTabLayoutTabItemView(this, GeneralUtils.getTeamLogoUrl(albums.get(albumIndex).getChildren(), i));
                // Each tab view carries its collection id as its tag; collectionTabOnClick reads
                // it back from there.
                selectedCollectionId = albums.get(albumIndex).getChildren().get(i).getId();
                tabHeader.setTag(selectedCollectionId);
                collectionTab.setCustomView(tabHeader);
                tabHeader.setOnClickListener(this);
                tabLayout.addTab(collectionTab);

            }
        }
        if (tabLayout.getTabAt(0) != null)
            tabLayout.getTabAt(0).getCustomView().setSelected(false);

        // Posted so the selection runs after the tab layout has taken in the new tabs. For
        // example, -1 shows all collections, -2 does nothing, and 3 selects the fourth tab if it
        // exists.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (collectionIndex == -1) {
                    showAllCollections();
                } else if (collectionIndex != -2) {
                    // Select the tab specified
                    if (tabLayout.getTabAt(collectionIndex) != null) {
                        selectCollectionTab();
                    }
                }
            }
        });
    }
    //endregion

    //region Show All Collections / Change Collection
    protected void showAllCollections() {
        // Switches the semi tab to Have when the screen was opened for owned cards, otherwise to
        // All. It then shows every card and scrolls the tab strip back to its start.
        if (cardsOwned) {
            semiTab.selectHave();
        } else {
            semiTab.selectAll();
        }
        showAllCards();
        tabLayout.smoothScrollTo(0, 0);
    }

    /**
     * Sets the content list to the collection selected.
     */
    protected void selectCollectionTab() {
        // Resets to All mode and fills the grid straight from the collection's card map. No
        // sorting, filters or search are applied here.
        semiTab.selectAll(); // default back
        setListMode(true, false, false);
        tabLayout.getTabAt(collectionIndex).select();
        selectedCollectionId = albums.get(albumIndex).getChildren().get(collectionIndex).getId();
        // Works the index out again from the id, which gives the same value as collectionIndex
        // when the id matches a tab.
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);
        updateTopBarTitle();
        ArrayList<String> allCards = getCardIdsForCollection(collectionIndex);
        updateEmptyState(allCards, normalResultMode);
        updateAdapters(allCards);
    }

    public void updateTopBarTitle() {
        topBar2.setTitle(albums.get(albumIndex).getHeader().getName());
    }
    //endregion

    protected final ArrayList<String> getCardIdsForCollection(int index) {
        // With index -1 this merges the card-number keys of each collection in the album, in
        // collection order; any other index takes one collection's keys. The keys come from
        // HashMaps, so their order within a collection is not defined. For example, collections A
        // {1, 2} and B {3} give three ids for -1. An out-of-range index or a null on the way ends
        // the work and returns what was gathered so far.
        ArrayList<String> result = new ArrayList<>();
        try {
            if (index == -1) {
                for (model.Collection collection :
                        DataHolderSingleton.getInstance().albums.get(albumIndex).getChildren()) {
                    HashMap<String, CM> cardsObtained =
                            DataHolderSingleton.getInstance().cardModelsByCollection.get(collection.getId());
                    if (cardsObtained != null) {
                        for (String cardNo : cardsObtained.keySet()) {
                            result.add(cardNo);
                        }
                    }
                }
            } else {
                String collectionId = albums.get(albumIndex).getChildren().get(index).getId();
                HashMap<String, CM> cardsObtained = DataHolderSingleton
                        .getInstance().cardModelsByCollection.get(collectionId);
                if (cardsObtained != null) {
                    for (Map.Entry entry : cardsObtained.entrySet()) {
                        result.add(entry.getKey().toString());
                    }
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            new StringBuilder("getAllCards: ").append(e.getMessage());

        }
        return result;
    }

    protected final ArrayList<String> getOwnedCardIds() {
        ArrayList<String> result = new ArrayList<>();
        // If examining all cards in all collections (the "All" tab is selected):
        if (selectedCollectionId.equals("-1")) {
            // Consolidate all card ids for the list
            UserHaveCardHolderSingleton haveCardHolder = UserHaveCardHolderSingleton.getInstance();
            for (model.Collection collection : DataHolderSingleton.getInstance().albums.get(albumIndex).getChildren()) {
                if (haveCardHolder.userHaveCardsByCollectionId.containsKey(collection.getId()))
                    for (Map.Entry entry : haveCardHolder.userHaveCardsByCollectionId.get(collection.getId()).entrySet()) {
                        result.add(entry.getKey().toString());
                    }
            }
        } else {
            //Specific collection filters at this point
            result = UserHaveCardHolderSingleton.getInstance().getCmHaveList(selectedCollectionId);
            //Set the search items
            search.items = result;
        }
        return result;
    }

    /**
     * Builds a ListArray of card ids that are inside the filter "Missing"
     */
    protected final ArrayList<String> getMissingCardIds() {
        // Takes every id of the selected collection, or of the whole album for "-1", and keeps
        // those the user lacks. For example, ids [1, 2, 3] with card 2 owned give [1, 3].
        ArrayList<String> result = new ArrayList<>();

        ArrayList<String> allCards = getCardIdsForCollection(getCollectionIndex(selectedCollectionId));

        for (String card : allCards) {
            if (!UserHaveCardHolderSingleton.getInstance().hasCard(card)) {
                result.add(card);
            }

        }
        //Set the search items
        search.items = result;
        return result;
    }

    //region General Semi-tab listener methods
    @Override
    public void onAllClicked() {
        // Each semi-tab handler sets the list mode first, because applyFilters reads it through
        // loadCardIds to choose the source list.
        setListMode(true, false, false);
        semiTab.selectAll();
        applyFilters();
    }

    @Override
    public void onHaveClicked() {
        setListMode(false, true, false);
        semiTab.selectHave();
        applyFilters();
    }

    @Override
    public void onNeedClicked() {
        setListMode(false, false, true);
        semiTab.selectNeed();
        applyFilters();
    }
    //endregion

    //region Adapter Logic
    @Override
    public void onClick(View v) {
        // The album title is checked first and collection tab views are excluded from it. Then
        // comes the all-cards tab, and any other tab view is treated as a collection tab.
        if (topBar2 != null && v.getId() == topBar2.getId() && !(v instanceof GeneralImageTabLayoutTabItemView)) {
            showAlbumMenu();
        } else if (v.getId() == allCardsTab.getId()) {
            showAllCards();
        } else if (v instanceof GeneralImageTabLayoutTabItemView) {
            collectionTabOnClick(v);
        }
    }
    //endregion

    //region filtering logic
    public void showCollectionAlbumDialog() {
        // The dialog gets the current album and collection, and its choice comes back through
        // onFiltered.
        CollectionAlbumDialogFragment.newOwnInstance(albumIndex, selectedCollectionId).show(getSupportFragmentManager(), "CollectionAlbumDialogFragment");
    }

    //endregion

    public final void showAllCards() {
        // The views are not set up yet
        if (tabLayout == null) {
            return;
        }

        // Remembers the old index so that tab's highlight can be cleared. The indicator turns
        // transparent because no real tab is selected while all cards are shown.
        int previousIndex = currentCollectionIndex;
        currentCollectionIndex = -1;
        selectedCollectionId = "-1";
        allCardsTab.setSelected(true);
        if (previousIndex != -1 && tabLayout.getTabAt(previousIndex) != null) {
            tabLayout.getTabAt(previousIndex).getCustomView().setSelected(false);
        }
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        tabLayout.requestLayout();
        updateTopBarTitle();
        applyFilters();
    }

    public void collectionTabOnClick(View v) {
        // Get the collection ID from the tab, assuming that each tab has the collection ID saved to the tag
        selectedCollectionId = (String) v.getTag();
        // Save the old collection index
        int previousIndex = currentCollectionIndex;
        // Get the collection index from all the collections
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);
        allCardsTab.setSelected(false);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_3));
        // If the previously selected collection was all collections
        if (previousIndex == -1 && tabLayout.getTabAt(currentCollectionIndex) != null) {
            // Click the tab (highlight it)
            tabLayout.getTabAt(currentCollectionIndex).select();
            // Select the tab (and the view)
            tabLayout.getTabAt(currentCollectionIndex).getCustomView().setSelected(true);
        } else {
            tabLayout.getTabAt(currentCollectionIndex).select();
        }
        updateTopBarTitle();
        // Filters are rerun only when the tag's id matched a tab of the current album.
        if (currentCollectionIndex != -2) {
            ArrayList<String> allCards = getCardIdsForCollection(currentCollectionIndex);
            //Apply appropriate filters
            applyFilters();
        }
    }

    //region Dialog Fragment Logic

    @Override
    public void onFiltered(int albumIndex, String collectionId) {
        //Save the id of the collection selected
        selectedCollectionId = collectionId;
        // A different album needs its tabs rebuilt, and changeAlbum2 then selects the collection.
        // In the same album, a collection id is treated like a click on its tab, and "-1" shows
        // all cards.
        if (this.albumIndex != albumIndex) {
            changeAlbum2(albumIndex, collectionId);
        } else {
            //get the collection index that the current collection id matches
            int tabIndex = getCollectionIndex(collectionId);

            if (!collectionId.equals("-1")) {
                collectionTabOnClick(tabLayout.getTabAt(tabIndex).getCustomView());
            } else {
                showAllCards();
                tabLayout.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Filters the view with applied filters
     */
    public final void applyFilters() {
        // applySorting always runs first and already pushes the sorted list to the adapters and
        // the search. The criteria chain replaces that result only when the filter is active and
        // at least one bucket criterion is set. If the filter is active but no criterion is set,
        // the list is sorted again and the flag cleared.
        ArrayList<String> filteredCards;

        // Apply saved sort preference to get a list of sorted cards
        ArrayList<String> sortedCards = applySorting();
        if (filterActive) {
            if (semiTab.bookmarksCriteria == null && semiTab.wishlistCriteria == null && semiTab.tradeBucketCriteria == null && semiTab.newCriteria == null && semiTab.unlockedCriteria == null && semiTab.duplicatesCriteria == null) {
                // No explicit bucket choices => treat filter as CLEARED
                sortedCards = applySorting();
                filterActive = false;
            } else {

                CriteriaController criteriaController = new CriteriaController();
                criteriaController.primaryCriteria = semiTab.getBookmarksCriteria();
                criteriaController.secondaryCriteria = semiTab.getWishlistCriteria();
                criteriaController.tertiaryCriteria = semiTab.getTradeBucketCriteria();
                criteriaController.quaternaryCriteria = semiTab.getNewCriteria();
                criteriaController.quinaryCriteria = semiTab.getUnlockedCriteria();
                criteriaController.senaryCriteria = semiTab.getDuplicatesCriteria();

                new StringBuilder("create: Bookmarks is ").append(criteriaController.primaryCriteria);
                new StringBuilder("create: Wishlist is ").append(criteriaController.secondaryCriteria);
                new StringBuilder("create: Trade bucket is ").append(criteriaController.tertiaryCriteria);
                new StringBuilder("create: New is ").append(criteriaController.quaternaryCriteria);
                new StringBuilder("create: Unlocked is ").append(criteriaController.quinaryCriteria);
                new StringBuilder("create: Duplicates is ").append(criteriaController.senaryCriteria);

                // All six criteria go into the chain in a fixed order, including any that are
                // null.
                criteriaController.criteriaChain.add(criteriaController.primaryCriteria);
                criteriaController.criteriaChain.add(criteriaController.secondaryCriteria);
                criteriaController.criteriaChain.add(criteriaController.tertiaryCriteria);
                criteriaController.criteriaChain.add(criteriaController.quaternaryCriteria);
                criteriaController.criteriaChain.add(criteriaController.quinaryCriteria);
                criteriaController.criteriaChain.add(criteriaController.senaryCriteria);


                filteredCards = criteriaController.filter(sortedCards);
                // filterResultMode makes an empty result show the no-results-for-filter artwork
                // and header.
                updateEmptyState(filteredCards, filterResultMode);
                updateAdapters(filteredCards);
                // Runs the search again so a query already typed also narrows the filtered list.
                applySearch(filteredCards);
            }
        }
    }
    //endregion

    //region Sorting filter logic
    private ArrayList<String> applySorting() {
        // A stored ascending value of 1 means ascending and any other value means descending. Sort
        // index 0 to 3 picks name, number, date or count owned; any other index gives an empty
        // list. For example, index 1 with ascending 0 sorts by card number descending.
        boolean asc = true;
        int sortIndex = SharedPrefsHelper.getSortPref();
        int sortAscending = SharedPrefsHelper.getSortAscending();

        asc = sortAscending == 1;
        // Get all cards
        ArrayList<String> allCards = loadCardIds();


        ArrayList<String> result = new ArrayList<>();

        // Switch the preferences
        switch (sortIndex) {
            case 0: // Name
                CriteriaName sortName = new CriteriaName(asc);
                result = sortName.filter(allCards);
                break;
            case 1: // Number
                CriteriaCardNo carCriteria = new CriteriaCardNo(asc);
                result = carCriteria.filter(allCards);
                break;

            case 2: // Date
                CriteriaDateReceived dateCriteria = new CriteriaDateReceived(asc);
                result = dateCriteria.filter(allCards);
                break;

            case 3: // # Owned
                CriteriaNoOwned ownedCriteria = new CriteriaNoOwned(asc);
                result = ownedCriteria.filter(allCards);
                break;
        }
        //Set the search items
        search.items = result;
        // Redraw cards
        updateAdapters(result);
        applySearch(result);
        return result;
    }

    public ArrayList<String> loadCardIds() {
        ArrayList<String> allCards = new ArrayList<>();
        // The list mode picks the source; if none of the three flags is set, the result is empty.
        // The empty state is updated in normal mode before returning.
        if (showingAll) {
            // Get ALL card ids of the selected collection
            allCards = getCardIdsForCollection(currentCollectionIndex);

        } else if (showingOwned) {
            // Get owned cards of the selected collection
            allCards = getOwnedCardIds();
        } else if (showingMissing) {
            // Get missing cards of the selected collection
            allCards = getMissingCardIds();
        }
        updateEmptyState(allCards, normalResultMode);
        return allCards;
    }

    /**
     * Convenience method used to update the empty state with results and to hide content if no results
     */
    public final void updateEmptyState(ArrayList<String> allCards, int resultMode) {
        // Filter mode only sets the no-results artwork and header. Normal mode calls the
        // subclass's show and hide loading hooks one after the other. In both modes an empty list
        // shows the empty state and hides the grid, and a non-empty list does the reverse.
        if (resultMode == filterResultMode) {
            final int noResultFilterAsset = R.drawable.no_results_filter_icon;
            emptyState.setAsset(noResultFilterAsset);
            emptyState.setHeader(getResources().getString(R.string.empty_state_sorry_there_are_no_results));
        } else {

            showLoadingState();
            hideLoadingState();
        }
        emptyState.setVisibility(allCards.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!allCards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void applySearch(ArrayList<String> filtered) {
        // Runs only when the search box holds text; an empty query leaves the list as it was.
        if (getSearchEditText().getText().length() > 0) {
            VTSearch search = this.search;
            Editable text = getSearchEditText().getText();
            search.items = filtered;
            // Report every card whose searchable text contains the query
            for (int i = 0; i < search.items.size(); i++) {
                // Matching is case-sensitive substring matching; for example "ab" matches "xaby"
                // but not "XABY". Each match goes to search.callback, and the callback is told
                // when the pass ends.
                if (search.getSearchText(i, search.searchType).contains(text)) {
                    search.callback.onTextChanged(search.items.get(i));
                }
            }
            search.callback.onTextChangeFinished();
        }
    }

    @Override
    public final void onTextChanged(Object object) {
        // Collects one reported match; the ids are shown only when the pass finishes.
        String cardId = (String) object;
        selectedCardIds.add(cardId);
    }

    @Override
    public final void onTextChangeFinished() {
        // Shows exactly the matches gathered in this pass, so no matches gives the grid an empty
        // list. A fresh list is then started for the next pass.
        updateAdapters(selectedCardIds);
        selectedCardIds = new ArrayList<>();
    }


    //endregion


    //region Getters & Setters
    protected void updateAdapters(ArrayList<String> searchCardIds) {
        // Both adapters get the same list, so when the semi tab swaps them on the grid the same
        // ids stay visible.
        leftAdapter.setNewData(searchCardIds);
        rightAdapter.setNewData(searchCardIds);
    }

    public final void setFilterActive(boolean filterActive) {
        this.filterActive = filterActive;
    }

    public final void setListMode(boolean showAll, boolean showOwned, boolean showMissing) {
        this.showingAll = showAll;
        this.showingOwned = showOwned;
        this.showingMissing = showMissing;
    }

    //endregion

    //region Static Methods
    public static void saveSortPreference(int index, boolean ascending) {
        // The preference is stored locally, where applySorting reads it, and also written through
        // PrefsHelper. Ascending is stored as 1 or 0 to match applySorting's test against 1.
        SharedPrefsHelper.setSortPref(index);
        SharedPrefsHelper.setSortAscending(ascending ? 1 : 0);

        PrefsHelper.getPrefsRef("sortIndex").setValue(index);
        PrefsHelper.getPrefsRef("sortAscending").setValue(ascending ? 1 : 0);
    }

    //endregion

    //region Abstract Methods

    protected abstract View createContentView();

    protected final int getCollectionIndex(String collectionId) {
        // "-1" gives -1; any other id is searched for among the current album's collections. For
        // example, ids [x, y, z] with "y" give 1, and "q" gives -2. albumIndex must point into
        // albums unless the id is "-1".
        int tabIndex = -2;
        // -1 stands for all collections, -2 for an id that matches no collection
        if (!collectionId.equals("-1")) {

            for (int i = 0; i < albums.get(albumIndex).getChildren().size(); i++) {
                //After getting the collection we're looking for based on the id, you just need the index in the albums hierarchy
                if (collectionId.equals(albums.get(albumIndex).getChildren().get(i).getId())) {
                    tabIndex = i;
                    break;
                }
            }
        } else {
            tabIndex = -1;
        }
        return tabIndex;
    }

    protected abstract void showLoadingState();

    protected abstract void hideLoadingState();

    public final int getAlbumIndex() {
        return albumIndex;
    }

    /**
     * Runs either straight from onCreate, when the data was already loaded, or as the DataManager
     * callback after loading. Either way it builds the views only once the data exists.
     */
    @Override
    public final void onLoadFinished() {
        // Hide progress bar
        if (baseProgressBar != null) baseProgressBar.hide();
        // Create views from data
        setupViews();
    }
}
