/*
 * Builds the text and icons for trade alerts, and makes the Firebase and Volley calls around them.
 * The three text builders share one pattern. Each looks up the alert's listing and bid in
 * caller-supplied maps keyed by listing id, switches on the alert's numeric type, and returns an
 * HTML fragment with <b> and <br> tags. They return "" for an unhandled type or when the listing
 * or bid needed is absent. Card names are resolved through UserHaveCardHolderSingleton. The
 * remaining methods read customer ids from the same maps, stamp the trade-alert time, reset a chat
 * alert counter, and fetch listings and bids, passing null to the listener on a request error.
 */
package helpers;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import data.DataHolderSingleton;

import http.trade.GetTradeListing;
import http.trade.GetTradeListingBids;

import java.util.ArrayList;
import java.util.HashMap;

import model.Bid;
import model.GenericTradeItem;
import model.TradeAlert;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

public class AlertHelper {

    //======= Title =============================================================================

    public static String getAlertHeadline(TradeAlert update, HashMap<Long, ArrayList<Bid>> bidsByListingId) {
        // Bid ids are held as strings, so the alert's numeric bid id is converted for the equals
        // check in findBidById.
        String bidId = String.valueOf(update.getBid());
        Long listingId = update.getLid();
        Long type = update.getType();

        // Null when the listing has no entry in the map or none of its bids matches.
        Bid bid = findBidById(bidId, bidsByListingId.get(listingId));

        switch (type.intValue()) {
            case 1:
            case 2:
                return "Bid <b>Accepted</b>";

            case 3:
            case 4:
                if (bid != null) {
                    // The same alert type reads as received or withdrawn depending on the bid's
                    // current active state.
                    return (bid.isActive() ? "Bid <b>Received</b>" : "Bid <b>Withdrawn</b> ");
                }
                break;

            case 8:
                return "Offer <b>Received</b>";

            case 11:
                return "Counter Offer <b>Received</b>";

            case 5:
                return "Listing <b>Completed</b> Automatically";

            case 6:
                return "Bid <b>Unsuccessful</b>";

            case 9:
                return "Offer <b>Accepted</b>";

            case 10:
                return "Offer <b>Unsuccessful</b>";

            case 999:
                return "<b>Comment Received</b>";

            default:
                break;
        }

        // Reached for type 7, any unlisted type, and types 3 and 4 without a matching bid.
        return "";
    }

    //======= Description =============================================================================

    public static String getAlertDescription(TradeAlert update, HashMap<Long, GenericTradeItem> itemsByListingId, HashMap<Long, ArrayList<Bid>> bidsByListingId) {
        Long listingId = update.getLid();
        Long type = update.getType();
        String bidId = String.valueOf(update.getBid());

        // Same lookups as the headline, plus the listing itself. Either may be null, and each case
        // checks the one it needs.
        Bid bid = findBidById(bidId, bidsByListingId.get(listingId));
        GenericTradeItem tradeListing = itemsByListingId.get(listingId);

        switch (type.intValue()) {
            case 1:
            case 2:
                if (tradeListing != null) {
                    // Example: a listing by nickname N with cards A (count 1) and B (count 2)
                    // gives "<b>N</b> listed:<br>A, B (x2)".
                    return "<b>" + tradeListing.getNickname() + "</b>" + " listed:<br>" + describeListedCards(tradeListing);
                }
                break;
            case 3:
            case 4:
                if (bid != null) {
                    // Matches the headline: an active bid gives "bid:" and an inactive one gives
                    // "withdrew:", followed by the bid's cards.
                    return "<b>" + bid.getNickname() + (bid.isActive() ? " </b>" + " bid:<br>" : " </b>" + " withdrew:<br>") + describeBidCards(bid);
                }
                break;
            case 8:
                if (tradeListing != null) {
                    return "<b> " + tradeListing.getNickname() + " </b> offered:<br>" + describeListedCards(tradeListing);
                }
                break;
            case 9:
                if (tradeListing != null) {
                    // Types 9 and 10 describe the listing's requested cards rather than its listed
                    // ones.
                    return "You received:<br>" + describeRequestedCards(tradeListing);
                }
                break;

            case 10:
                if (tradeListing != null) {
                    return "You wanted:<br>" + describeRequestedCards(tradeListing);
                }
                break;

            case 5:
                if (bid != null) {
                    // Type 5 shows the bid's cards rather than the listing's, unlike the other
                    // listing cases.
                    return "<b>" + bid.getNickname() + " </b>" + " bid:<br>" + describeBidCards(bid);
                }
                break;
            case 6:
                if (tradeListing != null) {
                    return "<b> " + tradeListing.getNickname() + "</b> listed:<br>" + describeListedCards(tradeListing);
                }
                break;
            case 11:
                if (tradeListing != null) {
                    return "<b> " + tradeListing.getNickname() + "</b> offered:<br>" + describeListedCards(tradeListing);
                }

                break;

            case 999:
                // Comment alerts take the nickname and message from the alert itself, so they need
                // neither map.
                return "<b>" + update.getNickname() + "</b> Commented on your listing:<br>" + update.getLastMsg();

            default:
                break;
        }
        return "";
    }


