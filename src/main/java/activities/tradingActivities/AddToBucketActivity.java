package activities.tradingActivities;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.view.View;

import data.DataHolderSingleton;

import java.util.HashMap;

/**
 * AddToBucketActivity is an Activity for the user to add cards to
 * their bucket.
 *
 * This Activity extends {@link BuildBaseActivity} and uses some of
 * the Album methods such as "showAllCards".
 */
public class AddToBucketActivity extends BuildBaseActivity implements View.OnClickListener
{
    @Override
    protected final void setupTabs()
    {
        tradeCreatorUI.setMode(4);
        tradeCreatorUI.setCurrentBuildTradeStep(0);
    }

    @Override
    protected final void showAllCollections()
    {
        semiTab.selectHave();
        showAllCards();
        tabLayout.smoothScrollTo(0, 0);
    }

    @Override
    protected final void setupViews()
    {
        super.setupViews();

        // We force the "what you own" state here.
        semiTab.setAllEnabled(false).setNeedEnabled(false);
        semiTab.selectHave();
        // Runs the Have handler directly after selecting Have, so the owned-cards state is already
        // applied before the loop below pre-adds cards.
        onHaveClicked();

        // Pre-populate the card selection from the DataHolder's card counts.
        final HashMap<String, Integer> countsById = DataHolderSingleton.getInstance().countsById;
        // Each card model id is added once per unit of its count. A count of 3 adds it three
        // times, and a count of 0 adds nothing.
        for (final String cm : countsById.keySet())
        {
            // Add each card as many times as its count.
            final int enabledCount = countsById.get(cm);
            for (int loop=0; loop<enabledCount; loop++)
            {
                new StringBuilder("onCreate: cm == ").append(cm).append(" , loop == ").append(loop);
                // Calling this to add the cards to our TradeCreatorUI recycler.
                leftAdapter.tradeCreatorHelper.addCardToTrade(cm);
            }
        }
    }
}
