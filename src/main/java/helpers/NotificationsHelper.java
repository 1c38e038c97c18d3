/*
 * Builds the title and body text for trade notifications from a numeric type code, and fetches a
 * customer's display name from Firebase. Both message builders switch on the code and pick either
 * the listing or the bid, plus one name from the caller's scratchField array. The chosen name is
 * passed to one of three private formatters, which append how many other cards the bid, listing or
 * request holds. fetchPlayerName attaches a value listener that detaches itself after the first
 * delivery, so it behaves as a one-shot read.
 */
package helpers;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import model.Bid;
import model.GenericTradeItem;
import model.TradeCard;

public class NotificationsHelper {
    /*
     * helper to get the proper notification title
     * */
    public static String getNotificationTitle(Long type) {
        // Stays empty for any code without a case, such as 7, 0 or anything above 11, so callers
        // get "" rather than null.
        String title = "";
        // The type must be non-null because intValue() is called on it; a long value outside int
        // range is truncated before matching.
        switch (type.intValue()) {
            // Codes 1 and 2 share one title, as do 3 and 4, and the body text for each pair is
            // also built the same way.
            case 1:
                title = "Bid Accepted!";
                break;
            case 2:
                title = "Bid Accepted!";
                break;
            case 3:
                title = "Bid Received!";
                break;
            case 4:
                title = "Bid Received!";
                break;
            case 5:
                title = "Listing Completed Automatically";
                break;
            case 6:
                title = "Bid Unsuccessful";
                break;
            case 8:
                title = "Offer Received";
                break;
            case 9:
                title = "Offer Accepted!";
                break;
            case 10:
                title = "Offer Unsuccessful";
                break;
            case 11:
                title = "Counter Offer Received";
                break;
        }
        return title;
    }

