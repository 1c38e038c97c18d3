/*
 * Reads and writes Firebase Realtime Database nodes for the signed-in customer, building each
 * location by appending a node name to basePath. Nodes are keyed in one of two ways: by the
 * Firebase Auth uid from getCurrentUserId (prefs, bookmarks, status_user) or by the numeric
 * customer id from CustomerSingleton (custProfiles, wishlist, tradeBucket, pack, alert). Uid-keyed
 * methods do nothing when no user is signed in, and no callback runs. Reads hand the snapshot, or
 * a value derived from it, to the caller's callback. Writes chain the caller's OnCompleteListener
 * onto the returned Task.
 */
package helpers;

import android.util.Log;

import callbacks.OnBookmarkedListener;
import callbacks.OnDataFetchFailListener;
import callbacks.OnElementFetchCompleteListener;
import callbacks.OnSingleObjectFetchCompleteListener;
import callbacks.OnWishlistListener;
import callbacks.OneTimeOfferCallback;
import callbacks.VtCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import constants.VTGlobals;

import data.DataHolderSingleton;
import data.DataParser;

import java.util.HashMap;
import java.util.Map;

import model.PackModel;

import singletons.CustomerSingleton;

public class FirebaseHelper {
    /**
     * Tag used for every Log.d call in this class.
     */
    public static String logTag = FirebaseHelper.class.getSimpleName();
    /**
     * Node names such as "prefs" are appended with no separator, so paths only land under this
     * root if it ends with '/'.
     */
    public static final String basePath = VTGlobals.firebaseUrl;

