/*
 * Keeps the user's owned cards in memory, indexed two ways: by card model ID, and by collection ID
 * then card model ID. The first map is filled from outside, and updateCollectionIds then derives
 * the second from it. updateCollectionIds looks up each card's model in DataHolderSingleton,
 * writes the collection ID onto the card and files it through addCardToCidHave. Completion and
 * have-list queries therefore need updateCollectionIds to have run after the first map was filled.
 * Per-copy queries read getCardsNoOfCm, whose values are String arrays with a lock flag at index 0
 * and a timestamp at index 1.
 */
package singletons;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import model.Collection;
import model.UserHaveCard;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;

public class UserHaveCardHolderSingleton {

    /**
     * Created by the first getInstance call and then shared by every caller.
     */
    private static UserHaveCardHolderSingleton instance = null;
    private static String TAG = UserHaveCardHolderSingleton.class.getSimpleName();
    /**
     * Map from Card Model ID to Card Model Have status
     */
    public HashMap<String, UserHaveCard> userHaveCardsByCmId = new HashMap<>();

    private UserHaveCardHolderSingleton() {
    }

    /**
     * Returns the single instance, creating it on the first call; both maps hang off this object,
     * so all callers read and write the same data.
     */
    public static UserHaveCardHolderSingleton getInstance() {
        if (UserHaveCardHolderSingleton.instance == null) {
            UserHaveCardHolderSingleton.instance = new UserHaveCardHolderSingleton();
        }
        return UserHaveCardHolderSingleton.instance;
    }
    /**
     * Map from collection ID to the cards of that collection, keyed by Card Model ID
     */
    public HashMap<String, HashMap<String, UserHaveCard>> userHaveCardsByCollectionId = new HashMap<>();

    /**
     * Adds a card to the map of its collection id.
     */
    public final void addCardToCidHave(String cidToAddTo, UserHaveCard uHaveCard) {
        if (uHaveCard.getCollectionId()!=null) {
            String cardCidString = uHaveCard.getCollectionId();
            // On a mismatch the card is not stored anywhere; the message is only assembled in the
            // builder.
            if (!cidToAddTo.equals(cardCidString)) {
                StringBuilder b = new StringBuilder();
                b.append("addCardToCidHave: collection IDs mismatch: cid=");
                b.append(cidToAddTo);
                b.append(" , card cid=");
                b.append(uHaveCard.getCollectionId());
                b.append(" , cmid=");
                b.append(uHaveCard.getCmId());
            } else {
                // The inner map for a collection is created when its first card arrives.
                if (userHaveCardsByCollectionId.containsKey(cidToAddTo)) {
                    userHaveCardsByCollectionId.get(cidToAddTo).put(uHaveCard.getCmId(), uHaveCard);
                } else {
                    HashMap<String,UserHaveCard> cmHaveHashMapForCollection = new HashMap<>();
                    cmHaveHashMapForCollection.put(uHaveCard.getCmId(),uHaveCard);
                    userHaveCardsByCollectionId.put(cidToAddTo,cmHaveHashMapForCollection);
                }
            }
        }
    }

    /**
     * Sums getNumberOfCardsInThisCM over all values, so models holding 3 and 1 copies give 4; an
     * empty map gives 0.
     */
    public static int getTotalCardsCount(HashMap<String, UserHaveCard> cardsMap) {
        int result = 0;
        for (Map.Entry<String, UserHaveCard> entry: cardsMap.entrySet()) {
            result += entry.getValue().getNumberOfCardsInThisCM();
        }
        return result;
    }

    /**
     * Update cidHave map; cards whose card model cannot be resolved are removed.
     */
    public final synchronized void updateCollectionIds() {
        // A NullPointerException during lookup marks the cmId for removal. Removal waits until
        // after the loop, because removing from the map while iterating its entrySet would throw
        // ConcurrentModificationException.
        ArrayList<String> incorrectCMs = new ArrayList<>();
        for (Map.Entry<String, UserHaveCard> cardEntry:this.userHaveCardsByCmId.entrySet()) {
            UserHaveCard card = cardEntry.getValue();
            String cmId = card.getCmId();
            String cId = null;
            try {
                CM localCardModel = DataHolderSingleton.getInstance().cardModelsById.get(cmId);
                if (localCardModel!=null && localCardModel.getCid()!=0) {
                    cId = "" + localCardModel.getCid();
                    card.setCollectionId(cId);
                    this.addCardToCidHave(cId, card);
                }
            } catch (NullPointerException ex) {
                incorrectCMs.add(cmId);
            }
        }
        for (String incorrect_cmId:incorrectCMs) {
            this.userHaveCardsByCmId.remove(incorrect_cmId);
        }
        this.userHaveCardsByCollectionId.size();
    }

