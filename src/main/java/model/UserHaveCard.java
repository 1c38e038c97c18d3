package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//this card contains all information belong to a specific card_model, the unique_cm_id is cmID.
public class UserHaveCard {

    private String cmId, collectionId;
    /**
     * Key is the card id; value is a two-element array with status at index 0 and receive
     * timestamp at index 1.
     */
    private HashMap<String, String[]> cardsNoOfCm;

    public UserHaveCard(Card card) {
        this.cmId = card.getCmid();
        this.cardsNoOfCm = new HashMap<>();
        addCard(card);
    }

    public UserHaveCard(Card card, String cmId) {
        this.cmId = card.getCmid();
        // The explicit cmId replaces the value just read from the card.
        this.cmId = cmId;
        this.cardsNoOfCm = new HashMap<>();
        addCard(card);
    }

    //add one card of this card model, keyed by its card id
    public void addCard(Card card) {
        // A card id already present is overwritten, so the same id is only counted once.
        cardsNoOfCm.put(card.getId(), new String[]{card.getStatus(), card.getRec()});
    }

    //remove a single card by its card id
    public void removeCard(String cardID) {
        cardsNoOfCm.remove(cardID);
    }

    //get specific card's [status, timestamp], so this is for a single card.
   public String[] getSpecificCardStatus(String cardID) {
        return cardsNoOfCm.get(cardID);
    }

    //get the hashmap of cards for this card model (key: cardID, value: [status, timestamp])
   public HashMap<String, String[]> getCardsNoOfCm() {
        // Live map, not a copy; edits through it change this object.
        return cardsNoOfCm;
    }

    // get all unique ids (keys of cardsNoOfCm) whose status is "0"
    public ArrayList<String> getAvailableCardsUniqueIds() {
        ArrayList<String> cIds = new ArrayList<>();
        for (Map.Entry pair : cardsNoOfCm.entrySet()) {
            // A null status at index 0 throws here; "0" is the only status counted as available.
            if (((String[]) pair.getValue())[0].equals("0")) {
                cIds.add(pair.getKey().toString());
            }
        }
        return cIds;
    }

    //set the status of a single card
    public void changeCardStatus(String cardID, String status) {
        // Throws NullPointerException when cardID is not in the map; the stored array is changed
        // in place.
        cardsNoOfCm.get(cardID)[0] = status;
    }

    //getting card's timestamp
    public String getCardReceiveTimeStamp(String cardID) {
        // Also throws NullPointerException for an unknown cardID.
        return cardsNoOfCm.get(cardID)[1];
    }

    //total cards under one card_model object.
    public int getNumberOfCardsInThisCM() {
        return cardsNoOfCm.size();
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCmId() {
        return cmId;
    }

    public boolean isEmpty() {
        return cardsNoOfCm.isEmpty();
    }

    public int getDuplicatesSize() {
        // Same value as getNumberOfCardsInThisCM.
        return cardsNoOfCm.size();
    }

    public boolean containsSpecificCard(String cardId) {
        return cardsNoOfCm.containsKey(cardId);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("cmID: " + cmId + "||" + "collectionID: " + collectionId + "{ ");
        // HashMap iteration order, so entry order in the output is not stable.
        for (String s : cardsNoOfCm.keySet()) {
            buffer.append(s + "," + "status: " + cardsNoOfCm.get(s)[0] + " ,rec: " + cardsNoOfCm.get(s)[1] + "|||");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