    /**
     * Returns null when no Firebase user is signed in; the uid-keyed methods below check for that
     * null and then skip all database work.
     */
    public static String getCurrentUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        return firebaseUser != null ? firebaseUser.getUid() : null;
    }

    /**
     * Points at status_user/<uid>/vip/channel_0/updated/; returns null when signed out, so callers
     * must check before use.
     */
    public static DatabaseReference getStatusVipUpdatedReference() {
        String userId = getCurrentUserId();

        if (userId != null) {
            return FirebaseDatabase.getInstance().getReferenceFromUrl(basePath + "status_user/" + userId + "/vip/channel_0/updated/");
        }

        return null;
    }

    /**
     * Starts the VIP period of a VIP product just bought: the server time goes to the node of
     * getStatusVipUpdatedReference. Signed out, nothing is written and the listener is not called.
     */
    public static void updateVipTimestamp(String productId, OnCompleteListener onCompleteListener) {
        DatabaseReference vipReference = getStatusVipUpdatedReference();
        if (vipReference != null) {
            vipReference.setValue(ServerValue.TIMESTAMP).addOnCompleteListener(onCompleteListener);
        }
    }

    /**
     * Reads custProfiles/<customerId> once, using the CustomerSingleton id converted to a string
     * rather than the auth uid, so no sign-in check is made here.
     */
    public static void loadCustomerProfile(final CustomerSingleton.OnCustProfilesLoaded onCustProfilesLoaded) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String custProfileUserNode = basePath + "custProfiles";
        final DatabaseReference customerProfile = FirebaseDatabase.getInstance().getReferenceFromUrl(custProfileUserNode).child(customerId);

        customerProfile.addListenerForSingleValueEvent(new ValueEventListener() {
            public final void onDataChange(DataSnapshot data) {
                onCustProfilesLoaded.onCustProfilesLoaded(data);
            }

            // A cancelled read is dropped and the callback is never called, so a caller waiting on
            // it gets no result at all.
            public final void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads prefs/<uid> once and passes the whole snapshot on; when signed out, nothing is read
     * and onPrefsLoaded is never called.
     */
    public static void loadPrefs(final CustomerSingleton.OnPrefsLoaded onPrefsLoaded) {
        String userId = getCurrentUserId();

        if (userId != null) {
            String custProfileUserNode = basePath + "prefs";
            final DatabaseReference custProfile = FirebaseDatabase.getInstance().getReferenceFromUrl(custProfileUserNode).child(userId);

            custProfile.addListenerForSingleValueEvent(new ValueEventListener() {
                public final void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(logTag, "onDataChange: snapshot: " + dataSnapshot);
                    onPrefsLoaded.onPrefsLoaded(dataSnapshot);
                }

                public final void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Works like loadCustomerProfile but for any customer id the caller passes, and reports
     * through the generic single-object listener.
     */
    public static void fetchCustProfile(String customerId, final OnSingleObjectFetchCompleteListener<DataSnapshot> onSingleObjectFetchCompleteListener) {
        String custProfileUserNode = basePath + "custProfiles";
        final DatabaseReference custProfile = FirebaseDatabase.getInstance().getReferenceFromUrl(custProfileUserNode).child(customerId);

        custProfile.addListenerForSingleValueEvent(new ValueEventListener() {
            public final void onDataChange(DataSnapshot data) {
                onSingleObjectFetchCompleteListener.onSingleObjectFetchComplete(data);
            }

            public final void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Only operation 14 writes the value 1 at wishlist/<customerId>/<itemId>; any other value
     * removes that child. For example, operation 14 with item "a" stores a = 1, while operation 15
     * deletes a.
     */
    public static void setWishlistItem(final String itemId, int operation, OnCompleteListener onCompleteListener) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String prefsPath = basePath + "wishlist";
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(customerId);

        if (operation == 14)
            myRef.child(itemId).setValue(1).addOnCompleteListener(onCompleteListener);
        else
            myRef.child(itemId).removeValue().addOnCompleteListener(onCompleteListener);
    }

    /**
     * Overwrites the caller's whole wishlist node with the map in a single write, so any item
     * missing from the map is gone afterwards.
     */
    public static void replaceWishlist(HashMap<String, Integer> newWishlist, OnCompleteListener onCompleteListener) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String prefsPath = basePath + "wishlist";
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(customerId);

        myRef.setValue(newWishlist).addOnCompleteListener(onCompleteListener);
    }

    /**
     * Keyed by auth uid rather than customer id: operation 16 writes 1 at bookmarks/<uid>/<itemId>
     * and any other value removes it. When signed out, nothing is written and the listener is
     * never called.
     */
    public static void setBookmarkItem(final String itemId, int operation, OnCompleteListener onCompleteListener) {
        String userId = getCurrentUserId();

        if (userId != null) {
            String prefsPath = basePath + "bookmarks";
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(userId);

            if (operation == 16)
                myRef.child(itemId).setValue(1).addOnCompleteListener(onCompleteListener);
            else
                myRef.child(itemId).removeValue().addOnCompleteListener(onCompleteListener);
        }
    }

    /**
     * Any non-zero count, negative ones included, is stored as given at
     * tradeBucket/<customerId>/<itemId>.
     */
    public static void setTradeBucketItem(final String itemId, int itemCount, OnCompleteListener onCompleteListener) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String prefsPath = basePath + "tradeBucket";
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(customerId);

        // a count of 0 removes the item, but only if it is known locally
        if (itemCount != 0)
            myRef.child(itemId).setValue(itemCount).addOnCompleteListener(onCompleteListener);
        else
            if(DataHolderSingleton.getInstance().countsById.containsKey(itemId))
                myRef.child(itemId).removeValue().addOnCompleteListener(onCompleteListener);
    }

    /**
     * Replaces the whole tradeBucket node for the customer with the given map, using the same path
     * that setTradeBucketItem writes single items under.
     */
    public static void replaceTradeBucket(HashMap<String, Integer> newTradeBucket, OnCompleteListener onCompleteListener) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String prefsPath = basePath + "tradeBucket";
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(customerId);

        myRef.setValue(newTradeBucket).addOnCompleteListener(onCompleteListener);
    }

    /**
     * Fetches every bookmark of the user and reports only whether itemId is among the children.
     * When signed out or on cancel, the model is not called.
     */
    public static void loadBookmarked(final String itemId, final OnBookmarkedListener model) {

        String userId = getCurrentUserId();

        if (userId != null) {
            String custBookmarkUserNode = basePath + "bookmarks";
            final DatabaseReference custBookmarks = FirebaseDatabase.getInstance().getReferenceFromUrl(custBookmarkUserNode).child(userId);

            custBookmarks.addListenerForSingleValueEvent(new ValueEventListener() {
                public final void onDataChange(DataSnapshot dataSnapshot) {
                    model.setBookmarked(dataSnapshot.hasChild(itemId));
                }

                public final void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Same check as loadBookmarked, but against wishlist/<customerId>, so it runs without an auth
     * uid.
     */
    public static void loadWishlisted(final String cardId, final OnWishlistListener model) {
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String custBookmarkUserNode = basePath + "wishlist";
        final DatabaseReference custBookmarks = FirebaseDatabase.getInstance().getReferenceFromUrl(custBookmarkUserNode).child(customerId);

        custBookmarks.addListenerForSingleValueEvent(new ValueEventListener() {

            public final void onDataChange(DataSnapshot dataSnapshot) {
                model.setWishlist(dataSnapshot.hasChild(cardId));
            }

            public final void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Both callbacks remove this listener again, so each call produces at most one result. On
     * cancel only a log line is written, and the listener gets nothing.
     */
    public static void loadTradePoolPref(final OnSingleObjectFetchCompleteListener<DataSnapshot> onPublicTradeRefreshReqComplete) {
        String userId = getCurrentUserId();

        if (userId != null) {
            String custProfileUserNode = basePath + "prefs";
            final DatabaseReference custProfile = FirebaseDatabase.getInstance().getReferenceFromUrl(custProfileUserNode).child(userId).child("tradePool");
            // A persistent listener is attached on prefs/<uid>/tradePool and then detached from
            // inside its own callbacks.
            custProfile.addValueEventListener(new ValueEventListener() {
                public final void onDataChange(DataSnapshot dataSnapshot) {
                    onPublicTradeRefreshReqComplete.onSingleObjectFetchComplete(dataSnapshot);
                    custProfile.removeEventListener(this);
                }

                public final void onCancelled(DatabaseError databaseError) {
                    Log.d(logTag, "onCancelled: getPublicTradePoolPref "+databaseError.getMessage());

                    custProfile.removeEventListener(this);
                }
            });
        }
    }

    /**
     * The result is an estimated server clock, not the raw offset: the local time plus
     * .info/serverTimeOffset. For example, a local time of 1,000,000 ms and an offset of -250
     * gives 999,750.
     */
    public static void fetchServerTimeOffset(final OnSingleObjectFetchCompleteListener<Long> onCompleteListener) {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference serverTimeReference = firebaseDatabase.getReference(".info/serverTimeOffset");
        serverTimeReference.addListenerForSingleValueEvent(new ValueEventListener() {
            public final void onDataChange(DataSnapshot snapshot) {
                long offset = snapshot.getValue(Long.class);
                long estimatedServerTimeMs = System.currentTimeMillis() + offset;
                onCompleteListener.onSingleObjectFetchComplete(estimatedServerTimeMs);
            }

            public final void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Stores poolId and then a server-side refreshTime as two separate setValue calls, with no
     * completion listener. When signed out, nothing is written.
     */
    public static void setTradePool(String tradePool) {
        String userId = getCurrentUserId();
        if (userId != null) {
            String custProfileUserNode = basePath + "prefs";
            final DatabaseReference custProfile = FirebaseDatabase.getInstance().getReferenceFromUrl(custProfileUserNode).child(userId).child("tradePool");
            custProfile.child("poolId").setValue(tradePool);
            custProfile.child("refreshTime").setValue(ServerValue.TIMESTAMP);
        }
    }

    /**
     * push() makes a new child with a generated key under chat/listings/<listingID>, so every call
     * adds a message rather than replacing one.
     */
    public static void postChatMessage(String listingID, String message, VtCallback vtCallback) {
        String chatItemNode = basePath + "chat/listings/";

        DatabaseReference listing = FirebaseDatabase.getInstance().getReferenceFromUrl(chatItemNode + listingID);

        HashMap<String, Object> map = new HashMap<>();
        map.put("custId", String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        map.put("message", message);
        map.put("nick", CustomerSingleton.getInstance().getNickname());
        // ServerValue.TIMESTAMP is filled in by the server when the write lands, so the message
        // time does not depend on the device clock.
        map.put("time", ServerValue.TIMESTAMP);

        listing.push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
               // The task result is not checked, so vtCallback runs after both success and
               // failure; a null callback is allowed.
               if (vtCallback != null) {
                   vtCallback.onComplete();
               }
            }
        });
    }

    public static void sendTradeAlert(Long tradeId, String notifMessage, String otherPartyCustId) {

        // Returns early when the other party is the current customer, so nobody sends a trade
        // alert to themselves.
        if(otherPartyCustId.equals(String.valueOf(CustomerSingleton.getInstance().getCustomerId())))
            return;

        String tradeAlertUserNode = basePath + "alert/trade";
        // Each alert is pushed as a new child under alert/trade/<otherPartyCustId>; the write has
        // no completion listener.
        final DatabaseReference tradeAlert = FirebaseDatabase.getInstance().getReferenceFromUrl(tradeAlertUserNode).child(otherPartyCustId).push();

        HashMap<String, Object> map = new HashMap<>();
        map.put("custId", String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        map.put("date", ServerValue.TIMESTAMP);
        map.put("lastMsg", notifMessage);
        map.put("lid", tradeId);
        map.put("nickname", CustomerSingleton.getInstance().getNickname());
        map.put("type", 999);

        tradeAlert.setValue(map);
    }

    /**
     * keepSynced(true) keeps the fonts node mirrored in the local cache, so later reads can be
     * served from it. The fail listener is not called by this method.
     */
    public static void loadFonts(final OnElementFetchCompleteListener<DataSnapshot> onElementFetchCompleteListener, final OnDataFetchFailListener onDataFetchFailListener) {

        String fontsNode = basePath + "fonts";
        DatabaseReference fontNode = FirebaseDatabase.getInstance().getReferenceFromUrl(fontsNode);
        fontNode.keepSynced(true);

        fontNode.addListenerForSingleValueEvent(new ValueEventListener() {
            public final void onDataChange(DataSnapshot fontSnapshot) {
                onElementFetchCompleteListener.onElementFetchComplete(fontSnapshot);
            }

            public final void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads dc/home/shop_banner/asset through a value listener that removes itself after its first
     * data event.
     */
    public static void loadShopBanner(final OnSingleObjectFetchCompleteListener<DataSnapshot> mResultsListener) {

        String shopBannerPath = basePath + "dc/home/shop_banner";
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReferenceFromUrl(shopBannerPath).child("asset");
        databaseReference.keepSynced(true);
        databaseReference.addValueEventListener(new ValueEventListener() {
            public final void onDataChange(DataSnapshot snapshot) {

                try {
                    // The listener is called before the log line, so it still gets the snapshot
                    // when the asset is missing. In that case getValue() returns null, toString()
                    // throws, and the catch only logs.
                    mResultsListener.onSingleObjectFetchComplete(snapshot);
                    Log.d(logTag, "onDataChange: Asset: " + snapshot.getValue().toString());

                } catch (NullPointerException e) {
                    Log.d(logTag, "loadShopBanner is null " + e.toString());
                }
                databaseReference.removeEventListener(this);
            }

            public final void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads pack/<customerId> and reports a two-element array [lid, pid]; a cancelled read reports
     * null instead of an array.
     */
    public static void loadPackInfo(final OnSingleObjectFetchCompleteListener<String[]> mResultsListener) {

        String lastPackPath = FirebaseHelper.basePath + "pack";
        String userId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        final DatabaseReference lastPackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(lastPackPath).child(userId);


        lastPackRef.addValueEventListener(new ValueEventListener() {
            public final void onDataChange(DataSnapshot dataSnapshot) {

                String pmid = null;
                String pid = null;
                String lid = null;

                Log.d(logTag, "onDataChange: dataSnapshot:"+dataSnapshot);
                try {
                    // A value that is not a map throws ClassCastException here, so the finally
                    // block reports [null, null].
                    HashMap packHM = (HashMap) dataSnapshot.getValue();
                    Log.d(logTag, "onDataChange: packHm is null == "+(packHM==null));
                    if (packHM != null && packHM.size()>0) {
                        // Takes whichever entry the HashMap iterator yields first; with several
                        // packs, which one is chosen is not defined by key order.
                        Map.Entry firstEntry = (Map.Entry) packHM.entrySet().iterator().next();
                        pid = (String) firstEntry.getKey();
                        if(dataSnapshot.child(pid).hasChild("pmid"))
                            pmid = dataSnapshot.child(pid).child("pmid").getValue().toString();

                        Log.d(logTag, "onDataChange: ds == " + dataSnapshot.toString());
                        // Renaming step: lid becomes the entry key and pid becomes its pmid child,
                        // or null if that child is absent. For example, {"k1": {"pmid": 7}} yields
                        // ["k1", "7"].
                        lid = pid;
                        pid = pmid;
                        pmid = null;
                    }

                } catch (ClassCastException e) {
                    Log.d(logTag, "onDataChange: " + e.toString());
                } finally {
                    // Running in finally makes the listener fire and detach on every data event,
                    // including an empty node, which yields [null, null].
                    mResultsListener.onSingleObjectFetchComplete(new String[]{lid, pid});
                    lastPackRef.removeEventListener(this);
                }
            }

            public final void onCancelled(DatabaseError databaseError) {
                mResultsListener.onSingleObjectFetchComplete(null);
                lastPackRef.removeEventListener(this);
            }
        });
    }

    /**
     * A null pmid returns at once without calling the listener. Otherwise pack_model/<pmid> is
     * kept synced and parsed into a PackModel by DataParser.
     */
    public static void loadPackModel(final String pmid,final OnSingleObjectFetchCompleteListener<PackModel> mResultsListener) {

        if(pmid!=null) {
            String packModelsPath = FirebaseHelper.basePath + "pack_model";
            final DatabaseReference packModelsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(packModelsPath).child(pmid);
            packModelsRef.keepSynced(true);

            packModelsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                public final void onDataChange(DataSnapshot dataSnapshot) {
                    PackModel result = DataParser.parseSnapshot(dataSnapshot, PackModel.class);
                    mResultsListener.onSingleObjectFetchComplete(result);
                }
                public final void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Marks a one-off offer as seen by writing the string "1" at prefs/<uid>/oneOff/<oneOffId>. A
     * null id or a signed-out user skips the write and the listener.
     */
    public static void setOneOffPref(String oneOffId, OnCompleteListener onCompleteListener) {
        if(oneOffId != null) {
            String userId = FirebaseHelper.getCurrentUserId();
            if(userId != null) {
                String path = FirebaseHelper.basePath + "prefs";
                FirebaseDatabase.getInstance().getReferenceFromUrl(path).child(userId).child("oneOff").child(oneOffId).setValue("1").addOnCompleteListener(onCompleteListener);
            }
        }
    }

    /**
     * Reports whether oneOffId is a child of prefs/<uid>/oneOff, then detaches. A null id or a
     * signed-out user means the callback is never called.
     */
    public static void loadOneTimeOffer(String oneOffId, OneTimeOfferCallback oneTimeOfferCallback) {

        if(oneOffId != null) {
            String userId = FirebaseHelper.getCurrentUserId();
            if(userId != null) {

                String path = FirebaseHelper.basePath + "prefs";
                DatabaseReference oneOffRef = FirebaseDatabase.getInstance().getReferenceFromUrl(path).child(userId)
                        .child("oneOff");

                oneOffRef.addValueEventListener(new ValueEventListener() {
                    public final void onDataChange(DataSnapshot dataSnapshot) {
                        oneTimeOfferCallback.onOfferResult(dataSnapshot.hasChild(oneOffId), oneOffId);
                        oneOffRef.removeEventListener(this);
                    }

                    public final void onCancelled(DatabaseError databaseError) {
                        Log.d(logTag, "onCancelled: getOneTimeOffer = "+databaseError.getMessage());
                        // On cancel the callback gets true with a null id, the same flag value as
                        // an offer already recorded.
                        oneTimeOfferCallback.onOfferResult(true, null);
                        oneOffRef.removeEventListener(this);
                    }
                });



            }
        }
    }
}
