package activities.tradingActivities;

import android.view.View;

import com.android.volley.Response;

import helpers.GenericErrorSnackBarHelper;

import http.trade.PostBid;

import java.util.ArrayList;

import model.Collection;
import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.AnimationUtils;

/**
 * BuildBidActivity lets the user build a bid on a trade listing,
 * showing the cards the listing is seeking next to the user's own cards.
 */
public class BuildBidActivity extends BuildBaseActivity
{
    private static final String BID_TAG = BuildBidActivity.class.getSimpleName();

    private ArrayList<String> requestedCardIds = new ArrayList<>();

    /**
     * Set when the user picks another album, and cleared by the next showAllCollections call, so
     * it takes effect only once.
     */
    private boolean pendingRefresh;

    private GenericTradeItem listing;

    @Override
    protected final void setupTabs()
    {
        tradeCreatorUI.setMode(0);
        tradeCreatorUI.setCurrentBuildTradeStep(0);
    }

    @Override
    public final void onAllClicked()
    {
        // Trick semi-tab super-method into setting the proper states.
        super.onAllClicked();

        // Override the spinner animation
        AnimationUtils.collapseVertically(containerLayout);
        updateTopBarTitle();
        // The tab layout is disabled while the seeking list is shown, since that list is not tied
        // to a collection.
        tabLayout.setEnabled(false);
    }

    @Override
    public final void onHaveClicked()
    {
        // Trick semi-tab super-method into setting the proper states.
        super.onHaveClicked();

        // Override the spinner animation
        AnimationUtils.expandVertically(containerLayout, 0);
        updateTopBarTitle();
    }

    @Override
    public final void onNeedClicked()
    {
        // Do nothing on this one.
    }

    @Override
    public final ArrayList<String> loadCardIds()
    {
        ArrayList<String> result;

        // In the All state the search engine is pointed at the listing's requested ids, so
        // searches and the empty state use that list instead of a collection.
        if (showingAll)
        {
            // All state will not load cards from the database.
            // Instead, it uses the requestedCardIds passed in via Intent.
            search.items = requestedCardIds;
            updateEmptyState(requestedCardIds, 100002);
            result = requestedCardIds;
        }
        else
        {
            // The non-All states will load cards normally, where filters can apply from the base class.
            result = super.loadCardIds();
        }

        return result;
    }

    @Override
    protected final void showAlbumMenu()
    {
        // The album menu opens only in the Have state. In the All state it does nothing.
        if (showingOwned)
        {
            super.showAlbumMenu();
        }
    }

    @Override
    protected final void changeAlbum2(int position, String header)
    {
        // The flag is set before the base call, so the next showAllCollections switches to the
        // Have state with the album spinner.
        pendingRefresh = true;
        super.changeAlbum2(position, header);
    }

    @Override
    protected final void showAllCollections()
    {
        // This activity's default page shows the "They are seeking" list without the album spinner.
        if (pendingRefresh)
        {
            // Only if the user actually did select a different album, we want to show the "Have" tab state.
            setListMode(false, true, false);
            semiTab.selectHave();
            topBar2.showArrow();
            pendingRefresh = false;
        }
        else
        {
            // or just default to the All items list anyway.
            if (requestedCardIds.isEmpty())
            {
                setListMode(false, true, false);
                topBar2.showArrow();
                semiTab.selectHave();
            }
            else
            {
                AnimationUtils.collapseVertically(containerLayout);
                setListMode( true, false, false);

                topBar2.hideArrow();
                semiTab.selectAll();
            }
        }


        // Runs in every branch, after the list mode has been set.
        showAllCards();
    }

