/*
 * Loads and queries another customer's card holdings. Three independent fetches fill shared state:
 * a Volley HTTP request fills cmTheyHave keyed by card model id, and prepCard regroups it into
 * cidTheyHave keyed by collection id; two one-shot Firebase reads fill tradeBucket and wishlist.
 * loadAll clears everything, starts all three at once and reports a single time, after the last
 * one finishes, whether it succeeded or failed. The query methods combine these maps with catalog
 * data from DataHolderSingleton, so their answers are only meaningful once loading has completed.
 */
package model;

import callbacks.OnDataFetchCompleteListener;
import callbacks.OnTradeBucketFetchCompleteListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import data.DataHolderSingleton;

import helpers.FirebaseHelper;

import http.GetFriendHasCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

public class FriendCollection {

    private final String TAG = FriendCollection.class.getSimpleName();
    private String custId;
    private String nickname;
    /**
     * Completion flags for the collection, trade bucket and wishlist loads; loadAll resets them,
     * and each load's callback sets its own flag.
     */
    private boolean co = false, tb = false, wl = false;
    private HashMap<String, TheyHaveCard> cmTheyHave;
    /**
     * The same TheyHaveCard objects as cmTheyHave, regrouped as collection id to a map of card
     * model id to card; only prepCard adds to it.
     */
    private HashMap<String, HashMap<String, TheyHaveCard>> cidTheyHave;
    private ArrayList<String> wishlist;
    /**
     * Card model id to the count read from the Firebase node tradeBucket under custId.
     */
    private HashMap<String, Integer> tradeBucket;

    public FriendCollection(String custId, String nickname) {
        this.custId = custId;
        this.nickname = nickname;

        cmTheyHave = new HashMap<>();
        cidTheyHave = new HashMap<>();
        wishlist = new ArrayList<>();
        tradeBucket = new HashMap<>();
    }