    //======= Secondary Description =============================================================================

    public static String getAlertOwnerDescription(TradeAlert update, HashMap<Long, GenericTradeItem> itemsByListingId, HashMap<Long, ArrayList<Bid>> bidsByListingId) {

        Long bidId = update.getBid();
        Long listingId = update.getLid();
        Long type = update.getType();

        // Same lookups as the other builders. The cases below pick the counterpart to what
        // getAlertDescription shows.
        Bid bid = findBidById(String.valueOf(bidId), bidsByListingId.get(listingId));
        GenericTradeItem listing = itemsByListingId.get(listingId);

        switch (type.intValue()) {

            case 1:
            case 2:
            case 6:
                // For types 1, 2 and 6, the second line shows the bid's cards as the viewer's own.
                if (bid != null) {
                    return "<b>You bid: </b> " + describeBidCards(bid);
                }

                break;

            case 3:
            case 4:
            case 5:
            case 999:
                // Comment alerts (999) share the listing case here, though their main description
                // does not use the listing.
                if (listing != null) {
                    return "<b>You listed: </b> " + describeListedCards(listing);
                }
                break;

            case 8:
            case 11:
                if (listing != null) {
                    // Offer types show what the listing's owner wants, using the requested-card
                    // ids.
                    return "<b>" + listing.getNickname() + " wants: </b>" + describeRequestedCards(listing);
                }
                break;

            case 9:
            case 10:
                if (listing != null) {
                    return "You <b>offered: </b>" + describeListedCards(listing);
                }
                break;
            default:
                break;
        }
        return "";
    }

    //==============================================================================================
    // icons
    //==============================================================================================

    public static int getAlertIcon(Long alertType) {
        // Several types share an icon: 1, 2, 5 and 9 all use the success tag.
        switch (alertType.intValue()) {
            case 1:
            case 2:
            case 5:
            case 9:
                return R.drawable.successful_tag_alert;

            case 8:
            case 11:
                return R.drawable.offer_tag_alert;

            case 999:
                return R.drawable.new_comment_tag_alerts;

            case 3:
            case 4:
                return R.drawable.new_bid_tag_alerts;

            case 6:
            case 10:
                return R.drawable.unsuccessful_tag_alert;


            default:
                // Types without an icon, such as 7, return 0, which is not a valid Android
                // resource id, so callers must check before using it.
                return 0;
        }
    }

    //=== Helpers =============================================================================================

    private static Bid findBidById(String bidId, ArrayList<Bid> bidsList) {
        // A null list gives null. With duplicate ids, the first match in list order wins.
        if (bidsList != null) {
            for (Bid bid : bidsList) {
                if (bid.getBidId().equals(bidId)) {
                    return bid;
                }
            }
        }
        return null;
    }

