package model;

/**
 * One card the customer owns, as stored under card/{custId}/{cardId} and as returned when a pack
 * is opened. Mapped by Gson, so the field names are the JSON keys.
 */
public class Card {

    /**
     * The card's own id.
     */
    private String id;
    /**
     * Id of the card model this card is a copy of.
     */
    private String cmid;
    /**
     * "0" when the card is free to trade, "1" when it is locked.
     */
    private String status;
    /**
     * When the card was received, in ms.
     */
    private String rec;

    public Card() {
    }

    public String getId() {
        return id;
    }

    public String getCmid() {
        return cmid;
    }

    public String getStatus() {
        return status;
    }

    public String getRec() {
        return rec;
    }
}