    /**
     * The listener gets a null list on success and on error alike, so callers can't tell the two
     * apart; after an error both maps stay empty because of the clears above.
     */
    public void loadCollection(final OnDataFetchCompleteListener<String> listener) {
        cmTheyHave.clear();
        cidTheyHave.clear();
        GetFriendHasCard friendHasCardReq = new GetFriendHasCard(custId, new Response.Listener<HashMap<String, TheyHaveCard>>() {
            @Override
            public void onResponse(HashMap<String, TheyHaveCard> theyHaveMap) {
                // The response map replaces the old one, and each entry is then stamped with its
                // ids and filed by collection through prepCard.
                cmTheyHave = theyHaveMap;
                for (Map.Entry entry : cmTheyHave.entrySet()) {
                    String key = (String) entry.getKey();
                    TheyHaveCard theyhavevalue = (TheyHaveCard) entry.getValue();
                    prepCard(key, theyhavevalue);
                }
                listener.onDataFetchComplete(null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onDataFetchComplete(null);
            }
        });
        // no retries
        friendHasCardReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0.0f));
        // The request runs asynchronously on the shared Volley queue, so this method returns
        // before the listener is called.
        VolleyManager.getInstance().addToRequestQueue(friendHasCardReq);
    }

    /**
     * Reads the customer's trade bucket once. The listener gets the map on success, and the
     * cleared, empty map on cancellation.
     */
    public void loadTradeBucket(final OnTradeBucketFetchCompleteListener listener) {
        tradeBucket.clear();
        FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "tradeBucket").child(custId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Each child value must be a whole number, because it is read as a Long and
                    // narrowed to int.
                    tradeBucket.put(data.getKey(), ((Long) data.getValue()).intValue());
                }
                listener.onDataFetchComplete(tradeBucket);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onDataFetchComplete(tradeBucket);
            }
        });
    }

    /**
     * Only the child keys become wishlist entries, and their values are ignored; a cancelled read
     * still reports the cleared, empty list.
     */
    public void loadWishlist(final OnDataFetchCompleteListener<String> listener) {
        wishlist.clear();
        FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "wishlist").child(custId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    wishlist.add(data.getKey());
                }
                listener.onDataFetchComplete(wishlist);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onDataFetchComplete(wishlist);
            }
        });

    }

    /**
     * The three loads run concurrently and may finish in any order. Each callback sets its flag
     * and calls isAllLoaded, so the outer listener fires once, after the last of them. Each inner
     * load also reports on error, so a failure still counts as finished.
     */
    public void loadAll(final OnDataFetchCompleteListener<String> listener) {
        cmTheyHave.clear();
        cidTheyHave.clear();
        wishlist.clear();
        tradeBucket.clear();
        co = false;
        tb = false;
        wl = false;
        loadCollection(new OnDataFetchCompleteListener<String>() {
            @Override
            public void onDataFetchComplete(ArrayList<String> list) {
                co = true;
                isAllLoaded(listener);
            }
        });
        loadTradeBucket(new OnTradeBucketFetchCompleteListener() {
            @Override
            public void onDataFetchComplete(HashMap<String, Integer> map) {
                tb = true;
                isAllLoaded(listener);
            }
        });
        loadWishlist(new OnDataFetchCompleteListener<String>() {
            @Override
            public void onDataFetchComplete(ArrayList<String> list) {
                wl = true;
                isAllLoaded(listener);
            }
        });
    }

    /**
     * Synchronized so the three flags are checked under the instance lock. The listener receives
     * null rather than data, and callers read the results through the getters.
     */
    private synchronized void isAllLoaded(OnDataFetchCompleteListener<String> listener) {
        if (co && tb && wl) {
            listener.onDataFetchComplete(null);
        }
    }

    /**
     * Returns the catalog collection id for a card model as a String. It returns an empty string
     * when the friend doesn't own that card model, or when cardModelsById has no entry for it,
     * because the resulting NullPointerException is caught.
     */
    public String getCollectionId(String cmId) {
        String cid = "";
        try {
            if (cmTheyHave.containsKey(cmId)) {
                cid = String.valueOf(DataHolderSingleton.getInstance().cardModelsById.get(cmId).getCid());
            }
        } catch (NullPointerException e) {
            // cid not found
        }
        return cid;
    }

    /**
     * Stamps the card with its card model id and its collection id, then files it under that
     * collection, creating the inner map on first use. Every card whose collection can't be
     * resolved ends up under the empty-string key.
     */
    public void prepCard(String cardModelId, TheyHaveCard card) {
        card.setCm(cardModelId);
        card.setCo(getCollectionId(cardModelId));
        if (cidTheyHave.containsKey(card.getCo())) {
            cidTheyHave.get(card.getCo()).put(card.getCm(), card);
        } else {
            HashMap<String, TheyHaveCard> map = new HashMap<>();
            map.put(card.getCm(), card);
            cidTheyHave.put(card.getCo(), map);
        }
    }

    /**
     * Collects the friend's card model ids across every child collection of the album at
     * categoryIndex, following the album's child order; the order inside each collection follows
     * HashMap iteration. Unlike getSize, this method doesn't catch a bad index.
     */
    public ArrayList<String> getCmAllTheyHaveList(int categoryIndex) {
        ArrayList<String> all = new ArrayList<>();
        for (Collection child: DataHolderSingleton.getInstance().albums.get(categoryIndex).getChildren()) {
            if (cidTheyHave.containsKey(child.getId())) {
                for (Map.Entry collection : cidTheyHave.get(child.getId()).entrySet()) {
                    all.add(collection.getKey().toString());
                }
            }
        }
        return all;
    }

    /**
     * A null cid gives an empty list. An unknown cid makes get return null, and the caught
     * NullPointerException also leaves the list empty.
     */
    public ArrayList<String> getCmTheyHaveList(String cid) {
        ArrayList<String> users = new ArrayList<>();
        if (cid == null) {
            return users;
        }
        try {
            for (Map.Entry collection : cidTheyHave.get(cid).entrySet()) {
                users.add(collection.getKey().toString());
            }
        } catch (NullPointerException e) {
            // collectionId doesn't exist in cidTheyHave
        }
        return users;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCustId() {
        return custId;
    }

    /**
     * Returns the percentage of the collection's card models the friend owns, truncated to an int.
     * Example: 7 owned out of a 12-card collection gives 7 / 12 * 100 = 58.33, returned as 58. A
     * size of 0, which also happens when cid is not a child of that album, returns 0 instead of
     * dividing by zero.
     */
    public int getPercentageOwned(String cid, int categoryIndex) {
        double denominator = getSize(cid, categoryIndex);
        double numerator = cidTheyHave.containsKey(cid) ? cidTheyHave.get(cid).size() : 0;
        return denominator == 0 ? 0 : (int) (numerator / denominator * 100);
    }

    /**
     * Returns the length of the collection's list in cardModelsByCollection, counted only if cid
     * is a child of the album at categoryIndex. A bad index, a null cid or a missing entry all
     * give 0.
     */
    private int getSize(String cid, int categoryIndex) {
        int size = 0;
        try {
            for (Collection child: DataHolderSingleton.getInstance().albums.get(categoryIndex).getChildren()) {
                if (cid.equals(child.getId())) {
                    size = DataHolderSingleton.getInstance().cardModelsByCollection.get(child.getId()).size();
                    break;
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            size = 0;
        }
        return size;
    }

    /**
     * Returns the server record's count, or 0 when the card model is not in cmTheyHave.
     */
    public int getDuplicatesNum(String cardModelId) {
        return cmTheyHave.containsKey(cardModelId) ? cmTheyHave.get(cardModelId).getCount() : 0;
    }

    public int getLockedNum(String cardModelId) {
        return cmTheyHave.containsKey(cardModelId) ? cmTheyHave.get(cardModelId).getLocked() : 0;
    }

    public int getTradeBucketNum(String cardModelId) {
        return tradeBucket.containsKey(cardModelId) ? tradeBucket.get(cardModelId) : 0;
    }

    /**
     * Returns the live list, not a copy, so the next load clears and refills what the caller
     * holds.
     */
    public ArrayList<String> getWishlist() {
        return wishlist;
    }

    public HashMap<String, Integer> getTradeBucket() {
        return tradeBucket;
    }

    /**
     * The key order follows HashMap iteration, so it can differ from one build of the map to the
     * next.
     */
    public ArrayList<String> getTradeBucketCmList() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry data : tradeBucket.entrySet()) {
            list.add(data.getKey().toString());
        }
        return list;
    }
}
