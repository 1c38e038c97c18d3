/*
 * Holds one trade alert rebuilt from its local database record: its id, dates, and bid and listing
 * cards. Each card set is stored as a JSON object keyed by card id. parseCards splits it into a
 * list of ids and a matching list of TradeAlertsCard objects. Expiry is judged against the current
 * clock, and the natural ordering puts later alert dates first.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;
import com.belvaria.vtwhitelabel.objects.TradeAlertsCard;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeAlert implements Comparable<TradeAlert>{

    public static final String CARD_MODEL = "card_model";
    public static final String COLLECTION_CARD_ID = "collection_card_id";
    public static final String LEVEL = "level";
    private int tradeAlertId;
    private long alertDate;
    private long listingEndDate;
    /**
     * Start empty because parseCards appends to them. Entries follow the JSON key order.
     */
    private ArrayList<Integer> bidCardsIds     = new ArrayList<Integer>();
    private ArrayList<Integer> listingCardsIds = new ArrayList<Integer>();
    /**
     * Null after the no-argument constructor until a setter fills them.
     */
    private ArrayList<TradeAlertsCard>  bidCards;
    private ArrayList<TradeAlertsCard>  listingCards;

    public TradeAlert(){
        //empty constructor
    }
    public TradeAlert(LDBTradeAlert ldbTradeAlert){
        tradeAlertId = ldbTradeAlert.getTradeAlertId();
        alertDate = ldbTradeAlert.getAlertDate();
        listingEndDate = ldbTradeAlert.getListingEndDate();

        String bidCardsJson = ldbTradeAlert.getBidCards();
        String listingCardsJson = ldbTradeAlert.getListingCards();

        // Each call appends to the id list it is given, so that list must start empty for ids and
        // cards to line up.
        bidCards = parseCards(bidCardsJson, bidCardsIds);
        listingCards = parseCards(listingCardsJson, listingCardsIds);

    }

    /**
     * Keys must be decimal integers: Integer.valueOf throws NumberFormatException for any other
     * key, and that exception is not caught. On a JSONException the ids and cards read so far are
     * kept, and that partial list is returned.
     */
    public ArrayList<TradeAlertsCard> parseCards(String cardsJson, ArrayList<Integer> cardsIds) {
        ArrayList<TradeAlertsCard> tempCards = new ArrayList<TradeAlertsCard>();

        try {
            JSONObject jsonObject = new JSONObject(cardsJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                cardsIds.add(Integer.valueOf(key));
                JSONObject card = jsonObject.getJSONObject(key);
                TradeAlertsCard tradeAlertsCard = new TradeAlertsCard(card);
                tempCards.add(tradeAlertsCard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempCards;
    }

    public ArrayList<TradeAlertsCard> getListingCards() {
        return listingCards;
    }

    public ArrayList<TradeAlertsCard> getBidCards() {
        return bidCards;
    }

    public int getTradeAlertId() {
        return tradeAlertId;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public long getListingEndDate() {
        return listingEndDate;
    }

    public ArrayList<Integer> getBidCardsIds() {
        return bidCardsIds;
    }

    public ArrayList<Integer> getListingCardsIds() {
        return listingCardsIds;
    }


    public boolean isExpired(){
        // Alert ids 1, 2 and 5 count as expired whatever their end date; otherwise an end date at
        // or before now does. For example, an end date 1000 ms ahead is live, and one equal to now
        // is expired.
        return (this.tradeAlertId==1 || this.tradeAlertId==2 || this.tradeAlertId==5  ||  this.getListingEndDate()-(System.currentTimeMillis()) <= 0);

    }
    /**
     * An alert ending 60000 ms from now returns 60000; an expired one returns 0 rather than a
     * negative value.
     */
    public long getTimeUntilItExpires(){
        return isExpired() ? 0 : getListingEndDate() - System.currentTimeMillis();
    }

    public void setTradeAlertId(int tradeAlertId) {
        this.tradeAlertId = tradeAlertId;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public void setListingEndDate(long listingEndDate) {
        this.listingEndDate = listingEndDate;
    }

    public void setBidCardsIds(ArrayList<Integer> bidCardsIds) {
        this.bidCardsIds = bidCardsIds;
    }

    public void setListingCardsIds(ArrayList<Integer> listingCardsIds) {
        this.listingCardsIds = listingCardsIds;
    }

    public void setBidCards(ArrayList<TradeAlertsCard> bidCards) {
        this.bidCards = bidCards;
    }

    public void setListingCards(ArrayList<TradeAlertsCard> listingCards) {
        this.listingCards = listingCards;
    }

    // newest alerts first
    @Override
    public int compareTo(TradeAlert another) {
        // The arguments are swapped to get descending order. This alert dated 200 against another
        // dated 100 gives Long.compare(100, 200) = -1, so this one sorts first.
        return Long.compare(another.getAlertDate(), alertDate);
    }
}
