/*
 * Lets the user pick cards for a direct trade with a friend. The step comes from the intent; only
 * in step 2 does setupViews restore the chosen cards, the trade item's requested cards, an
 * optional preselected card and the friend, and build a FriendCollection. showAllCollections loads
 * that friend's wishlist. Its callback then picks the first tab: a pending album change or an
 * empty wishlist leads to the have tab, and anything else to the wishlist tab. The all tab lists
 * the wishlist and the have tab lists the user's own cards. Leaving by the back button returns OK,
 * while a cancelled follow-up screen returns cancelled.
 */
package activities.tradingActivities;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.content.Intent;
import android.view.View;

import callbacks.OnDataFetchCompleteListener;

import customUi.TradeCreatorUI;

import java.util.ArrayList;

import model.Collection;
import model.FriendCollection;
import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

public class BuildDirectTradeTradingActivity extends BuildBaseActivity
{
    /**
     * Read once in setupViews with a default of 1; only step 2 restores the friend and the trade
     * data.
     */
    private int tradeStep;
    /**
     * Stays null unless the step is 2, so showAllCollections and loadCardIds check it before use.
     */
    private FriendCollection friendCollection;
    private ArrayList<TradeCard> cardsToTrade = new ArrayList<TradeCard>();
    /**
     * Set by changeAlbum2 and cleared by the wishlist callback after it has kept the have tab.
     */
    private boolean reloadPending = false;