    @Override
    protected final void setupViews()
    {
        super.setupViews();

        // Show "They are seeking" below.
        semiTab.allButton.setText(semiTab.getContext().getResources().getString(R.string.general_semi_tab_they_are_seeking));

        // This tab is not applicable for bidding.
        semiTab.needButton.setVisibility(View.GONE);

        topBar.showBackButton().hideMenuButton();
        topBar2.hideArrow();

        // The current trade item listing we're bidding on.
        listing = getIntent().getParcelableExtra("trade_item");

        // Load the requested card list. This is not the card list from a collection.
        if (listing.getRequestedCardModelIds() != null)
            requestedCardIds = listing.getRequestedCardModelIds();

        semiTab.setHaveEnabled();

        // Prevent having to reload collections.
        selectedCollectionId = "-1";

        // Hide tab indicator since we're not showing collection tabs.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));

        // On-load behavior for "loading" our activity's "All" tab on startup.
        showAllCollections();
    }

    @Override
    public final void updateTopBarTitle()
    {
        String title = "";

        // In this activity, our header is based on the context of our list.
        if (showingAll)
        {
            topBar2.hideArrow();
            title = String.format(getResources().getString(R.string.albums_their_wishlist_title), friendNickname);
        }
        else if (showingOwned)
        {
            topBar2.showArrow();
            // albumIndex must point to a loaded album.
            title = albums.get(albumIndex).getHeader().getName();
        }

        topBar2.setTitle(title);
    }

    @Override
    protected final void showLoadingState()
    {
        emptyState.setAsset(R.drawable.have_no_empty_state);
    }

    @Override
    protected final void hideLoadingState()
    {
        String headerString = "";

        if (showingAll)
        {
            headerString = String.format(getResources().getString(R.string.they_are_seeking_empty_state), friendNickname);
        }
        else if (showingOwned)
        {
            headerString = getResources().getString(R.string.albums_have_empty_state);
        }

        emptyState.setHeader(headerString);
    }

    @Override
    protected final void selectCollectionTab()
    {
        semiTab.selectHave();

        tabLayout.getTabAt(collectionIndex).select();

        final Collection collection = albums.get(albumIndex).getChildren().get(collectionIndex);

        selectedCollectionId = collection.getId();

        currentCollectionIndex = getCollectionIndex(selectedCollectionId);

        updateTopBarTitle();

        final ArrayList<String> ids = getOwnedCardIds();

        updateEmptyState(ids, 100002);
        updateAdapters(ids);
    }

    // Handle bid request here.
    public final void sendBid(final ArrayList<TradeCard> selectedCards)
    {
        progressBar.show();

        // Combine all selected tradeCards into single card modelId list for final bid.
        final ArrayList<String> cardModelIds = new ArrayList<>();

        // Each selected card takes the first getCount() ids from the available cards. With a count
        // of 2 and 5 available, the first 2 are sent. If any card is short, the whole bid is
        // dropped before any request is made.
        for(TradeCard tradeCard : selectedCards)
        {
            // Check the cards that are currently available for each selected card model.
            final ArrayList<String> ids = UserHaveCardHolderSingleton.getInstance().getAvailableCardIds(tradeCard.getCmid());

            if (tradeCard.getCount() > ids.size())
            {
                GenericErrorSnackBarHelper.showSnackBar(BuildBidActivity.this, "You haven't got enough available cards for trading.", null);
                progressBar.hide();
                return;
            }
            else
            {
                // addAll copies the ids out of the subList view into cardModelIds.
                cardModelIds.addAll(ids.subList(0, tradeCard.getCount()));
            }
        }

        // Success hides the progress bar and closes the screen. Failures go to the shared error
        // listener.
        final Response.Listener<String> successResponse = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                BuildBidActivity.this.progressBar.hide();
                BuildBidActivity.this.finish();
            }
        };

        // Creates bid on server.
        final PostBid postBid = new PostBid(listing.getListingId(), cardModelIds, successResponse, GenericErrorSnackBarHelper.createErrorListener(BuildBidActivity.this, null));
        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(postBid);
    }

    @Override
    protected final void readIntentExtras()
    {
        // Set before the base call so the flag is already in place while the base reads the
        // extras.
        reloadPending = true;
        super.readIntentExtras();
    }
}
