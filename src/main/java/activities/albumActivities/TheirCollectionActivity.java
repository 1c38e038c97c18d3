/*
 * Shows another customer's card collection in three modes: wishlist, the cards they have, and
 * their trade bucket. It reuses the shared collection screen from the base class. Intent extras
 * supply the friend's id, nickname and a starting mode code. setupViews relabels the semi tabs and
 * pauses both adapters, and showAllCollections then loads the friend's data asynchronously; when
 * the data arrive, it hands them to the left and right adapters, selects the matching mode and
 * shows the cards. The base flags showingAll, showingOwned and showingMissing pick the list,
 * title, empty-state text, icon and adapter mode code, mapped as 1001, 1002 and 1003.
 */
package activities.albumActivities;

import activities.CollectionBaseActivity;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import callbacks.OnDataFetchCompleteListener;

import com.bumptech.glide.Glide;

import customUi.GeneralSemiTabUi;
import customUi.albumCustomViews.CollectionCardHighlighter;

import dialog.CollectionAlbumDialogFragment;

import java.util.ArrayList;

import model.Collection;
import model.FriendCollection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

public class TheirCollectionActivity extends CollectionBaseActivity<GeneralCollectionCardAdapter> implements View.OnClickListener {

    /**
     * Created in showAllCollections before its data finish loading. Every reader below null-checks
     * it and falls back to an empty list or an empty nickname.
     */
    protected FriendCollection friendCollection;
    /**
     * Mode code that picks the starting semi tab. It stays 1002, the have mode, when the intent
     * lacks the extra, and onFiltered resets it to 1002.
     */
    protected int selectionIndex = 1002;

    private String friendCustomerId;
    private String friendNickname;
    private CollectionCardHighlighter cardHighlighter;

