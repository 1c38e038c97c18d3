/*
 * Lets the user pick cards while building a trade, with the trade creator in mode 1. The step read
 * from the intent drives every method. In step 1 the all tab shows the trade bucket, taken from
 * DataHolderSingleton.getCollectionIds, and the have tab shows the cards the user owns. In step 2
 * the tabs show the selected ids, the current collection's cards and the missing cards.
 * showAllCollections picks the starting tab: after an album change, or when the step's shared data
 * is empty, it jumps to the have or need tab and returns early. Otherwise it collapses the
 * container and calls the base class.
 */
package activities.tradingActivities;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.content.Intent;
import android.view.View;

import customUi.TradeCreatorUI;

import data.DataHolderSingleton;

import java.util.ArrayList;

import model.Collection;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

/**
 * <b>Purpose:</b> this activity lets the user pick cards while building a trade.
 * In step one the cards come from the trade bucket or the cards the user has,
 * in step two from the wishlist, all cards or the cards the user needs.
 */
public class BuildTradeActivity extends BuildBaseActivity
{
    private static final String TAG = BuildTradeActivity.class.getSimpleName();
    /**
     * Only the values 1 and 2 are handled. With any other value the tabs keep their default labels
     * and loadCardIds returns an empty list.
     */
    private int tradeStep;
    /**
     * Replaced by the intent's card list only in step 2.
     */
    private ArrayList<TradeCard> selectedCards = new ArrayList<TradeCard>();
    private boolean reloadPending = false;

