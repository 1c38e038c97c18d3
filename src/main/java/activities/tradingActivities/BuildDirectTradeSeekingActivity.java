package activities.tradingActivities;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import callbacks.OnDataFetchCompleteListener;
import callbacks.OnTradeBucketFetchCompleteListener;

import dialog.CollectionAlbumDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import model.Collection;
import model.FriendCollection;
import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

/**
 * Screen for choosing cards from a friend's trade bucket or collection in a direct trade. The all
 * tab shows their bucket and the have tab shows what they have; there is no need tab.
 */
public class BuildDirectTradeSeekingActivity extends BuildBaseActivity
{
    public FriendCollection friendCollection;
    /**
     * Counts finished fetches. onLoadComplete acts only when both the trade bucket and the
     * collection have reported, that is when this reaches 2.
     */
    private AtomicInteger pendingLoads = new AtomicInteger(0);
    /**
     * Set by changeAlbum2 and cleared by onLoadComplete. While it is set, the next completed load
     * keeps the have list instead of choosing by whether the bucket is empty.
     */
    private boolean reloadPending = false;
    private static final String TAG = BuildDirectTradeSeekingActivity.class.getSimpleName();
    public String singleSelectedCm;

    @Override
    protected final void applyTheme()
    {
        setTheme(R.style.TheirCollectionPopupStyle);
    }

