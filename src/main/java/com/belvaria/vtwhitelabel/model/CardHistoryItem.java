/*
 * Read-only snapshot of one card history entry. The constructor copies each value from an
 * LDBCardHistory record once and the class offers only getters, so nothing changes after
 * construction.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

public class CardHistoryItem {

    private int cardId, action, levelTo;
    private long time;
    private String sourceCity, destinationCity, forename, surname;
    private boolean cp;

    /**
     * fromLDB must be non-null; time is kept as the long the record returns, with no unit
     * conversion here.
     */
    public CardHistoryItem(LDBCardHistory fromLDB) {

        cardId = fromLDB.getCardId();
        action = fromLDB.getAction();
        time = fromLDB.getTime();
        levelTo = fromLDB.getLevelTo();
        sourceCity = fromLDB.getSourceCity();
        destinationCity = fromLDB.getDestinationCity();
        forename = fromLDB.getForename();
        surname = fromLDB.getSurname();
        cp = fromLDB.isCp();
    }


    public int getCardId() {
        return cardId;
    }

    public int getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }

    public int getLevelTo() {
        return levelTo;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getForename() {
        return forename;
    }

    public String getSurname() {
        return surname;
    }

    public boolean isCp() {
        return cp;
    }
}