    @Override
    protected void onDestroy() {
        // Drops the drawing cache and the reference to the friend's data before the base teardown
        // runs.
        if (recyclerView != null) {
            recyclerView.destroyDrawingCache();
        }
        if (friendCollection != null) {
            friendCollection = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void readIntentExtras() {
        super.readIntentExtras();
        // The fallback 1002 matches the field's default, so a missing extra opens the have mode.
        selectionIndex = getIntent().getIntExtra("tag_they_have_index_selection",
                1002);
        friendCustomerId = getIntent().getStringExtra("tag_friend_customer_id");
        friendNickname = getIntent().getStringExtra("tag_friend_nickname");
    }

    @Override
    protected final void applyTheme() {
        setTheme(R.style.TheirCollectionPopupStyle);
    }

    @Override
    protected final void setupViews() {
        super.setupViews();

        semiTab.hideFilterIcon();

        // setupAdapters leaves both adapters null if construction throws IllegalArgumentException.
        // In that case all friend-specific setup here is skipped.
        if (leftAdapter != null && rightAdapter != null) {
            cardHighlighter = new CollectionCardHighlighter(this, contentFrame, true);

            // Adapters get a FriendCollection holding only the id and nickname before any loading.
            // showAllCollections later replaces it with the instance it loads.
            FriendCollection collection = new FriendCollection(friendCustomerId,
                    friendNickname);
            leftAdapter.setFriends(collection);
            rightAdapter.setFriends(collection);

            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
            allCardsTab.applyCollapsedStyle();
            tabLayout.setBackgroundColor(getResources().getColor(R.color
                    .white_transparent_20_percent));
            semiTab.hideFilterIcon();

            // Relabel the semi tabs for a friend's collection
            GeneralSemiTabUi tabUi = semiTab;
            // All, have and need buttons are relabelled as wishlist, they have and trade bucket.
            tabUi.allButton.setText(tabUi.getContext().getResources().getString(R.string.general_semi_tab_wishlist));
            tabUi.haveButton.setText(tabUi.getContext().getResources().getString(R.string.general_semi_tab_they_have));
            tabUi.needButton.setText(tabUi.getContext().getResources().getString(R.string.general_semi_tab_trade_bucket));
            setTopBarTextBlack();

            contentFrame.setBackgroundColor(Color.BLACK);

            // Both adapters stay paused until showAllCollections gives them the loaded collection
            // and a mode code.
            leftAdapter.pause();
            rightAdapter.pause();

            // Wishlist (1001) and trade bucket (1003) start with the container collapsed.
            // onHaveClicked and the load callback expand it for the have mode.
            if (selectionIndex == 1001 ||
                    selectionIndex == 1003) {
                AnimationUtils.collapseVertically(containerLayout);
            }
        }
    }

    @Override
    protected final void showAllCollections() {
        progressBar.show();

        // Buttons stay disabled while loading so the mode cannot change before data exist. The
        // callback re-enables them.
        semiTab.disableAllButtons();

        friendCollection = new FriendCollection(friendCustomerId, friendNickname);
        // The data argument is not used; the adapters read everything from friendCollection
        // itself.
        friendCollection.loadAll(new OnDataFetchCompleteListener<String>() {
            @Override
            public void onDataFetchComplete(ArrayList<String> data) {
                leftAdapter.setFriends(friendCollection);
                leftAdapter.setCurrentIndex(selectionIndex);
                rightAdapter.setFriends(friendCollection);
                rightAdapter.setCurrentIndex(selectionIndex);

                semiTab.enableAllButtons();

                // Expands for 1002 and for any unrecognised code, e.g. 1002 expands with 100
                // passed as the second argument, while 1001 and 1003 leave it collapsed.
                if (selectionIndex != 1001 &&
                        selectionIndex != 1003) {
                    AnimationUtils.expandVertically(containerLayout,
                            100);
                }

                // setListMode takes flags in all, have, need order. An unknown code falls to
                // default and leaves the mode flags and tab selection unchanged.
                switch (selectionIndex) {
                    case 1001:
                        setListMode(true, false, false);
                        semiTab.selectAll();
                        break;
                    case 1002:
                        setListMode(false, true, false);
                        semiTab.selectHave();
                        break;
                    case 1003:
                        setListMode(false, false, true);
                        semiTab.selectNeed();
                        break;
                    default:
                        break;
                }

                // Cards are shown only after the adapters have the collection and mode code, then
                // the tab strip scrolls back to its start.
                showAllCards();

                tabLayout.smoothScrollTo(0, 0);
                progressBar.hide();
            }
        });
    }

    @Override
    protected final void selectCollectionTab() {
        semiTab.enableAllButtons();
        semiTab.selectHave();
        // collectionIndex and albumIndex locate the chosen collection's id inside the albums tree,
        // which then gives currentCollectionIndex.
        tabLayout.getTabAt(collectionIndex).select();

        selectedCollectionId = albums.get(albumIndex).getChildren().get(collectionIndex).getId();
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);

        updateTopBarTitle();

        // Falls back to an empty list before loading so the empty state and adapters still get a
        // valid list.
        ArrayList<String> cmTheyHaveList = new ArrayList<>();
        if (friendCollection != null) {
            cmTheyHaveList = friendCollection.getCmTheyHaveList(selectedCollectionId);
        }

        updateEmptyState(cmTheyHaveList, 100002);
        updateAdapters(cmTheyHaveList);
    }

    @Override
    protected final void changeAlbum2(int currentIndex, String newAlbum) {
        // Both adapters are emptied before the base switches album, so cards from the previous
        // album are not shown meanwhile.
        leftAdapter.clear();
        rightAdapter.clear();
        super.changeAlbum2(currentIndex, newAlbum);
    }

    @Override
    public final void onFiltered(int selectedAlbum, String filterPhrase) {
        // Filtering always returns to the have mode before the base applies the filter.
        selectionIndex = 1002;
        super.onFiltered(selectedAlbum, filterPhrase);
    }

    @Override
    protected final View createContentView() {
        return inflateContent(R.layout.activity_collection);
    }

    @Override
    protected final void setupAdapters() {
        // The left adapter is built with true and the right with false. Each gets its own empty
        // Integer list.
        try {
            leftAdapter = new GeneralCollectionCardAdapter(recyclerView, gridLayoutManager, Glide.with((Activity) this), this, searchableCardIds,
                    true, new ArrayList<Integer>());

            rightAdapter = new GeneralCollectionCardAdapter(recyclerView, gridLayoutManager, Glide.with((Activity) this), this, searchableCardIds,
                    false, new ArrayList<Integer>());
        } catch (IllegalArgumentException e) {
            new StringBuilder("generateAdapters: ").append(e.getMessage());
        }
    }

    @Override
    protected final void hideLoadingState() {
        // Header stays empty when no mode flag is set; the nickname is empty until the collection
        // exists.
        String state = "";
        if (showingAll)
            state = String.format(getResources().getString(R.string.albums_friends_wishlist_empty_state),
                    friendCollection != null ? friendCollection.getNickname() : "");
        else if (showingOwned)
            state = String.format(getResources().getString(R.string.albums_friends_empty_state),
                    friendCollection != null ? friendCollection.getNickname() : "");
        else if (showingMissing)
            state = String.format(getResources().getString(R.string.albums_friends_trade_bucket_empty_state),
                    friendCollection != null ? friendCollection.getNickname() : "");
        emptyState.setHeader(state);
    }

    @Override
    protected final void showLoadingState() {
        // Flags are checked in all, owned, missing order. With none set, the previous asset stays.
        if (showingAll)
            emptyState.setAsset(R.drawable.large_wishlist_icon);
        else if (showingOwned)
            emptyState.setAsset(R.drawable.have_no_empty_state);
        else if (showingMissing)
            emptyState.setAsset(R.drawable.large_trade_bucket_icon);
    }

    @Override
    public final ArrayList<String> loadCardIds() {
        ArrayList<String> cardIds = new ArrayList<>();

        // First true flag wins. A list is always returned, empty when the collection has not been
        // created.
        if (showingAll) {
            if (friendCollection != null) {
                cardIds = friendCollection.getWishlist();
            } else {
                cardIds = new ArrayList<>();
            }
        } else if (showingOwned) {
            // selectedCollectionId must be non-null here. The id "-1" takes the album-wide list
            // keyed by albumIndex instead of one collection's list.
            if (selectedCollectionId.equals("-1")) {
                if (friendCollection != null) {
                    cardIds = friendCollection.getCmAllTheyHaveList(albumIndex);
                } else {
                    cardIds = new ArrayList<>();
                }
            } else {
                if (friendCollection != null) {
                    cardIds = friendCollection.getCmTheyHaveList(selectedCollectionId);
                } else {
                    cardIds = new ArrayList<>();
                }
            }
        } else if (showingMissing) {
            if (friendCollection != null) {
                cardIds = friendCollection.getTradeBucketCmList();
            } else {
                cardIds = new ArrayList<>();
            }
        }

        // Search runs over the same list that is displayed, and the empty state follows its size.
        search.items = cardIds;
        updateEmptyState(cardIds, 100002);
        return cardIds;
    }

    @Override
    public final void updateTopBarTitle() {
        // Without a loaded collection, title becomes empty and the subtitle is left as it was.
        String title = "", subTitle = "";

        if (friendCollection != null) {
            if (showingAll) {
                topBar2.hideSubtitle();
                topBar2.centerTitle();
                title = String.format(getResources().getString(R.string.albums_their_wishlist_title),
                        friendCollection.getNickname());
            } else if (showingOwned) {
                topBar2.showSubtitle();
                // In have mode, the album header name is the title and the friend's nickname goes
                // into the subtitle.
                title = albums.get(albumIndex).getHeader().getName();
                subTitle = String.format(getResources().getString(R.string.albums_their_cards_title),
                        friendCollection.getNickname());
            } else if (showingMissing) {
                topBar2.hideSubtitle();
                topBar2.centerTitle();
                title = String.format(getResources().getString(R.string.albums_their_bucket_title),
                        friendCollection.getNickname());
            }
        }

        topBar2.setTitle(title);

        // An empty subtitle skips setSubtitle, so earlier subtitle text is not overwritten.
        if (!subTitle.isEmpty()) {
            topBar2.setSubtitle(subTitle);
        }
    }

    @Override
    protected final void showAlbumMenu() {
        // The album menu opens only in have mode; other modes ignore the request.
        if (showingOwned) {
            super.showAlbumMenu();
        }
    }

    @Override
    public final void showCollectionAlbumDialog() {
        // Nickname comes from the intent extra, not the loaded collection, so it is available
        // before loading ends.
        CollectionAlbumDialogFragment.newTheirInstance(albumIndex, selectedCollectionId,
                friendNickname).show(getSupportFragmentManager(), "CollectionAlbumDialogFragment");
    }

    /**
     * updateTopBarTitle and updateAdapterMode read the mode flags, so they run after the base
     * handler. Wishlist collapses the container.
     */
    @Override
    public final void onAllClicked() {
        super.onAllClicked();
        AnimationUtils.collapseVertically(containerLayout);
        updateTopBarTitle();
        updateAdapterMode();
    }

    /**
     * Have mode is the only one that expands the container.
     */
    @Override
    public final void onHaveClicked() {
        super.onHaveClicked();
        AnimationUtils.expandVertically(containerLayout, 100);
        updateTopBarTitle();
        updateAdapterMode();
    }

    /**
     * Trade bucket mode collapses the container like the wishlist.
     */
    @Override
    public final void onNeedClicked() {
        super.onNeedClicked();
        AnimationUtils.collapseVertically(containerLayout);
        updateTopBarTitle();
        updateAdapterMode();
    }

    /**
     * Mirrors the mode codes used in showAllCollections. With no flag set, the else branch gives
     * 1003.
     */
    private void updateAdapterMode() {
        if (showingAll) {
            leftAdapter.setCurrentIndex(1001);
            rightAdapter.setCurrentIndex(1001);
        } else if (showingOwned) {
            leftAdapter.setCurrentIndex(1002);
            rightAdapter.setCurrentIndex(1002);
        } else {
            leftAdapter.setCurrentIndex(1003);
            rightAdapter.setCurrentIndex(1003);
        }
    }

    /**
     * Returns the loaded collection, or null before showAllCollections has run.
     */
    public final FriendCollection setupTabs() {
        return friendCollection;
    }
}
