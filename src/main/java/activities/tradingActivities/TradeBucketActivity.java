/*
 * Trade bucket screen built on TradesEditCardsBaseActivity. It lists the cmids returned by
 * TagsHelper.getAllTagNames(), writes edited quantities to the trade bucket through
 * FirebaseHelper, and opens AddToBucketActivity to add more. The list is loaded in initViews and
 * reloaded in every onResume, so cards added on the other screen show up on return.
 */
package activities.tradingActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import helpers.FirebaseHelper;
import helpers.TagsHelper;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradeBucketActivity extends TradesEditCardsBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on each resume so the grid reflects changes made elsewhere, such as in
        // AddToBucketActivity.
        cardIds = TagsHelper.getAllTagNames();
        adapter.setNewData(cardIds);


        updateEmptyState(cardIds);
    }

    @Override
    public final void initViews() {
        super.initViews();
        setTopBarTitle("Trade Bucket");

        cardIds = TagsHelper.getAllTagNames();
        updateEmptyState(cardIds);
    }

    @Override
    protected final void setupAdapter() {
        super.setupAdapter();

        Log.d(TAG, "generateAdapter: TradeBucketActivity: " + cardIds.size());

        adapter.setNewData(cardIds);
        adapter.haveMode = true;
    }

    @Override
    protected final void updateButtonLabels() {
        // Computed before any writes, while cardIds and cardCounts still describe the grid as
        // edited.
        ArrayList<String> toAddToTradeBucket = getPositiveQuantityItems();

        // set the quantities
        for (String cmid : getZeroQuantityItems()) {
            // A zero quantity is written as a count of 0. Passing null gives no completion
            // handling.
            FirebaseHelper.setTradeBucketItem(cmid,0,null);

        }

        // indexOf returns the first match, so a duplicated cmid would always read the count at its
        // first position.
        for (int i = 0; i < toAddToTradeBucket.size(); i++) {
            // cardCounts runs parallel to cardIds, so each count is read at its card's index there.
            FirebaseHelper.setTradeBucketItem(toAddToTradeBucket.get(i),
                    cardCounts.get(cardIds.indexOf(toAddToTradeBucket.get(i))), null);
        }

        // the listed ids follow the grid, so that the next edit reads its counts against them
        cardIds = toAddToTradeBucket;
        adapter.setNewData(toAddToTradeBucket);
        updateEmptyState(toAddToTradeBucket);

        // super runs only after the list and empty state reflect the saved quantities.
        super.updateButtonLabels();
    }

    @Override
    protected final void openAddToWishlist() {
        startActivity(new Intent(this, AddToBucketActivity.class));
    }

    @Override
    public final void updateEmptyState(ArrayList<String> cmids) {
        // The icon and header are set before delegating, so they are in place for whatever the
        // base class does with the list.
        emptyState.setAsset(R.drawable.large_trade_bucket_icon);
        emptyState.setHeader(getResources().getString(R.string.trade_bucket_empty_state1));

        super.updateEmptyState(cmids);
    }
}
