/*
 * Stores trade alerts received as JSON and applies their effect on the user's stored cards in the
 * same Realm transaction. parseAndStoreToLDBFromJson creates one LDBTradeAlert per element, wraps
 * it in a TradeAlert to read the bid and listing card ids, then deletes or unlocks the matching
 * LDBCard rows depending on the alert type. setListingEnded stamps the current time on every alert
 * for one listing, using a Realm that the caller opened and must close.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.TradeAlert;
import com.belvaria.vtwhitelabel.scenes.AlertsScene;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.RealmClass;

import org.json.JSONArray;

@RealmClass
public class LDBTradeAlert extends RealmObject {
    /**
     * Realm field name used by setListingEnded to select the alerts for one listing.
     */
    public static final String LISTING_ID_KEY = "listingId";

    private int tradeAlertId;

    /**
     * Dates are long values; setListingEnded writes System.currentTimeMillis into listingEndDate.
     */
    private long alertDate;
    private long listingEndDate;
    private int bidId;
    private int listingId;

    /**
     * Card lists are kept as strings rather than as links to LDBCard rows.
     */
    private String bidCards;
    private String listingCards;

    public LDBTradeAlert() {
    }

    public int getTradeAlertId() {
        return tradeAlertId;
    }

    public void setTradeAlertId(int tradeAlertId) {
        this.tradeAlertId = tradeAlertId;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public long getListingEndDate() {
        return listingEndDate;
    }

    public void setListingEndDate(long listingEndDate) {
        this.listingEndDate = listingEndDate;
    }

    public int getBidId() {
        return bidId;
    }

    public void setBidId(int bidId) {
        this.bidId = bidId;
    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    public String getBidCards() {
        return bidCards;
    }

    public void setBidCards(String bidCards) {
        this.bidCards = bidCards;
    }

    public String getListingCards() {
        return listingCards;
    }

    public void setListingCards(String listingCards) {
        this.listingCards = listingCards;
    }

    /**
     * The whole array runs in one transaction: an exception from any element, including a card
     * lookup, cancels it, so no alert or card change from the batch is kept. After the Realm
     * closes, the local database is copied through LocalDBHelper on both paths.
     */
    public static void parseAndStoreToLDBFromJson(JSONArray tradeAlertsJson) {
        Log.d("got trade alerts ", tradeAlertsJson.toString());
        // the alerts' cards name their models from this map, which the alerts scene may not have set yet
        AlertsScene.allCardModels = LocalDBHelper.getCardModels();
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        TradeAlert currentTradeAlert;
        try {
            for (int i = 0; i < tradeAlertsJson.length(); i++) {
                // createObjectFromJson maps the JSON fields onto this class's properties by name,
                // so the server keys must match the field names.
                LDBTradeAlert currentLDBTradeAlert = realm.createObjectFromJson(LDBTradeAlert.class, tradeAlertsJson.getJSONObject(i));
                currentTradeAlert = new TradeAlert(currentLDBTradeAlert);
                // alert types 1 and 2 remove the bid cards, type 6 unlocks them
                if (currentTradeAlert.getTradeAlertId() == 1 || currentTradeAlert.getTradeAlertId() == 2) {
                    for (Integer bidCardId: currentTradeAlert.getBidCardsIds()) {
                        // Each id is looked up, and only the first match is changed.
                        RealmResults<LDBCard> listingCards = realm.where(LDBCard.class).equalTo("id", bidCardId.intValue()).findAll();
                        listingCards.first().removeFromRealm();
                    }
                } else if (currentTradeAlert.getTradeAlertId() == 6) {
                    for (Integer bidCardId: currentTradeAlert.getBidCardsIds()) {
                        RealmResults<LDBCard> listingCards = realm.where(LDBCard.class).equalTo("id", bidCardId.intValue()).findAll();
                        listingCards.first().setLocked(false);
                    }
                }

                // alert type 5 removes the listing cards
                if (currentTradeAlert.getTradeAlertId() == 5) {
                    for (Integer listingCardId: currentTradeAlert.getListingCardsIds()) {
                        RealmResults<LDBCard> listingCards = realm.where(LDBCard.class).equalTo("id", listingCardId.intValue()).findAll();
                        listingCards.first().removeFromRealm();
                    }
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            VTLog.d("LDBTradeAlert " , e.getMessage());
            realm.cancelTransaction();
        } finally {
            realm.close();
            LocalDBHelper.copyLocalDbToSDK();
        }
    }

    /**
     * Every alert with this listing id gets the same timestamp; an exception is only printed, and
     * the caller keeps the Realm open and closes it.
     */
    public static void setListingEnded(int listingId, Realm realm) {
        try {
            long time = System.currentTimeMillis();
            realm.beginTransaction();

            RealmQuery<LDBTradeAlert> tradeAlertQuery = realm.where(LDBTradeAlert.class);
            tradeAlertQuery.equalTo(LISTING_ID_KEY, listingId);
            RealmResults<LDBTradeAlert> tradeAlertList = tradeAlertQuery.findAll();

            int listSize = tradeAlertList.size();
            for (int i = 0; i < listSize; i++) {
                LDBTradeAlert tradeAlert = tradeAlertList.get(i);
                tradeAlert.setListingEndDate(time);
            }

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
