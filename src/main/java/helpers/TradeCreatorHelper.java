package helpers;

import android.widget.Toast;

import customUi.CardDetailUI;
import customUi.TradeCreatorUI;

import data.RemoteConfigManager;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class TradeCreatorHelper {
    private static final String TAG = TradeCreatorHelper.class.getSimpleName();

    private TradeCreatorUI ui;

    public TradeCreatorHelper(TradeCreatorUI ui) {
        this.ui = ui;
    }

    /**
     * Adds a card to the trade and refreshes its item in the adapter.
     */
    public final void addCardToTrade(String cardId) {

        // Build modes 3 (wishlist) and 4 (trade bucket) have a limit on selected cards.
        if (ui.getCurrentBuildMode() == 4 || ui.getCurrentBuildMode() == 3) {

            // Mode 3 uses the wishlist limit; mode 4 uses the trade bucket limit.
            int limit = (ui.getCurrentBuildMode() == 3) ? RemoteConfigManager.getWishlistLimit()
                    : RemoteConfigManager.getTradeBucketLimit();

            // The count is read before this card is added, so adding is blocked once it reaches
            // the limit.
            if (ui.getSelectedCardModelNum() >= limit) {

                String tradeType = (ui.getCurrentBuildMode() == 3) ? "Wishlist" : "Trade Bucket";

                Toast.makeText(ui.getContext(),
                        "You have reached your " + tradeType + " limit", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Outside mode 4, and without the request card, a card with no unlocked duplicates cannot
        // be added.
        if (!ui.isRequestCard && UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(cardId) <= 0 && ui.getCurrentBuildMode() != 4) {
            return;
        }

        ui.addCard(cardId);
        // The adapter position is looked up after adding, so the refreshed item shows the new
        // selection.
        int cardIndex = ui.getAdapter().indexOfCard(cardId);
        ui.getAdapter().notifyItemChanged(cardIndex);
    }

    /**
     * Removes a card from the trade. If the card has only been added once, it is fully removed.
     */
    public final void removeCardFromTrade(String cardId) {

        // Decrement count of card in selectedCards
        if (ui.selectedCardCounts.containsKey(cardId)) {
            int count = ui.selectedCardCounts.get(cardId);
            // This is the index in the card container, not the adapter position used below.
            int cardIndex = ui.getCardIndex(cardId);

            // When the last copy is removed, both the count entry and its view go; otherwise only
            // the count shown drops.
            if (count - 1 == 0) {
                ui.selectedCardCounts.remove(cardId);
                // remove card from UI
                ui.cardContainer.removeViewAt(cardIndex);
            } else {
                ui.selectedCardCounts.put(cardId, count - 1);
                // update count in UI
                CardDetailUI cardUI = (CardDetailUI) ui.cardContainer.getChildAt(cardIndex);
                cardUI.setDuplicateNum(count - 1);
            }

            // Counts total copies across all cards, not distinct cards.
            ui.selectedCardCount--;
            ui.midButton.setText(ui.resources.getString(R.string.select) + " (" + ui.selectedCardCount + ")");

            // Disable the button when no card is selected in build modes 0 and 2, or in mode 1 without the request card
            if (    (ui.selectedCardCounts.isEmpty()) &&
                    (
                            (ui.buildMode == 1 && !ui.isRequestCard) ||
                            (ui.buildMode == 0)                      ||
                            (ui.buildMode == 2)
                    )) {
                ui.rightButton.setEnabled(false);
            } else {
                ui.rightButton.setEnabled(true);
            }
        }

        // The adapter item is refreshed even when the card was not selected.
        int cardIndex = ui.getAdapter().indexOfCard(cardId);
        ui.getAdapter().notifyItemChanged(cardIndex);
    }
}
