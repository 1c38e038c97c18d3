/*
 * Builds an in-memory card from a local database card record. The constructor copies the record's
 * scalar fields and reads both collection ids off the record's card model. It then wraps that
 * model in a CardModel, which queries the given Realm, and converts the record's history into
 * CardHistoryItem objects. getCardsFromRealmResult maps a whole query result through that
 * constructor and drops records that lack a card model. The remaining methods are accessors,
 * except that getCardModelId and hasHistoryItems read from the wrapped model and the history list.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtwhitelabel.exceptions.CardModelNotFoundException;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class Card {

    private int id, currentLevel, customerId, packId, rewardCurrency, collectionCardId, collectionId;
    private boolean locked, owned, checked;
    private CardModel cardModel;
    private ArrayList<CardHistoryItem> cardHistoryItems;


    public Card(LDBCard fromLDB, Realm realm) throws CardModelNotFoundException {
        // A record without a card model is rejected before any field is set, because the
        // collection ids and the CardModel below are all read from it; the exception carries the
        // missing model's id.
        if(fromLDB.getCardModel() == null){
            throw new CardModelNotFoundException(fromLDB.getCardModelId());
        }

        setId(fromLDB.getId());
        setLocked(fromLDB.isLocked());
        setOwned(fromLDB.isOwned());
        setCurrentLevel(fromLDB.getCurrentLevel());
        setCustomerId(fromLDB.getCustomerId());
        setPackId(fromLDB.getPackId());
        setRewardCurrency(fromLDB.getRewardCurrency());

        // Both ids are copied from the card model record once and then kept; setCardModel later
        // replaces only cardModel and does not refresh these two.
        collectionCardId = fromLDB.getCardModel().getCollectionCardId();
        collectionId = fromLDB.getCardModel().getCollectionId();

        // The realm must stay open here, because CardModel reads level ownership and player stats
        // from it while it is being built.
        cardModel = new CardModel(fromLDB.getCardModel(), realm);
        // hasHistoryItems calls size() on this list, so it must not be null, either from this call
        // or from a later setCardHistoryItems.
        cardHistoryItems = LDBCardHistory.getCardHistoryItemsFromDb(fromLDB.getCardHistory());
    }


    /**
     * Records are converted in index order, and a record whose card model is missing is printed
     * and left out. So 5 records with one lacking a model yield 4 cards, and an empty result gives
     * an empty list.
     */
    public static ArrayList<Card> getCardsFromRealmResult(RealmResults<LDBCard> fromRealm, Realm realm){
        int size = fromRealm.size();
        ArrayList<Card> toReturn = new ArrayList<>();

        for(int i=0;i<size;++i){
            try {
                toReturn.add(new Card(fromRealm.get(i), realm));
            } catch (CardModelNotFoundException e) {
                e.printStackTrace();
            }
        }

        return toReturn;
    }


    /*
        Getters/Setters
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * The id is not stored on the card; it is read from whichever CardModel is current, so it
     * follows setCardModel.
     */
    public int getCardModelId() {
        return cardModel.getCardModelId();
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getRewardCurrency() {
        return rewardCurrency;
    }

    public void setRewardCurrency(int rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public int getCollectionCardId() {
        return collectionCardId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CardModel getCardModel() {
        return cardModel;
    }

    public void setCardModel(CardModel cardModel) {
        this.cardModel = cardModel;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }


    /**
     * True once the history list has at least one entry; an empty list gives false.
     */
    public boolean hasHistoryItems() {
        return cardHistoryItems.size() > 0;
    }

    public void setCardHistoryItems(ArrayList<CardHistoryItem> cardHistoryItems) {
        this.cardHistoryItems = cardHistoryItems;
    }
}
