package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.model.CardHistoryItem;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * One entry of a card's history (a trade, an upgrade, ...), as the server sends it. Entries are
 * stored with the id of the card they belong to; the card's own history list links the same rows.
 */
public class LDBCardHistory extends RealmObject {

    public static final String CARD_ID_KEY = "cardId";

    private int cardId;
    private int action;
    private long time;
    private int levelTo;
    private String sourceCity;
    private String destinationCity;
    private String forename;
    private String surname;
    private boolean cp;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLevelTo() {
        return levelTo;
    }

    public void setLevelTo(int levelTo) {
        this.levelTo = levelTo;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public void setSourceCity(String sourceCity) {
        this.sourceCity = sourceCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public boolean isCp() {
        return cp;
    }

    public void setCp(boolean cp) {
        this.cp = cp;
    }

    /** The stored history entries of the card. */
    public static RealmResults<LDBCardHistory> getCardHistory(int cardId, Realm realm) {
        return realm.where(LDBCardHistory.class).equalTo(CARD_ID_KEY, cardId).findAll();
    }

    /** Copies the entries into items, which keep their values after the Realm is closed. */
    public static ArrayList<CardHistoryItem> getCardHistoryItemsFromDb(List<LDBCardHistory> cardHistory) {
        ArrayList<CardHistoryItem> items = new ArrayList<>();
        if (cardHistory != null) {
            for (LDBCardHistory entry : cardHistory) {
                items.add(new CardHistoryItem(entry));
            }
        }
        return items;
    }

    /** Removes the card's stored history entries (and so its history list) in one transaction. */
    public static void deleteCardHistory(int cardId, Realm realm) {
        realm.beginTransaction();
        try {
            getCardHistory(cardId, realm).clear();
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }
    }

    /** Writes the card's stored history to the debug log. */
    public static void printSavedCardHistory(int cardId, Realm realm) {
        for (LDBCardHistory entry : getCardHistory(cardId, realm)) {
            VTLog.d("LDBCardHistory", "card " + cardId + ": action " + entry.getAction() + ", time " + entry.getTime()
                    + ", level " + entry.getLevelTo() + ", " + entry.getSourceCity() + " -> " + entry.getDestinationCity()
                    + ", " + entry.getForename() + " " + entry.getSurname() + (entry.isCp() ? ", cp" : ""));
        }
    }
}
