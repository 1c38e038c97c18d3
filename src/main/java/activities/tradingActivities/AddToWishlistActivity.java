package activities.tradingActivities;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import data.DataHolderSingleton;

/**
 * AddToWishlistActivity is an Activity for the user to add cards to their wishlist.
 *
 * This Activity extends {@link BuildBaseActivity}.
 */
public class AddToWishlistActivity extends BuildBaseActivity
{

    @Override
    protected final void setupTabs()
    {
        tradeCreatorUI.setMode(3);
        tradeCreatorUI.setCurrentBuildTradeStep(0);
    }

    @Override
    protected final void setupViews()
    {
        super.setupViews();

        // This runs after super.setupViews(), which provides the shared helper that addCardToTrade
        // uses. Each stored id is added once, in stored order.
        final DataHolderSingleton dataHolder = DataHolderSingleton.getInstance();

        //pre-select the stored card ids
        for(String selectedId : dataHolder.selectedIds)
            leftAdapter.tradeCreatorHelper.addCardToTrade(selectedId);
    }
}