    private static String describeBidCards(Bid bid) {
        // A null card list yields "".
        ArrayList<TradeCard> cardList = bid.getBidCardModelIds();
        String bidCardDescription = "";
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                UserHaveCardHolderSingleton.getInstance();
                String cardName = UserHaveCardHolderSingleton.getCardName(cardList.get(i).getCmid());
                int quantity = cardList.get(i).getCount();
                // Example: cards A (count 1) and B (count 3) give "A, B (x3)". A count of 1 or
                // less adds no suffix.
                if (quantity > 1) {
                    cardName = cardName + String.format(" (x%d)", quantity);
                }
                // A comma separator follows every card except the last.
                bidCardDescription += i != cardList.size() - 1 ? cardName + ", " : cardName;
            }
        }

        return bidCardDescription;
    }

    private static String describeListedCards(GenericTradeItem listingFromBidId) {
        String cardDescription = "";
        ArrayList<TradeCard> cardCodes = listingFromBidId.getListedCardModelIds();

        // Same format as describeBidCards, including the " (xN)" suffix, applied to the listing's
        // listed cards.
        if (cardCodes != null && !cardCodes.isEmpty()) {
            for (int i = 0; i < cardCodes.size(); i++) {
                UserHaveCardHolderSingleton.getInstance();
                String card = UserHaveCardHolderSingleton.getCardName(cardCodes.get(i).getCmid());
                int quantity = cardCodes.get(i).getCount();
                if (quantity > 1) {
                    card = card + String.format(" (x%d)", quantity);
                }
                cardDescription += i != cardCodes.size() - 1 ? card + ", " : card;
            }
        }

        return cardDescription;
    }

    private static String describeRequestedCards(GenericTradeItem listingFromBidId) {
        String cardDescription = "";
        // Requested cards are bare model ids with no counts, so no quantity suffix is added.
        ArrayList<String> cardCodes = listingFromBidId.getRequestedCardModelIds();

        if (cardCodes != null && !cardCodes.isEmpty()) {
            for (int i = 0; i < cardCodes.size(); i++) {
                UserHaveCardHolderSingleton.getInstance();
                String card = UserHaveCardHolderSingleton.getCardName(cardCodes.get(i));
                cardDescription += i != cardCodes.size() - 1 ? card + ", " : card;
            }
        }

        return cardDescription;
    }

    public static String getBidCustomerId(Long listingId, Long bidId, HashMap<Long, ArrayList<Bid>> bidsByListingId) {
        ArrayList<Bid> list = bidsByListingId.get(listingId);
        // Stays 0, returned as "0", when the listing has no bids in the map or none matches the
        // id.
        Long custId = 0L;
        if (list != null) {
            for (Bid bid : list) {
                if (bid.getBidId().equals(String.valueOf(bidId))) {
                    custId = bid.getCustId();
                    break;
                }
            }
        }
        return String.valueOf(custId);
    }

    public static String getListingCustId(Long listingId, HashMap<Long, GenericTradeItem> itemsByListingId) {
        GenericTradeItem listing = itemsByListingId.get(listingId);
        // Returns "" rather than "0" when the listing is missing, unlike getBidCustomerId.
        return listing != null ? listing.getCustId() : "";
    }

    public static String getListingRecCustId(Long listingId, HashMap<Long, GenericTradeItem> itemsByListingId) {
        GenericTradeItem listing = itemsByListingId.get(listingId);
        return listing != null ? listing.getRecCustId() : "";
    }

    public static void updateTradeAlertTime() {

        //read user customer id
        final String customerId = FirebaseHelper.getCurrentUserId();

        // With no signed-in user nothing is read, and the timestamp keeps its previous value.
        if (customerId != null) {

            String bas_url = FirebaseHelper.basePath + "prefs";

            //get reference

            final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(customerId).child("tradeAlertTime");

            // Writes Firebase's server-timestamp placeholder, which the server replaces with its
            // own clock. The read that follows caches the value in DataHolderSingleton.timestamp.
            reference.setValue(ServerValue.TIMESTAMP);

            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapShot) {

                    Long serverSavedTime = snapShot.getValue(Long.class);
                    DataHolderSingleton.getInstance().timestamp = serverSavedTime;

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    public static void fetchChatAlert(final String alertKey,
                                      final OnSingleObjectFetchCompleteListener<DataSnapshot> chatAlertListener){
        // Takes the customer id from CustomerSingleton, not from the Firebase signed-in user as
        // updateTradeAlertTime does.
        final String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());

        String bas_url = FirebaseHelper.basePath + "alert/chat";

        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(bas_url).child(customerId).child(alertKey);

        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapShot) {

                // An existing alert has its "count" child reset to 0 on fetch. The snapshot handed
                // to the listener was taken before the reset, so it still shows the old count. A
                // missing alert writes nothing and still reaches the listener.
                if(snapShot.exists()) {
                    reference.child("count").setValue(0);
                }

                chatAlertListener.onSingleObjectFetchComplete(snapShot);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    public static void fetchTradeListing(Long listingId, final OnSingleObjectFetchCompleteListener<String> packCotentListener) {
        // A null listing id is sent as 0. The listener gets the raw response string, or null on
        // any Volley error.
        GetTradeListing getTradeListingRequest = new GetTradeListing(listingId != null ? listingId : 0, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                packCotentListener.onSingleObjectFetchComplete(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                packCotentListener.onSingleObjectFetchComplete(null);
            }
        });

        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(getTradeListingRequest);
    }

    public static void fetchTradeListingBids(Long listingId, final OnSingleObjectFetchCompleteListener<ArrayList<Bid>> bidsListener){
        // The id is sent as a string, with "0" for null. The listener gets the parsed bids, or
        // null on error.
        GetTradeListingBids getTradeListingBidsRequest = new GetTradeListingBids("" +(listingId != null ? listingId : "0"),
            new Response.Listener <ArrayList<Bid>> () {
                @Override
                public void onResponse(ArrayList<Bid> response) {
                    bidsListener.onSingleObjectFetchComplete(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    bidsListener.onSingleObjectFetchComplete(null);
                }
        });

        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(getTradeListingBidsRequest);
    }
}
