/*
 * Classifies trade items for the trade screens. getListingType sorts an item into a new trade, a
 * public listing, or a direct offer sent or received, by comparing its customer id with the
 * current customer's. getTradeStatus builds on that type and the current time to give a status
 * code, which labelForStatus and iconForStatus turn into string and drawable resource ids.
 * getActionLabel and isActionable combine both results to decide what the user can do. The
 * remaining methods count cards or pick owned cards with which to accept a trade.
 */
package helpers;

import java.util.ArrayList;

import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

public class TradeItemHelper {
    private static final String TAG = TradeItemHelper.class.getSimpleName();

    public static int getStatusIcon(GenericTradeItem item) {
        return iconForStatus(getTradeStatus(item));
    }

    public static int getStatusLabel(GenericTradeItem item) {
        return labelForStatus(getTradeStatus(item));
    }

    /**
     * New trades (type 10) fall through every branch and get 0 instead of a resource id.
     */
    public static int getActionLabel(GenericTradeItem item) {
        int listingType = getListingType(item);
        int actionLabel = 0;

        if (listingType == 11 && !isForeignListing(item)) {
            actionLabel = R.string.delete_listing;
        } else if (listingType == 11 && isForeignListing(item)) {
            actionLabel = R.string.general_make_bid;
        } else if (listingType == 12) {
            actionLabel = R.string.withdraw_offer;
        } else if (listingType == 13) {
            actionLabel = R.string.reject_offer;
        }

        return actionLabel;
    }

    public static boolean isActionable(GenericTradeItem item) {
        // Open items are actionable unless they are someone else's public listing that is not
        // live. getTradeStatus gives open listings 3 to 6, and isBitTwoSet is true only for 4, 5
        // and 6, so a foreign listing in review (3) is not actionable.
        return !item.isCompleted() && (getListingType(item) != 11 || !isForeignListing(item) || isBitTwoSet(getTradeStatus(item)));
    }

    public static int labelForStatus(int status) {
        int resourceId;

        switch (status) {
            case 1: resourceId = R.string.trade_successful; break;
            case 2: resourceId = R.string.trade_unsuccessful; break;
            case 3: resourceId = R.string.in_review; break;
            // Statuses 4 to 6 and -1 all share the default timer text.
            default:resourceId = R.string.trade_item_default_timer_text; break;
        }

        return resourceId;
    }

    public static int iconForStatus(int status) {
        int resourceId;

        switch (status) {
            case 2: resourceId = R.drawable.trade_unsuccessful_icon; break;
            case 3: resourceId = R.drawable.orange_bid_in_review_icon; break;
            case 4:
            case 5: resourceId = R.drawable.orange_time_running_out_clock_icon; break;
            case 6: resourceId = R.drawable.green_live_trade_clock_icon; break;
            // Status 1 and status -1 both fall to this default successful icon.
            default: resourceId = R.drawable.trade_successful_icon; break;
        }

        return resourceId;
    }

    /**
     * Returns 10 for a new trade, 11 for a public listing, 12 for a direct offer made by the
     * current customer and 13 for a direct offer received.
     */
    public static int getListingType(GenericTradeItem item) {
        // A null customer id means a new trade (10). Otherwise the item is a direct offer when it
        // is flagged direct or has a recipient nickname. A direct offer is the current customer's
        // own (12) when its customer id equals their id as a string, and received (13) otherwise.
        // Anything else is a public listing (11).
        return (item.getCustId() == null) ?
                10 :
                (item.isDirect() || item.getRecNickname() != null) ?
                        (item.getCustId().equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()))) ?
                                12 :
                                13 :
                        11;
    }
    
    /**
     * Returns 1 for successful, 2 for unsuccessful, 3 for in review, 4 to 6 for a live public
     * listing by time left, and -1 for other listing types.
     */
    public static int getTradeStatus(GenericTradeItem item) {
        final int listingType = TradeItemHelper.getListingType(item);

        if (listingType == 11) {

            if (item.isCompleted()) {

                if (item.getWinner() != null) {
                    return 1;
                }
                else {
                    return 2;
                }
            }
            else if (!item.isCompleted() && item.getEndTime() <= System.currentTimeMillis()) {
                return 3;
            }
            else {
                // Time-left bands use fiveMins = 300000 ms and fiveMins/5 = 60000 ms. More than
                // 300000 gives 6, strictly between 60000 and 300000 gives 5, and anything else
                // gives 4. For example, 120000 ms left gives 5, 30000 gives 4, and exactly 300000
                // gives 4.
                long fiveMins = 1000 * 60 * 5;
                long difference = item.getEndTime() - System.currentTimeMillis();
                if (difference > fiveMins) {
                    return 6;
                }
                else if (difference < fiveMins && difference > fiveMins/5) {
                    return 5;
                }
                else {
                    return 4;
                }
            }
        }
        else if (listingType == 12 || listingType == 13) {

            // A completed direct offer takes its result from isSuccessful; an open one is in
            // review (3) no matter how much time has passed.
            if (item.isCompleted()) {
                return (item.isSuccessful()) ? 1 : 2;
            }
            else {
                return 3;
            }
        }

        return -1;
    }

    public static boolean isBitTwoSet(int status) {
        // Shifting out the two low bits makes this true exactly for 4 to 7, which among
        // getTradeStatus values are the live listing statuses 4, 5 and 6.
        return (status >> 2 == 1);
    }

    public static int countListedCards(GenericTradeItem item) {
        int count = 0;

        // Sums each TradeCard's count, so two copies of one model count as 2. countRequestedCards
        // instead counts list entries and returns 0 when the list is null.
        for (TradeCard tradeCard : item.getListedCardModelIds()) {
            count += tradeCard.getCount();
        }

        return count;
    }

    public static int countRequestedCards(GenericTradeItem item) {
        int count = 0;

        if (item.getRequestedCardModelIds() != null) {
            count = item.getRequestedCardModelIds().size();
        }

        return count;
    }

    public static boolean isForeignListing(GenericTradeItem item) {
        // Only public listings (11) can be foreign. The item's customer id is compared as a string
        // with the current customer's id.
        return getListingType(item) == 11 && !item.getCustId().equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
    }

    public static ArrayList<String> getAcceptableCardIds(GenericTradeItem tradeItem) {
        ArrayList<String> cardIds = new ArrayList<>();

        // A null item or a null request list gives an empty list rather than an error.
        if (tradeItem == null || tradeItem.getRequestedCardModelIds() == null) {
            return cardIds;
        }

        // Iterate through the requested cards.
        for (String cardModelId : tradeItem.getRequestedCardModelIds()) {

            // With the card model id, find the available cards.
            ArrayList<String> goldCardIds = UserHaveCardHolderSingleton.getInstance().getAvailableCardIds(cardModelId);

            // There are no cards available to accept this trade.
            if (goldCardIds.size() <= 0) {
                // One requested model with no available card aborts the whole selection with this
                // user-facing message, and no partial list is returned. Callers must catch
                // IllegalArgumentException.
                throw new IllegalArgumentException("You don't have the cards to accept this offer right now.");
            }

            // This card is available for trade/acceptance. Choose the first one.
            cardIds.add(goldCardIds.get(0));
        }

        return cardIds;
    }
}