    /**
     * Setup various view.
     */
    @Override
    protected final void setupViews()
    {
        super.setupViews();
        semiTab.hideFilterIcon();
        setTopBarTextBlack();

        semiTab.allButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_their_bucket));
        semiTab.haveButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_they_have));
        semiTab.needButton.setVisibility(View.GONE);

        contentFrame.setBackgroundColor(Color.BLACK);
        allCardsTab.applyCollapsedStyle();

        // Restore the trade item passed in the intent
        Intent i = getIntent();
        // With no trade item, or no listed card ids, nothing is preselected. The loop casts
        // leftAdapter, so it must be a GeneralCollectionCardAdapter.
        tradeItem = (GenericTradeItem) i.getParcelableExtra("trade_item");
        singleSelectedCm = i.getStringExtra("single_selected_cm");
        new StringBuilder("getCounterOfferData: singleSelectedCM == ").append(singleSelectedCm);
        if(tradeItem != null && tradeCreatorUI != null && tradeItem.getListedCardModelIds() != null){
            for(TradeCard tradeCard:tradeItem.getListedCardModelIds()){
                leftAdapter.tradeCreatorHelper.addCardToTrade(tradeCard.getCmid());
            }
        }
    }

    /**
     * Set the trade creator mode and step.
     */
    @Override
    protected final void setupTabs()
    {
        // Seeking is step 1 in mode 2. The trading screen uses the same mode.
        tradeCreatorUI.setMode(2);
        tradeCreatorUI.setCurrentBuildTradeStep(1);
    }

    /**
     * Open the collection picker.
     */
    @Override
    public final void showCollectionAlbumDialog()
    {
        CollectionAlbumDialogFragment.newTheirInstance(albumIndex, selectedCollectionId, friendNickname)
                .show(getSupportFragmentManager(),"CollectionAlbumDialogFragment");
    }

    /**
     * Set the empty state header text.
     */
    @Override
    protected final void hideLoadingState()
    {
        // The header stays empty when neither the all nor the have tab is showing.
        String header = "";

        if (showingAll)
            header = String.format(getResources().getString(R.string.friends_bucket_empty_state) , friendNickname);
        else if (showingOwned)
            header = String.format(getResources().getString(R.string.albums_friends_empty_state) , friendNickname);

        emptyState.setHeader(header);
    }

    /**
     * Set the empty state image.
     */
    @Override
    protected final void showLoadingState()
    {
        if (showingAll)
            emptyState.setAsset(R.drawable.large_trade_bucket_icon);
        else if (showingOwned)
            emptyState.setAsset(R.drawable.have_no_empty_state);
    }

    /**
     * Show the album view menu.
     */
    @Override
    protected final void showAlbumMenu()
    {
        // The album menu is offered only on the have tab.
        if (showingOwned)
            super.showAlbumMenu();
    }

    /**
     * Create the friend's collection after reading the extras.
     */
    @Override
    protected final void readIntentExtras()
    {
        super.readIntentExtras();

        // Built after super.readIntentExtras because it needs friendCustomerId and friendNickname,
        // which that call reads.
        friendCollection = new FriendCollection(friendCustomerId, friendNickname);
    }

    /**
     * Setup view adapters.
     */
    @Override
    protected final void setupAdapters()
    {
        super.setupAdapters();
        // The container stays hidden and the adapters stay paused until onLoadComplete decides
        // which list to show.
        containerLayout.setVisibility(View.GONE);
        leftAdapter.pause();
        rightAdapter.pause();
        notifyEmptyStateChanged();
    }

    /**
     * Load the friend's trade bucket and collection.
     */
    @Override
    protected final void showAllCollections()
    {
        // The buttons stay disabled until both fetches have reported. If a fetch never calls back,
        // the progress bar and the disabled buttons remain.
        progressBar.show();
        semiTab.disableAllButtons();

        OnTradeBucketFetchCompleteListener callbackTradeBucket = new OnTradeBucketFetchCompleteListener()
        {
            @Override
            public void onDataFetchComplete(HashMap<String, Integer> data)
            {
                // The callback data is ignored; onLoadComplete reads everything from
                // friendCollection afterwards.
                pendingLoads.incrementAndGet();
                onLoadComplete();
            }
        };
        friendCollection.loadTradeBucket(callbackTradeBucket);

        OnDataFetchCompleteListener<String> callback = new OnDataFetchCompleteListener<String>()
        {
            @Override
            public void onDataFetchComplete(ArrayList<String> cmIds)
            {
                pendingLoads.incrementAndGet();
                onLoadComplete();
            }
        };
        friendCollection.loadCollection(callback);
    }

    /**
     * Handle collection tab selection logic.
     */
    @Override
    protected final void selectCollectionTab()
    {
        semiTab.enableAllButtons();
        semiTab.selectHave();
        tabLayout.getTabAt(collectionIndex).select();
        selectedCollectionId = albums.get(albumIndex).getChildren().get(collectionIndex).getId();
        currentCollectionIndex = getCollectionIndex(selectedCollectionId);
        this.updateTopBarTitle();
        ArrayList<String> mainCardIds = getTheirCmIds();
        updateEmptyState(mainCardIds, 100002);
        updateAdapters(mainCardIds);
    }

    /**
     * This is trigger every time we load a collection data. This function just make sure that we
     * switch from the loading state to default state only when we load all our needed data.
     * In our case, we need to load two data before we consider all our data is done loading. This
     * function will make sure that we were able to load the trade bucket and the collection
     * before switching from the loading state to default state.
     */
    private synchronized void onLoadComplete()
    {
        // The counter is reset to 0 so a later pair of fetches triggers this again. Only the call
        // that sees exactly 2 does the work.
        if (pendingLoads.get() == 2)
        {
            pendingLoads.set(0);
            progressBar.hide();
            semiTab.enableAllButtons();
            leftAdapter.setFriends(friendCollection);
            rightAdapter.setFriends(friendCollection);

            // After an album change the have list stays selected, whatever the bucket holds.
            if(reloadPending){
                setListMode(false, true, false);
                topBar2.hideArrow();
                semiTab.selectHave();
                reloadPending = false;
            }else if (friendCollection.getTradeBucket().isEmpty()) {
                AnimationUtils.expandVertically(containerLayout, 100);
                setListMode(false, true, false);
                rightAdapter.setCurrentIndex(1002);
                leftAdapter.setCurrentIndex(1002);
                topBar2.hideArrow();
                semiTab.selectHave();
            }
            else{
                setListMode(true, false, false);
                rightAdapter.setCurrentIndex(1003);
                leftAdapter.setCurrentIndex(1003);
                topBar2.showArrow();
                semiTab.selectAll();
            }

            showAllCards();
            tabLayout.smoothScrollTo(0, 0);
        }
    }

    /**
     * Handle logic when the user switch album view.
     */
    @Override
    protected final void changeAlbum2(int albumId, String opponent)
    {
        // The lists of the previous album are cleared, and the flag is set before the superclass
        // handles the change.
        leftAdapter.clear();
        rightAdapter.clear();
        reloadPending = true;

        super.changeAlbum2(albumId, opponent);
    }

    /**
     * Update the top bar title.
     */
    @Override
    public final void updateTopBarTitle()
    {
        String strTitle = "";
        String strSubTitle = "";

        // Until readIntentExtras creates friendCollection, both strings stay empty and the title
        // is blank.
        if (friendCollection != null)
        {
            if (showingAll)
            {
                topBar2.showArrow();
                topBar2.hideSubtitle();
                strTitle = String.format(getResources().getString(R.string.albums_their_bucket_title), friendCollection.getNickname());
            }
            else if (showingOwned)
            {
                topBar2.hideArrow();
                String topString = albums.get(albumIndex).getHeader().getName();
                strTitle = topString;
                strSubTitle = String.format(getResources().getString(R.string.albums_their_cards_title), friendCollection.getNickname());
            }
        }

        topBar2.setTitle(strTitle);
        // On the all tab the subtitle is hidden above rather than set to an empty string.
        if (!strSubTitle.isEmpty())
            topBar2.setSubtitle(strSubTitle);
    }

    /**
     * Close this screen too when the next step was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // When the next screen, started with request code 11, is cancelled, the cancel is passed
        // up and this screen closes too.
        if (requestCode == 11 && resultCode == RESULT_CANCELED)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Handle clicks on the "all" tab.
     */
    @Override
    public final void onAllClicked()
    {
        super.onAllClicked();
        notifyEmptyStateChanged();
        this.updateTopBarTitle();
        AnimationUtils.collapseVertically(containerLayout);
    }

    /**
     * Handle clicks on the "have" tab.
     */
    @Override
    public final void onHaveClicked()
    {
        super.onHaveClicked();
        notifyEmptyStateChanged();
        this.updateTopBarTitle();
        AnimationUtils.expandVertically(containerLayout, 100);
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
        ArrayList<String> cmIds;

        // The all tab lists the friend's trade bucket. Every other tab lists their cards for the
        // current selection.
        if (showingAll)
            cmIds = friendCollection.getTradeBucketCmList();
        else
            cmIds = getTheirCmIds();

        updateEmptyState(cmIds, 100002);
        return cmIds;
    }

    /**
     * Cards the friend has in the selected collection, or in the whole album.
     */
    private ArrayList<String> getTheirCmIds()
    {
        // A collection id of "-1" means the whole album at albumIndex.
        return selectedCollectionId.equals("-1") ? friendCollection.getCmAllTheyHaveList(albumIndex) :
                friendCollection.getCmTheyHaveList(selectedCollectionId);
    }
}