    /**
     * Setup various views.
     */
    @Override
    protected final void setupViews()
    {
        super.setupViews();

        semiTab.allButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_their_wishilist));
        semiTab.haveButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_you_have));
        semiTab.needButton.setVisibility(View.GONE);

        tradeStep = getIntent().getIntExtra(TradeCreatorUI.EXTRA_BUILD_TRADE_STEP, 1);
        tradeCreatorUI.setCurrentBuildTradeStep(tradeStep);
        // Routes back-button clicks to onClick, where they finish the screen with RESULT_OK.
        topBar.getBackBt().setOnClickListener(this);

        if (tradeStep == 2)
        {
            Intent i = getIntent();
            // The whole list is replaced by the intent's list, and its size is passed with it to
            // setSeekingCards.
            cardsToTrade = i.getParcelableArrayListExtra(TradeCreatorUI.EXTRA_TRADING_CARD_LIST);
            friendCustomerId = i.getStringExtra("tag_friend_customer_id");
            friendNickname = i.getStringExtra("tag_friend_nickname");
            tradeCreatorUI.setSeekingCards(cardsToTrade, cardsToTrade.size());

            // restore the trade item passed in the intent
            tradeItem = (GenericTradeItem) i.getParcelableExtra("trade_item");
            // Each requested card model id of the trade item is added again to the left adapter's
            // trade helper, so an edited trade starts with its earlier picks.
            if(tradeItem != null && tradeCreatorUI != null && tradeItem.getRequestedCardModelIds() != null){
                for(String cardModel:tradeItem.getRequestedCardModelIds()){
                    leftAdapter.tradeCreatorHelper.addCardToTrade(cardModel);
                }
            }

            // preselect a single card model id passed in the intent
            String singleSelectedCM = i.getStringExtra("single_selected_cm");
            // A null or empty id is skipped, so only a real card model id is preselected.
            if(singleSelectedCM != null && singleSelectedCM.length()>0){
                leftAdapter.tradeCreatorHelper.addCardToTrade(singleSelectedCM);
            }

            // Built only after friendCustomerId and friendNickname have been read from the intent
            // above.
            friendCollection = new FriendCollection(friendCustomerId, friendNickname);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes a cancel from request code 11 on to this screen's caller and closes this screen
        // as well.
        if (requestCode == 11 && resultCode == RESULT_CANCELED)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Show the album view menu.
     */
    @Override
    protected final void showAlbumMenu()
    {
        if (showingOwned)
            super.showAlbumMenu();
    }

    /**
     * Setup view adapters.
     */
    @Override
    protected final void setupAdapters()
    {
        super.setupAdapters();
        // The collection container starts hidden. onHaveClicked expands it and onAllClicked
        // collapses it.
        containerLayout.setVisibility(View.GONE);
        // The adapters stay paused until onHaveClicked resumes them.
        leftAdapter.pause();
        rightAdapter.pause();
        notifyEmptyStateChanged();
    }

    /**
     * Set the empty state header text.
     */
    @Override
    protected final void hideLoadingState()
    {
        String header = "";

        if (showingAll)
            header = String.format(getResources().getString(R.string.albums_friends_wishlist_empty_state) , friendNickname);
        else if (showingOwned)
            header = getResources().getString(R.string.albums_have_empty_state);

        emptyState.setHeader(header);
    }

    /**
     * Set the empty state image.
     */
    @Override
    protected final void showLoadingState()
    {
        if (showingAll)
            emptyState.setAsset(R.drawable.large_wishlist_icon);
        else if (showingOwned)
            emptyState.setAsset(R.drawable.have_no_empty_state);
    }

    /**
     * Set the trade creator mode.
     */
    @Override
    protected final void setupTabs()
    {
        tradeCreatorUI.setMode(2);
    }

    /**
     * Load the friend's wishlist.
     */
    @Override
    protected final void showAllCollections()
    {
        // When the step is not 2 this is null, so nothing loads and no progress bar is shown.
        if (this.friendCollection != null)
        {
            progressBar.show();
            OnDataFetchCompleteListener<String> callback = new OnDataFetchCompleteListener<String>()
            {
                @Override
                public void onDataFetchComplete(ArrayList<String> cmIds)
                {
                    progressBar.hide();
                    // Both adapters get the friend's data before the list mode and tab are chosen
                    // below.
                    leftAdapter.setFriends(friendCollection);
                    rightAdapter.setFriends(friendCollection);

                    // After an album change the have tab stays selected whatever the wishlist
                    // holds, and the flag is cleared so later loads check the wishlist again.
                    if (reloadPending)
                    {
                        setListMode(false, true, false);
                        topBar2.hideArrow();
                        semiTab.selectHave();
                        reloadPending = false;
                    }
                    else if (friendCollection.getWishlist().isEmpty())
                    {
                        // With an empty wishlist the have tab is opened instead, so the list is
                        // not blank.
                        AnimationUtils.expandVertically(containerLayout, 100);
                        setListMode(false, true, false);
                        topBar2.hideArrow();
                        semiTab.selectHave();
                    }
                    else
                    {
                        setListMode(true, false, false);
                        topBar2.showArrow();
                        semiTab.selectAll();
                    }

                    showAllCards();
                    tabLayout.smoothScrollTo(0, 0);
                }
            };

            friendCollection.loadWishlist(callback);
        }
    }

    /**
     * Handle collection tab selection logic.
     */
    @Override
    protected final void selectCollectionTab()
    {
        semiTab.selectHave();
        tabLayout.getTabAt(collectionIndex).select();
        // The id is taken from the child at collectionIndex of the current album, then turned back
        // into currentCollectionIndex for later lookups.
        selectedCollectionId = albums.get(albumIndex).getChildren().get(collectionIndex).getId();
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);
        this.updateTopBarTitle();
        ArrayList<String> mainCardIds = getOwnedCardIds();
        updateEmptyState(mainCardIds, 100002);
        updateAdapters(mainCardIds);
    }

    /**
     * Handle logic when the user switch album view.
     */
    @Override
    protected final void changeAlbum2(int albumId, String collectionId)
    {
        // Set before the base call so that the next wishlist callback keeps the have tab.
        reloadPending = true;
        super.changeAlbum2(albumId, collectionId);
    }

    /**
     * Handle clicks on the "all" tab.
     */
    @Override
    public final void onAllClicked()
    {
        super.onAllClicked();
        notifyEmptyStateChanged();
        topBar2.showArrow();
        AnimationUtils.collapseVertically(containerLayout);
    }

    /**
     * Handle clicks on the "have" tab.
     */
    @Override
    public final void onHaveClicked()
    {
        // The adapters paused in setupAdapters are resumed before the base class handles the tab
        // switch.
        leftAdapter.resume();
        rightAdapter.resume();
        topBar2.hideArrow();
        AnimationUtils.expandVertically(containerLayout, 100);
        super.onHaveClicked();
    }

    /**
     * Clicks on the "need" tab are ignored here.
     */
    @Override
    public final void onNeedClicked()
    {

    }

    /**
     * Load the list of card ids.
     * @return the list of card model ids.
     */
    @Override
    public final ArrayList<String> loadCardIds()
    {
        // Starts empty, so the all tab without a friend collection gives an empty list and the
        // empty state.
        ArrayList<String> cmIds = new ArrayList<String>();
        if (showingAll)
        {
            if (this.friendCollection != null)
                cmIds = friendCollection.getWishlist();
        }
        else
        {
            // The have tab uses the base class's card list.
            cmIds = super.loadCardIds();
        }

        updateEmptyState(cmIds, 100002);
        return cmIds;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == topBar.getBackBt().getId())
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
