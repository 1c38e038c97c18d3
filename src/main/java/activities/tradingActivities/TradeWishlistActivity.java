/*
 * Wishlist screen on top of the card-editing base. Its card ids come from
 * DataHolderSingleton.selectedIds and are re-read on each resume, and the adapter's counters are
 * hidden. Saving an edit sends each zero-quantity id to FirebaseHelper.setWishlistItem and shows
 * only the ids still above zero.
 */
package activities.tradingActivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import data.DataHolderSingleton;

import helpers.FirebaseHelper;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradeWishlistActivity extends TradesEditCardsBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the shared id list on every resume so the grid follows changes made while
        // another screen was open.
        cardIds = DataHolderSingleton.getInstance().selectedIds;
        adapter.setNewData(cardIds);
        updateEmptyState(cardIds);
    }

    @Override
    public final void initViews() {
        super.initViews();

        setTopBarTitle("Wishlist");

        // The base onCreate calls initViews before setupAdapter, so this shared list replaces the
        // empty one before the adapter is built.
        cardIds = DataHolderSingleton.getInstance().selectedIds;
        updateEmptyState(cardIds);
    }

    @Override
    protected final void setupAdapter() {
        super.setupAdapter();

        new StringBuilder("generateAdapter: TradeWishlistActivity: ").append(cardIds.size());
        adapter.setNewData(cardIds);
        adapter.hideCounters = true;
    }

    @Override
    protected final void updateButtonLabels() {
        ArrayList<String> zeroQuantityItems = getZeroQuantityItems();
        final ArrayList<String> positiveQuantityItems = getPositiveQuantityItems();

        // Each id counted at zero goes to FirebaseHelper.setWishlistItem; the grid then keeps only
        // ids with a positive count.
        for (String id : zeroQuantityItems) {
            FirebaseHelper.setWishlistItem(id, 15, null);
        }
        adapter.setNewData(positiveQuantityItems);
        updateEmptyState(positiveQuantityItems);


        // Called last, so edit mode is cleared and the labels reset after the list is updated.
        super.updateButtonLabels();
    }

    @Override
    protected final void openAddToWishlist() {
        this.startActivity(new Intent(this, AddToWishlistActivity.class));
    }

    @Override
    public final void updateEmptyState(ArrayList<String> ids) {
        // The wishlist asset and header are set before the base method switches visibility.
        emptyState.setAsset(R.drawable.large_wishlist_icon);
        emptyState.setHeader(getResources().getString(R.string.wishlist_empty_state1));
        super.updateEmptyState(ids);
    }
}