    /**
     * Setup various views.
     */
    @Override
    protected final void setupViews()
    {
        super.setupViews();
        topBar.getBackBt().setOnClickListener(this);
        Intent i = getIntent();
        tradeStep = i.getIntExtra(TradeCreatorUI.EXTRA_BUILD_TRADE_STEP, 1);
        tradeCreatorUI.setCurrentBuildTradeStep(tradeStep);

        // preselect a single card model id passed in the intent
        String singleSelectedCM = i.getStringExtra("single_selected_cm");
        // The preselection is applied in both steps, before step 2's card list is read.
        if(singleSelectedCM != null && singleSelectedCM.length()>0){
            leftAdapter.tradeCreatorHelper.addCardToTrade(singleSelectedCM);
        }

        if (tradeStep == 2)
        {
            // Step 2 receives the list chosen in step 1 and shows it, with its count, as the
            // seeking cards.
            selectedCards = i.getParcelableArrayListExtra(TradeCreatorUI.EXTRA_TRADING_CARD_LIST);
            tradeCreatorUI.setSeekingCards(selectedCards, selectedCards.size());
        }

        if (tradeStep == 1)
        {
            // Step one: the all tab points to the trade bucket and the have tab to the cards we have.
            semiTab.allButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_trade_bucket));
            semiTab.haveButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_you_have));
            semiTab.needButton.setVisibility(View.GONE);
        }
        else if (tradeStep == 2)
        {
            // Step two: the tabs point to the wishlist, all cards and the cards we need.
            semiTab.allButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_wishlist));
            semiTab.haveButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_all));
            semiTab.needButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_need));
        }
    }

    /**
     * Show all collections.
     */
    @Override
    protected final void showAllCollections()
    {
        if (tradeStep == 1)
        {
            // A pending album change is handled first. It opens the have tab without checking the
            // data and skips the base call.
            if (reloadPending)
            {
                setListMode(false, true, false);
                topBar2.hideArrow();
                semiTab.selectHave();
                showAllCards();
                tabLayout.smoothScrollTo(0, 0);
                reloadPending = false;
                return;
            }

            // With no entries in countsById there is nothing to show on the all tab, so the have
            // tab is opened and the base call is skipped.
            if (DataHolderSingleton.getInstance().countsById.isEmpty())
            {
                setListMode(false, true, false);
                topBar2.hideArrow();
                semiTab.selectHave();
                showAllCards();
                tabLayout.smoothScrollTo(0, 0);
                return;
            }
            else
            {
                // The data is not empty, so the container is collapsed and the code falls through
                // to the base class.
                AnimationUtils.collapseVertically(containerLayout);
            }
        }
        else if (tradeStep == 2)
        {
            if (reloadPending)
            {
                // Step 2 does the same, but lands on the need tab.
                setListMode(false, false, true);
                topBar2.hideArrow();
                semiTab.selectNeed();
                showAllCards();
                tabLayout.smoothScrollTo(0, 0);
                reloadPending = false;
                return;
            }

            // With no selected ids the need tab is opened, just as an empty countsById opens the
            // have tab in step 1.
            if (DataHolderSingleton.getInstance().selectedIds.isEmpty())
            {
                setListMode(false, false, true);
                topBar2.hideArrow();
                semiTab.selectNeed();
                showAllCards();
                tabLayout.smoothScrollTo(0, 0);
                return;
            }
            else
            {
                AnimationUtils.collapseVertically(containerLayout);
            }
        }

        // Reached only when no early return fired, meaning the step's data is not empty or the
        // step is neither 1 nor 2.
        super.showAllCollections();
    }

    /**
     * Handle collection tab selection logic.
     */
    @Override
    protected final void selectCollectionTab()
    {
        tabLayout.getTabAt(collectionIndex).select();
        selectedCollectionId = albums.get(albumIndex).getChildren().get(collectionIndex).getId();
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);
        this.updateTopBarTitle();
        ArrayList<String> mainCardIds = null;

        // Step 1 starts on the owned cards and step 2 on the missing cards of the chosen
        // collection.
        if (tradeStep == 1)
        {
            semiTab.selectHave();
            mainCardIds = getOwnedCardIds();
        }
        else if (tradeStep == 2)
        {
            semiTab.selectNeed();
            mainCardIds = getMissingCardIds();
        }

        updateEmptyState(mainCardIds, 100002);
        updateAdapters(mainCardIds);
    }

    /**
     * Set the trade creator mode.
     */
    @Override
    protected final void setupTabs()
    {
        tradeCreatorUI.setMode(1);
    }

    /**
     * Update the top bar title.
     */
    @Override
    public final void updateTopBarTitle()
    {
        if (tradeStep == 1)
        {
            if (showingAll)
            {
                topBar2.showArrow();
                topBar2.setTitle(getResources().getString(R.string.trade_bucket));
            }
            else if (showingOwned)
            {
                String topString = albums.get(albumIndex).getHeader().getName();
                topBar2.setTitle(topString);
                topBar2.hideArrow();
            }
        }
        else if (tradeStep == 2)
        {
            if (showingAll)
            {
                topBar2.showArrow();
                topBar2.setTitle(getResources().getString(R.string.wishlistList));
            }
            else if (showingOwned || showingMissing)
            {
                // In step 2 both the have and the need tab are album views, so both show the album
                // name.
                String topString = albums.get(albumIndex).getHeader().getName();
                topBar2.setTitle(topString);
                topBar2.hideArrow();
            }
        }
    }

    /**
     * Show the album view menu.
     */
    @Override
    protected final void showAlbumMenu()
    {
        // The album menu is offered only on album-based tabs, never on the all tab.
        boolean showMenu = false;
        if (tradeStep == 1)
            showMenu = showingOwned;
        else if (tradeStep == 2)
            showMenu = showingOwned || showingMissing;

        if (showMenu)
            super.showAlbumMenu();
    }

    /**
     * Handle logic when the user switch album view.
     */
    @Override
    protected final void changeAlbum2(int albumId, String collectionId)
    {
        // Tells showAllCollections to skip its data-emptiness checks on the next load.
        reloadPending = true;
        super.changeAlbum2(albumId, collectionId);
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

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == topBar.getBackBt().getId())
        {
            // Leaving by the back button counts as success for the caller, not as a cancel.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Load the list of card ids.
     * @return the list of card model ids.
     */
    @Override
    public final ArrayList<String> loadCardIds()
    {
        // Starts empty, so any tab or step not matched below gives an empty list.
        ArrayList<String> cmIds = new ArrayList<String>();

        if (tradeStep == 1)
        {
            if (showingAll)
                cmIds = DataHolderSingleton.getInstance().getCollectionIds();
            else if (showingOwned)
                cmIds = getOwnedCardIds();
        }
        else if (tradeStep == 2)
        {
            if (showingAll)
                cmIds = DataHolderSingleton.getInstance().selectedIds;
            else if (showingOwned)
                cmIds = getCardIdsForCollection(currentCollectionIndex);
            else if (showingMissing)
                cmIds = getMissingCardIds();
        }

        // The search works on the same list as the one shown.
        search.items = cmIds;
        updateEmptyState(cmIds, 100002);
        return cmIds;
    }

    @Override
    public final void onAllClicked()
    {
        super.onAllClicked();
        AnimationUtils.collapseVertically(containerLayout);
        updateTopBarTitle();
    }

    @Override
    public final void onHaveClicked()
    {
        super.onHaveClicked();
        updateTopBarTitle();

        // The container expands only when hidden, so it is not animated again when already open.
        if(containerLayout.getVisibility() == View.GONE)
            AnimationUtils.expandVertically(containerLayout, 100);
    }

    @Override
    public final void onNeedClicked()
    {
        super.onNeedClicked();
        updateTopBarTitle();

        // The need tab exists only in step 2, so the container never expands for it in step 1.
        if(tradeStep == 2 && containerLayout.getVisibility() == View.GONE)
            AnimationUtils.expandVertically(containerLayout, 100);
    }

    /**
     * Set the empty state header text.
     */
    @Override
    protected final void hideLoadingState()
    {
        String header = "";

        if (tradeStep == 1)
        {
            // Each header matches the tab and step pair that loadCardIds uses, so an empty list
            // gets the right message.
            if (showingAll)
                header = getResources().getString(R.string.trade_bucket_empty_state2);
            else if (showingOwned)
                header = getResources().getString(R.string.albums_have_empty_state);
        }
        else if (tradeStep == 2)
        {
            if (showingAll)
                header = getResources().getString(R.string.wishlist_empty_state2);
            else if (showingOwned)
                header = getResources().getString(R.string.albums_all_empty_state);
            else if (showingMissing)
                header = getResources().getString(R.string.albums_need_empty_state);
        }

        emptyState.setHeader(header);
    }

    /**
     * Set the empty state image.
     */
    @Override
    protected final void showLoadingState()
    {
        // The images follow the same tab and step pairs as the headers in hideLoadingState.
        if (tradeStep == 1)
        {
            if (showingAll)
                emptyState.setAsset(R.drawable.large_trade_bucket_icon);
            else if (showingOwned)
                emptyState.setAsset(R.drawable.have_no_empty_state);
        }
        else if (tradeStep == 2)
        {
            if (showingAll)
                emptyState.setAsset(R.drawable.large_wishlist_icon);
            else if (showingOwned)
                emptyState.setAsset(R.drawable.have_no_empty_state);
            else if (showingMissing)
                emptyState.setAsset(R.drawable.collection_complete_empty_state);
        }
    }
}