    public final boolean hasCard(String cmId) {
        return this.userHaveCardsByCmId.containsKey(cmId);
    }

    /**
     * Divides distinct owned models in the collection by the collection's model count and
     * truncates: 7 of 20 gives 35, and 1 of 3 gives 33. A zero size returns 0 instead of dividing.
     */
    public final int getCompletionPercentage(String collectionId, int albumPosition) {
        double collectionSize = getCollectionSize(collectionId, albumPosition);
        double cmHaveSize = this.userHaveCardsByCollectionId.containsKey(collectionId) ? this.userHaveCardsByCollectionId.get(collectionId).size() : 0;
        int result = (collectionSize == 0) ? 0 : (int)((cmHaveSize / collectionSize) * 100);
        return result;
    }

    /**
     * Scans the children of the album at albumPosition and stops at the first collection whose ID
     * equals cid. It returns that collection's model count from cardModelsByCollection. A position
     * out of range, a null cid, a missing entry or no match all end with 0, because the exceptions
     * are caught.
     */
    public static int getCollectionSize(String cid, int albumPosition) {
        int result = 0;
        try {
            ArrayList<Collection> collections = DataHolderSingleton.getInstance().albums.get(albumPosition).getChildren();
            boolean foundCollection = false;
            Collection collection;
            Iterator<Collection> iterator = collections.iterator();
            while(iterator.hasNext() && !foundCollection) {
                collection = iterator.next();
                if (cid.equals(collection.getId())) {
                    result = DataHolderSingleton.getInstance().cardModelsByCollection.get(collection.getId()).size();
                    foundCollection = true;
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
            StringBuilder b = new StringBuilder();
            b.append("getSize: ");
            b.append(ex.getMessage());
        }
        return result;
    }

    /**
     * Returns the owned card model IDs of the collection in HashMap iteration order. A null cid
     * gives an empty list, and so does an unknown collection, through the caught
     * NullPointerException on the missing inner map.
     */
    public final ArrayList<String> getCmHaveList(String cid) {
        ArrayList<String> result;
        if (cid == null) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>();
            try {
                HashMap<String, UserHaveCard> targetMap = this.userHaveCardsByCollectionId.get(cid);
                for (Map.Entry entry:targetMap.entrySet()) {
                    result.add(entry.getKey().toString());
                }
            } catch (NullPointerException ex) {
                StringBuilder b = new StringBuilder();
                b.append("getCmHaveList: collectionId doesn't exist in cidHave HashMap");
                b.append(ex);
            }
        }
        return result;
    }

    /**
     * Returns the card's getDuplicatesSize, or 0 when the model is not owned.
     */
    public final int getDuplicatesCount(String cmId) {
        int result = 0;
        if (this.userHaveCardsByCmId.containsKey(cmId)) {
            return userHaveCardsByCmId.get(cmId).getDuplicatesSize();
        }
        return result;
    }

    /**
     * Subtracts locked copies from duplicates, so 3 duplicates with 1 locked copy give 2.
     */
    public final int getUnlockedDuplicatesCount(String cmId) {
        return getDuplicatesCount(cmId) - getLockedCount(cmId);
    }

    /**
     * True only when the model is owned and its newest copy timestamp is less than a day before
     * now. Dots are removed before parsing, so "12.5" becomes 125. Timestamps of zero or below are
     * skipped. If every timestamp is skipped, recentTimestamp stays 0, the difference equals now,
     * and the result is false. A non-numeric timestamp throws NumberFormatException out of this
     * method.
     */
    public final boolean isRecentlyUpdated(String cmId) {

        long recentTimestamp = 0;
        UserHaveCard userCM = this.userHaveCardsByCmId.get(cmId);
        if (userCM != null) {
            for (Map.Entry entry:userCM.getCardsNoOfCm().entrySet()) {
                String timestampString = (((String[]) entry.getValue()))[1];
                if (timestampString.contains(".")) {
                    timestampString = timestampString.replace(".","");
                }
                long timestampLong = Long.valueOf(timestampString).longValue();
                if (timestampLong > 0) {
                    recentTimestamp = timestampLong > recentTimestamp ? timestampLong : recentTimestamp;
                }
            }
        }
        long now = System.currentTimeMillis();
        long differenceTimestamp = now - recentTimestamp;
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int.
        boolean result = userCM != null && differenceTimestamp < (1000 * 60 * 60 * 24);
        return result;
    }

    /**
     * Counts copies whose index-0 flag parses to exactly 1. A non-numeric flag ends the loop
     * through the catch and returns the count reached so far.
     */
    public final int getLockedCount(String cmId) {
        int result = 0;
        try {
            if (this.userHaveCardsByCmId.containsKey(cmId)) {
                for (Map.Entry cardEntry:userHaveCardsByCmId.get(cmId).getCardsNoOfCm().entrySet()) {
                    int isLocked = Integer.valueOf(((String[]) cardEntry.getValue())[0]).intValue();
                    result = isLocked == 1 ? ++result : result;
                }
            }
        } catch (NumberFormatException ex) {
            StringBuilder b = new StringBuilder();
            b.append("getCmLocked: ");
            b.append(ex.getMessage());
        }
        return result;
    }

    /**
     * Picks a copy whose flag is 0 and whose key is not in CardsSoftLockSingleton's softLocks.
     * When several qualify, the last one in map iteration order wins. Returns "" when none
     * qualifies or the model is not owned; a non-numeric flag throws here, unlike getLockedCount.
     */
    public final String getAvailableCmId(String cmId) {
        String result = "";
        UserHaveCard card = this.userHaveCardsByCmId.get(cmId);
        if (this.userHaveCardsByCmId.containsKey(cmId)) {
            for (Map.Entry cardEntry:card.getCardsNoOfCm().entrySet())
            {
                int isLocked = Integer.valueOf(((String[]) cardEntry.getValue())[0]).intValue();
                if (isLocked == 0 && !CardsSoftLockSingleton.getInstance().softLocks.containsKey(cardEntry.getKey().toString())) {
                    result = cardEntry.getKey().toString();
                }
            }
        }
        return result;
    }

    /**
     * Reads the name from DataHolderSingleton's card models, or returns "" for an unknown ID.
     */
    public static String getCardName(String cmId) {
        String result = "";
        if (DataHolderSingleton.getInstance().cardModelsById.containsKey(cmId)) {
            result = DataHolderSingleton.getInstance().cardModelsById.get(cmId).getName();
        }
        return result;
    }

    /**
     * Returns the earliest copy timestamp after dots are removed, or 0 for an unowned model. An
     * owned model with no copies makes Collections.min throw NoSuchElementException.
     */
    public final Long getMinTimestamp(String cmId) {
        UserHaveCard targetCard = this.userHaveCardsByCmId.get(cmId);
        Long result = 0L;
        ArrayList<Long> timestampsList = new ArrayList<>();
        if (this.userHaveCardsByCmId.containsKey(cmId)) {
            for (Map.Entry cardEntry:targetCard.getCardsNoOfCm().entrySet()) {
                timestampsList.add(Long.valueOf(((String[])cardEntry.getValue())[1].replace(".","")));
            }
            result = Collections.min(timestampsList);
        }
        return result;
    }

    /**
     * Delegates to the card's getAvailableCardsUniqueIds, or returns a new empty list when the
     * model is not owned.
     */
    public final ArrayList<String> getAvailableCardIds(String cmId) {
        ArrayList<String> result = new ArrayList<>();
        if (this.userHaveCardsByCmId.containsKey(cmId)) {
            result = this.userHaveCardsByCmId.get(cmId).getAvailableCardsUniqueIds();
        }
        return result;
    }

    public final boolean hasCardEntry(String cmId) {
        return this.userHaveCardsByCmId.containsKey(cmId);
    }

    /**
     * Writes one line per owned model in the form "key: <cmId>{<card>}".
     */
    @Override
    public String toString() {

        StringBuffer result = new StringBuffer();

        for (String _cmId : this.userHaveCardsByCmId.keySet()) {
            result
                    .append("key: ")
                    .append(_cmId)
                    .append("{")
                    .append(this.userHaveCardsByCmId.get(_cmId).toString())
                    .append("}\n");
        }
        return result.toString();
    }

    /**
     * Empties both indexes while keeping the same instance, so later getInstance calls return the
     * emptied holder.
     */
    public final void clear() {
        this.userHaveCardsByCmId.clear();
        this.userHaveCardsByCollectionId.clear();
    }
}