    /*
    * helper method to get the partner message
    * scratchField holds the names to show: [0] requested, [1] listed, [2] bid
    * */
    public static String getPartnerMessage(String type, GenericTradeItem listing, Bid bid, String[] scratchField) {
        // Returned as "" when the code has no case or when the listing or bid that case needs is
        // null.
        String message = "";
        // The code arrives as a String, so a non-numeric value throws NumberFormatException from
        // parseInt before any case is chosen.
        switch (Integer.parseInt(type)) {
            // Cases 1, 2, 6, 8 and 11 use the listing nickname and scratchField[1], and cases 3 to
            // 5 use the bid nickname and scratchField[2]. For example, type "3" with a bid of 3
            // cards and scratchField[2] = "X" gives "<nickname> bid: X and 2 other cards".
            case 1:
                if (listing != null) {
                    message = listing.getNickname() + " listed " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 2:
                if (listing != null) {
                    message = listing.getNickname() + " listed " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 3:
                if (bid != null) {
                    message = bid.getNickname() + " bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            case 4:
                if (bid != null) {
                    message = bid.getNickname() + " bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            case 5:
                if (bid != null) {
                    message = bid.getNickname() + " bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            case 6:
                if (listing != null) {
                    message = listing.getNickname() + " listed: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 8:
                if (listing != null) {
                    message = listing.getNickname() + " offered: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 9:
                if (listing != null) {
                    // Cases 9 and 10 show the requested names (index 0). The other listing cases
                    // show the listed names (index 1).
                    message = "You received: " + getRequestedCardsString2(listing, scratchField[0]);
                }
                break;
            case 10:
                if (listing != null) {
                    message = "You wanted: " + getRequestedCardsString2(listing, scratchField[0]);
                }
                break;
            case 11:
                if (listing != null) {
                    message = listing.getNickname() + " offered: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
        }
        return message;
    }

    /*
    * helper function to get the own message
    * scratchField holds the names to show: [0] requested, [1] listed, [2] bid
    * */
    public static String getOwnMessage(String type, GenericTradeItem listing, Bid bid, String[] scratchField) {
        // Same rules as getPartnerMessage: "" for an unmatched code or a null object, and
        // NumberFormatException for a non-numeric type.
        String message = "";
        switch (Integer.parseInt(type)) {
            // Each code describes the other side of the trade from getPartnerMessage. Codes 1, 2
            // and 6 show the bid here, where the partner text shows the listing, and codes 3 to 5
            // show the listing, where the partner text shows the bid.
            case 1:
                if (bid != null) {
                    message = "You bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            case 2:
                if (bid != null) {
                    message = "You bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            case 3:
                if (listing != null) {
                    message = "You listed: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 4:
                if (listing != null) {
                    message = "You listed: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 5:
                if (listing != null) {
                    message = "You listed: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 6:
                if (bid != null) {
                    message = "You bid: " + getBidCardsString2(bid, scratchField[2]);
                }
                break;
            // Codes 8 and 11 show the listing's requested names from scratchField[0]; codes 9 and
            // 10 show its listed names from scratchField[1].
            case 8:
                if (listing != null) {
                    message = listing.getNickname() + " wants: " + getRequestedCardsString2(listing, scratchField[0]);
                }
                break;
            case 9:
                if (listing != null) {
                    message = "You offered: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 10:
                if (listing != null) {
                    message = "You offered: " + getListedCardsString2(listing, scratchField[1]);
                }
                break;
            case 11:
                if (listing != null) {
                    message = listing.getNickname() + " wants: " + getRequestedCardsString2(listing, scratchField[0]);
                }
                break;
        }
        return message;
    }

    /**
     * helper function to fetch the name stored for a customer
     * @param customerId id of the customer
     * @param listener notified once with the fetched snapshot
     */
    public static void fetchPlayerName(String customerId, final OnSingleObjectFetchCompleteListener<DataSnapshot> listener) {
        // Reads the node "cm/<customerId>/name" under FirebaseHelper.basePath; customerId becomes
        // a child key, so it must be a valid Firebase path segment.
        final DatabaseReference reference = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "cm").child(customerId).child("name");
        // The anonymous listener refers to itself through "this" in onDataChange, which is how it
        // can remove itself from the reference.
        ValueEventListener listener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The caller is notified before the listener detaches; after removal, later
                // changes to the name no longer reach the callback. Callers must also handle the
                // null snapshot passed from onCancelled.
                listener.onSingleObjectFetchComplete(dataSnapshot);
                reference.removeEventListener(this);
            }

            // On cancellation the caller's listener is notified with a null snapshot.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onSingleObjectFetchComplete(null);
            }
        };

        // A value listener receives the current data once it is attached, so the self-removal
        // above limits it to that first result.
        reference.addValueEventListener(listener1);
    }


    /**
     * Gets the given name followed by the count of the bid's other cards, e.g.
     * <name> and 1 other card
     */
    private static String getBidCardsString2(Bid b, String playerName) {

        new StringBuilder("getBidCardsString() called with: b = [").append(b).append("], playerName = [")
                .append(playerName).append("]");
        // Stays "" when the bid's card list is null or empty, so the name alone is never returned
        // for a bid without cards.
        String cardString = "";
        String andText = "";

        // b must be non-null since its list is read directly; callers in this class check for a
        // null bid first.
        ArrayList<TradeCard> cards = b.getBidCardModelIds();

        if (cards != null && cards.size() > 0) {

            // otherCount is the full list size and the text subtracts one. So 1 card gives just
            // the name, 2 cards give " and 1 other card", and 5 cards give " and 4 other cards".
            int otherCount = cards.size();

            if (!cards.isEmpty()) {
                if (otherCount == 2) {
                    andText = " and 1 other card";
                } else if (otherCount > 2) {
                    andText = String.format(" and %d other cards", otherCount - 1);
                }
            }

            cardString = playerName + andText;
        }
        return cardString;
    }

    /**
     * Gets the given name followed by the count of the listing's other listed cards, e.g.
     * <name> and 2 other cards
     */
    private static String getListedCardsString2(GenericTradeItem listing, String playerName) {

        new StringBuilder("getListedCardsString() called with: listing = [").append(listing).append("], playerName = [")
                .append(playerName).append("]");
        String cardString = "";
        String andText = "";

        // Counts the listing's listed cards with the same rule as getBidCardsString2: null or
        // empty gives "", and n cards give the name plus n-1 others.
        ArrayList<TradeCard> cards = listing.getListedCardModelIds();

        if (cards != null && cards.size() > 0) {

            int otherCount = cards.size();

            if (!cards.isEmpty()) {
                if (otherCount == 2) {
                    andText = " and 1 other card";
                } else if (otherCount > 2) {
                    andText = String.format(" and %d other cards", otherCount - 1);
                }
            }

            cardString = playerName + andText;
        }
        return cardString;
    }

    /**
     * Gets the given name followed by the count of the listing's other requested cards, e.g.
     * <name> and 2 other cards
     */
    private static String getRequestedCardsString2(GenericTradeItem listing, String playerName) {

        new StringBuilder("getRequestedCardsString() called with: listing = [").append(listing).append("], playerName = [")
                .append(playerName).append("]");
        String cardString = "";
        String text = "";

        // The requested list holds Strings rather than TradeCard objects, but the counting rule is
        // the same. For example, 3 entries give "<name> and 2 other cards".
        ArrayList<String> requestedCards = listing.getRequestedCardModelIds();

        if (requestedCards != null && requestedCards.size() > 0) {

            int otherCount = requestedCards.size();

            if (!requestedCards.isEmpty()) {
                if (otherCount == 2) {
                    text = " and 1 other card";
                } else if (otherCount > 2) {
                    text = String.format(" and %d other cards", otherCount - 1);
                }
            }

            cardString = playerName + text;
        }
        return cardString;
    }
}
