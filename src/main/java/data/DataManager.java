/*
 * Loads the app's shared catalog from Firebase Realtime Database and the current customer's data
 * from Firebase plus one HTTP request, and stores every result in holder singletons. loadAll
 * starts nine catalog parts and a font download, then starts the user parts through loadUserData;
 * reload repeats only the user parts, after detaching the user listeners left by the previous run.
 * Every counted part, whether it succeeds or fails, adds one to a shared counter and calls
 * checkLoadComplete. Once enough parts have answered and a callback is stored, checkLoadComplete
 * updates card collection ids, flips the load flags, fires the callback once and resets the
 * counters. Child listeners keep the user's cards, alerts, bookmarks, wishlist, trade bucket and
 * packs current after the load.
 */
package data;

import android.content.Context;
import android.util.Log;

import callbacks.OnDataFetchFailListener;
import callbacks.OnElementFetchCompleteListener;
import callbacks.OnSingleObjectFetchCompleteListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.reflect.TypeToken;

import helpers.FirebaseHelper;
import helpers.FontDownloadHelper;

import http.GetBlockedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import model.BlockedUser;
import model.Card;
import model.ChatAlert;
import model.Pack;
import model.TradeAlert;
import model.UserHaveCard;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Edition;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;
import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singletons.BlockedSingleton;
import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;
import singletons.VtApp;

/**
 * All members are static and shared by every caller, so a second loadAll or reload started before
 * completion adds its answers to the same counters and the same callback slot.
 */
public class DataManager {
    protected static final String TAG = DataManager.class.getSimpleName();

    /**
     * Receives one onLoadFinished per completed load from checkLoadComplete, after which the
     * stored reference is dropped. isCallbackFor compares the stored instance with a Context,
     * which matches when the object passing itself as the callback is that Context.
     */
    public interface Callback {
        void onLoadFinished();
    }

    /**
     * Holds the single listener for the current load. A new non-null callback from loadAll, reload
     * or setCallback replaces it rather than queueing behind it, so a caller whose callback was
     * replaced is not notified.
     */
    private static Callback callback;

    /**
     * Number of parts that have reported since the last completion, successes and failures alike.
     * Each report adds one and then calls checkLoadComplete, which compares the count with the
     * threshold.
     */
    static AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Counts the failed reports among those in pendingCount. A failure also adds to pendingCount,
     * so a failed part does not hold back completion.
     */
    static AtomicInteger errorCount = new AtomicInteger();

    /**
     * loadAll and reload set loading to true and loaded to false only when they are given a
     * callback, and checkLoadComplete swaps them. A load started with a null callback leaves both
     * as they were.
     */
    public static boolean loading = false;
    public static boolean loaded = false;

    /**
     * True until the first completion. It chooses the larger threshold in checkLoadComplete and,
     * together with reloading, decides whether a report is counted at all.
     */
    public static boolean initialLoad = true;
    /**
     * This class only ever sets it to false. After the first completion, reports count only while
     * this is true, so a reload notifies its callback only if this flag was set before the user
     * parts answer.
     */
    public static boolean reloading = false;

    /**
     * Each field holds the latest child listener of one user part. Every one of them is also put
     * in the tracked lists, and removeUserListeners uses those lists to detach them.
     */
    static ChildEventListener cardListener, chatAlertListener, tradeAlertListener, bookmarkListener,
            wishlistListener, tradeBucketListener, packListener;

    /**
     * The two lists run in parallel: the listener at index i is attached to the query at index i.
     * Only user listeners that stay attached are tracked; the one-shot value listeners detach
     * themselves after their first answer.
     */
    private static final ArrayList<Query> userListenerQueries = new ArrayList<>();
    private static final ArrayList<Object> userListeners = new ArrayList<>();

    /**
     * Appends to both lists in the same call so their indexes stay paired. Each attach needs its
     * own entry, because each entry is detached exactly once.
     */
    private static void trackUserListener(Query query, Object listener) {
        userListenerQueries.add(query);
        userListeners.add(listener);
    }

    /**
     * Detaches every tracked listener from the query it was attached to, then empties both lists,
     * so a second call in a row does nothing. On the very first loadUserData both lists are empty.
     */
    private static void removeUserListeners() {
        for (int i = 0; i < userListeners.size(); i++) {
            Object listener = userListeners.get(i);
            if (listener instanceof ChildEventListener) {
                userListenerQueries.get(i).removeEventListener((ChildEventListener) listener);
            } else {
                // Query has separate removeEventListener overloads for child and value listeners,
                // so the entry is cast to the right type. Only ChildEventListener and
                // ValueEventListener objects are ever tracked, so anything that is not the first
                // is the second.
                userListenerQueries.get(i).removeEventListener((ValueEventListener) listener);
            }
        }
        userListenerQueries.clear();
        userListeners.clear();
    }

    /**
     * Used only for the total-time log at completion. loadAll sets startTime but reload does not,
     * so the time logged after a reload is measured from the last loadAll.
     */
    private static long startTime, endTime;

    /**
     * Attaches all catalog listeners and starts the font download, then starts the user parts.
     * Every part answers asynchronously, so this method returns before any data arrives, and
     * completion is signalled later through checkLoadComplete.
     */
    public static void loadAll(Callback c) {
        startTime = System.currentTimeMillis();

        // With a null c the stored callback and both load flags stay unchanged. The parts still
        // load and are counted, but only a callback already stored, or one set later through
        // setCallback, can be notified.
        if (c != null) {
            callback = c;
            loading = true;
            loaded = false;
        }

        // Each part records its own start time, which feeds only its timing log line.
        final long cardModelsRequestTime = System.currentTimeMillis();
        DatabaseReference cardModelsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "cm");
        // keepSynced keeps this location cached and updated on the device even while no listener
        // is attached, so later reads can be served from that copy.
        cardModelsRef.keepSynced(true);
        // This catalog listener stays attached, so each later server change replaces both card
        // model maps. Those later answers count toward completion only while initialLoad or
        // reloading is true, so a change arriving during a reload counts as one of the reload's
        // reports.
        cardModelsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Card Models Response: " + (now - cardModelsRequestTime));
                // The parser returns two maps. Index 0 is keyed by card model id and is the map
                // the card listeners below search when they resolve a card's collection id; index
                // 1 groups the models by collection.
                DataParser.fetchCardModelMaps(dataSnapshot, new OnSingleObjectFetchCompleteListener<HashMap[]>() {
                    @Override
                    public void onSingleObjectFetchComplete(HashMap[] objects) {
                        DataHolderSingleton.getInstance().cardModelsById = objects[0];
                        DataHolderSingleton.getInstance().cardModelsByCollection = objects[1];
                        DataHolderSingleton.getInstance().isFetching = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Card Models Parsing: " + (now - cardModelsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        // A success adds one report and then triggers the completion check. The
                        // failure paths in every part also add to errorCount; that is the only
                        // difference between the two outcomes.
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener counts as an answered but failed part, so completion can
                // still be reached without this data.
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                DataHolderSingleton.getInstance().isFetching = false;
            }
        });

        final long collectionsRequestTime = System.currentTimeMillis();
        DatabaseReference collectionsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "co");
        collectionsRef.keepSynced(true);
        // Stays attached like the card model listener, so later changes to the collections replace
        // the album list and the collections map again.
        collectionsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // parseCollections returns the album list at index 0 and the collections map at
                // index 1. The casts are checked when they run, and a ClassCastException turns
                // this answer into a failed part rather than leaving the part uncounted.
                DataParser.parseCollections(dataSnapshot, new OnSingleObjectFetchCompleteListener<Object[]>() {
                    @Override
                    public void onSingleObjectFetchComplete(Object[] objects) {
                        try {
                            DataHolderSingleton.getInstance().collectionsById = (HashMap) objects[1];
                            DataHolderSingleton.getInstance().albums = (ArrayList) objects[0];
                            DataHolderSingleton.getInstance().isInitialized = true;
                            long now = System.currentTimeMillis();
                            Log.d(TAG, "Load Collections: " + (now - collectionsRequestTime));
                            if (mCallback != null) {
                                mCallback.onLoadFinished();
                            }
                            if (initialLoad || reloading) {
                                pendingCount.incrementAndGet();
                                checkLoadComplete();
                            }
                        } catch (ClassCastException e) {
                            if (initialLoad || reloading) {
                                errorCount.incrementAndGet();
                                pendingCount.incrementAndGet();
                                checkLoadComplete();
                            }
                        }
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Clears the readiness flag before counting the failure, so isInitialized reads
                // false while a failed load is completing.
                DataHolderSingleton.getInstance().isInitialized = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }
        });

        // The application context is captured here because the font check runs later in the
        // callback, and the download runs later still on its own thread.
        final Context applicationContext = VtApp.getInstance().getApplicationContext();
        // Fonts are not one of the counted parts. Nothing in this block touches pendingCount, so
        // completion never waits for the font list or the download.
        FirebaseHelper.loadFonts(new OnElementFetchCompleteListener() {
            @Override
            public void onElementFetchComplete(Object element) {
                DataSnapshot dataSnapshot = (DataSnapshot)element;
                HashMap<String, String> mAvailableFonts = new HashMap<>();
                // Only fonts not yet cached are kept, each key mapped to the string stored under
                // it. If every font is already cached, the map is empty and the download thread is
                // still started with it.
                for (DataSnapshot fontSnapshot : dataSnapshot.getChildren()) {
                    if (!FontDownloadHelper.isFontCached(fontSnapshot.getKey(), applicationContext)) {
                        mAvailableFonts.put(fontSnapshot.getKey(), fontSnapshot.getValue(String.class));
                    }
                }
                final HashMap<String, String> availableFonts = mAvailableFonts;
                // The download runs on a new thread so that fetching files does not block the
                // thread that delivers this callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FontDownloadHelper.downloadFonts(availableFonts, applicationContext);
                    }
                }).start();
            }
        }, new OnDataFetchFailListener() {
        });

        final long editionsRequestTime = System.currentTimeMillis();
        DatabaseReference editionsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "edition");
        editionsRef.keepSynced(true);
        // Stays attached like the other catalog listeners, so later edition changes replace
        // editionsById again.
        editionsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The parsed result arrives as a plain Object and is cast unchecked to the Edition
                // map. An entry of the wrong type would only surface later, when that entry is
                // read.
                DataParser.fetchHashMap(Edition.class, dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, Edition> editions = (HashMap)object;
                        DataHolderSingleton.getInstance().editionsById = editions;
                        DataHolderSingleton.getInstance().hasCardModels = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Editions: " + (now - editionsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                DataHolderSingleton.getInstance().hasCardModels = false;
            }
        });



        final long collectionItemsRequestTime = System.currentTimeMillis();
        DatabaseReference collectionItemsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "ci");
        collectionItemsRef.keepSynced(true);
        // Unlike the catalog listeners above, this one detaches itself after its first answer,
        // whether data or cancel. Later server changes are therefore not applied until loadAll
        // runs again.
        collectionItemsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // The anonymous TypeToken subclass carries the full nested generic type, group to
                // key to string, which a plain class literal cannot express. fetchHashMap uses it
                // to shape the result.
                DataParser.fetchHashMap(new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, HashMap<String, String>> collectibleItems = (HashMap)object;
                        DataHolderSingleton.getInstance().settingsByGroup = collectibleItems;
                        DataHolderSingleton.getInstance().hasTradeAlerts = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Collectible Items: " + (now - collectionItemsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
                // The snapshot is already in hand when the listener detaches, so removing it here
                // does not stop the parse started just above.
                collectionItemsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasTradeAlerts = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                collectionItemsRef.removeEventListener(this);
            }
        });

        final long gameStatsRequestTime = System.currentTimeMillis();
        // The four stats parts below share one pattern: each reads one child under stats into its
        // own map, sets its own flag, and detaches after the first answer.
        DatabaseReference gameStatsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "stats")
                .child("last_game");
        gameStatsRef.keepSynced(true);
        gameStatsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // Uses the same group-to-key-to-string shape as the collectible items, so a
                // snapshot of the last_game child is read into labelsByGroup.
                DataParser.fetchHashMap(new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, HashMap<String, String>> gameStats = (HashMap)object;
                        DataHolderSingleton.getInstance().labelsByGroup = gameStats;
                        DataHolderSingleton.getInstance().hasWishlist = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Game Stats: " + (now - gameStatsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
                gameStatsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasWishlist = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                gameStatsRef.removeEventListener(this);
            }
        });

        final long personalStatsRequestTime = System.currentTimeMillis();
        // Reads the personal child under stats into textsByGroup. hasBookmarks is set true on
        // success and false on cancel.
        DatabaseReference personalStatsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "stats")
                .child("personal");
        personalStatsRef.keepSynced(true);
        personalStatsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                DataParser.fetchHashMap(new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, HashMap<String, String>> personalStats = (HashMap)object;
                        DataHolderSingleton.getInstance().textsByGroup = personalStats;
                        DataHolderSingleton.getInstance().hasBookmarks = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Personal Stats: " + (now - personalStatsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
                personalStatsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasBookmarks = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                personalStatsRef.removeEventListener(this);
            }
        });

        final long seasonStatsRequestTime = System.currentTimeMillis();
        // Reads the season child under stats into valuesByGroup. isOffline is set true on success
        // and false on cancel, and the part counts the same way as the others.
        DatabaseReference seasonStatsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "stats")
                .child("season");
        seasonStatsRef.keepSynced(true);
        seasonStatsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                DataParser.fetchHashMap(new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, HashMap<String, String>> seasonStats = (HashMap)object;
                        DataHolderSingleton.getInstance().valuesByGroup = seasonStats;
                        DataHolderSingleton.getInstance().isOffline = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Season Stats: " + (now - seasonStatsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
                seasonStatsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().isOffline = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                seasonStatsRef.removeEventListener(this);
            }
        });

        final long teamStatsRequestTime = System.currentTimeMillis();
        // Reads the team child under stats into namesByGroup, sets isPaused, and completes the
        // ninth and last counted catalog part.
        DatabaseReference teamStatsRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "stats")
                .child("team");
        teamStatsRef.keepSynced(true);
        teamStatsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                DataParser.fetchHashMap(new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, HashMap<String, String>> teamStats = (HashMap)object;
                        DataHolderSingleton.getInstance().namesByGroup = teamStats;
                        DataHolderSingleton.getInstance().isPaused = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Team Stats: " + (now - teamStatsRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
                teamStatsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().isPaused = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                teamStatsRef.removeEventListener(this);
            }
        });



        final long layersRequestTime = System.currentTimeMillis();
        // Templates stay attached like the first three catalog listeners. Each template key maps
        // to an ordered list of layers, so the order of the stored list follows the parsed data.
        DatabaseReference layersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "templates");
        layersRef.keepSynced(true);
        layersRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                DataParser.fetchHashMap(new TypeToken<HashMap<String, ArrayList<BaseLayer>>>() {}.getType(), dataSnapshot, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object object) {
                        HashMap<String, ArrayList<BaseLayer>> layers = (HashMap)object;
                        DataHolderSingleton.getInstance().layersById = layers;
                        DataHolderSingleton.getInstance().hasLayers = true;
                        long now = System.currentTimeMillis();
                        Log.d(TAG, "Load Templates: " + (now - layersRequestTime));
                        if (mCallback != null) {
                            mCallback.onLoadFinished();
                        }
                        if (initialLoad || reloading) {
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasLayers = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }
        });

        // User parts start last. On the first call, removeUserListeners inside loadUserData finds
        // nothing to detach.
        loadUserData();
    }

    /**
     * Re-runs only the user parts, while the catalog listeners attached by loadAll stay attached.
     * If this is called before the first completion, initialLoad is still true and the larger
     * threshold still applies, so catalog reports are still awaited.
     */
    public static void reload(Callback c) {

        if (c != null) {
            callback = c;
            loading = true;
            loaded = false;
        }
        loadUserData();
    }

    /**
     * Detaches the previous user listeners first, so repeated calls do not stack child listeners
     * on the same locations. It then starts the eight user parts: blocked users over HTTP and
     * seven Firebase locations, six keyed by the customer id and bookmarks keyed by
     * getCurrentUserId.
     */
    private static void loadUserData() {
        removeUserListeners();
        final long blockedUsersRequestTime = System.currentTimeMillis();
        // The blocked-users list arrives as a string through Volley. Its success and error
        // listeners each count as one report of this part.
        GetBlockedRequest request = new GetBlockedRequest(
                new Response.Listener<String>() {
                    Callback mCallback = null;
                    @Override
                    public void onResponse(final String response) {
                        // Parsing runs on a new thread, so checkLoadComplete can be entered from
                        // this thread and from Firebase callbacks at the same time, which is why
                        // it is synchronized. When this is the last part to report, the Callback
                        // runs on this worker thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The response must be a JSON array. A parse error at any
                                    // element makes the whole part a failure, yet the users added
                                    // before that element stay in BlockedSingleton.
                                    JSONArray array = new JSONArray(response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        // Missing fields fall back to -1 for the id and an empty
                                        // nickname, so an incomplete entry is still added instead
                                        // of failing the parse.
                                        int blockedId = JsonUtils.getIntOr(json, "blocked", -1);
                                        String nickname = JsonUtils.getStringOr(json, "nickname", "");
                                        BlockedUser blocked = new BlockedUser(blockedId, nickname);
                                        BlockedSingleton.getInstance().addBlockedUser(blocked);
                                    }
                                    BlockedSingleton.getInstance().isLoaded = true;
                                    long now = System.currentTimeMillis();
                                    Log.d(TAG, "Load Blocked Users: " + (now - blockedUsersRequestTime));
                                    if (mCallback != null) {
                                        mCallback.onLoadFinished();
                                    }
                                    if (initialLoad || reloading) {
                                        pendingCount.incrementAndGet();
                                        checkLoadComplete();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (initialLoad || reloading) {
                                        errorCount.incrementAndGet();
                                        pendingCount.incrementAndGet();
                                        checkLoadComplete();
                                    }
                                }
                            }
                        }).start();
                    }
                },
                new Response.ErrorListener() {
                    Callback mCallback = null;
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout clears isLoaded and counts as a failed
                        // part.
                        BlockedSingleton.getInstance().isLoaded = false;
                        if (initialLoad || reloading) {
                            errorCount.incrementAndGet();
                            pendingCount.incrementAndGet();
                            checkLoadComplete();
                        }
                    }
                });

        // The constructor takes the timeout in milliseconds, the retry count and the backoff
        // multiplier. With a 37500 ms timeout and 0 retries, a slow or failed request reports once
        // as a failure instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(37500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyManager.getInstance();
        VolleyManager.addToRequestQueue(request);

        final long userHaveCardsRequestTime = System.currentTimeMillis();
        // The numeric customer id becomes the path segment; for example, id 42 gives card/42 under
        // basePath.
        String uid = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String cardsPath = FirebaseHelper.basePath + "card/" + uid;
        DatabaseReference cardsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(cardsPath);
        cardsRef.keepSynced(true);
        // Child events keep UserHaveCardHolderSingleton in step with the user's cards. The holder
        // keeps one UserHaveCard per card model id, and the same groups are also indexed by
        // collection id.
        cardListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String previousChildName) {
                // Any exception while handling one added card is logged, and only that card is
                // skipped.
                try {
                    Card card = DataParser.parseSnapshot(dataSnapshot, Card.class);
                    if (card != null) {
                        UserHaveCardHolderSingleton holder = UserHaveCardHolderSingleton.getInstance();
                        UserHaveCard userHaveCard;
                        // Cards that share a card model id are grouped. For example, two cards of
                        // model m: the first creates the UserHaveCard under m, and the second is
                        // added to that same object.
                        if (holder.userHaveCardsByCmId.containsKey(card.getCmid())) {
                            userHaveCard = holder.userHaveCardsByCmId.get(card.getCmid());
                            userHaveCard.addCard(card);
                        } else {
                            userHaveCard = new UserHaveCard(card);
                            holder.userHaveCardsByCmId.put(card.getCmid(), userHaveCard);
                        }
                        // The group is registered under its current collection id on every added
                        // card, not only when the group is created.
                        holder.addCardToCidHave(userHaveCard.getCollectionId(), userHaveCard);
                        // isDirty becomes true only once the cards value listener below has
                        // answered, so this branch applies to cards added after that point. Cards
                        // present before it rely on updateCollectionIds, which checkLoadComplete
                        // calls at completion.
                        if (DataHolderSingleton.getInstance().isDirty) {
                            // take the collection id from the card model
                            UserHaveCardHolderSingleton cardHolder = UserHaveCardHolderSingleton.getInstance();
                            String cmid = card.getCmid();
                            try {
                                if (cardHolder.userHaveCardsByCmId.containsKey(cmid)) {
                                    CM cardModel = DataHolderSingleton.getInstance().cardModelsById.get(cmid);
                                    // A missing model or a cid of 0 leaves the collection id
                                    // unchanged. Otherwise, for example, a cid of 12 becomes the
                                    // string "12" and the group is also registered under it. A
                                    // null cid makes intValue throw, and the empty catch keeps the
                                    // earlier collection id.
                                    if (cardModel != null && cardModel.getCid().intValue() != 0) {
                                        String collectionId = "" + cardModel.getCid();
                                        cardHolder.userHaveCardsByCmId.get(cmid).setCollectionId(collectionId);
                                        cardHolder.addCardToCidHave(collectionId, cardHolder.userHaveCardsByCmId.get(cmid));
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "user have card onChildAdded: " + e.toString());
                }
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                // Only the status of a card already held under the same model id and card id is
                // updated. A changed card that is not yet held is ignored, and only
                // DatabaseException is caught here, unlike onChildAdded.
                try {
                    Card card = DataParser.parseSnapshot(dataSnapshot, Card.class);
                    if (card != null) {
                        UserHaveCardHolderSingleton holder = UserHaveCardHolderSingleton.getInstance();
                        if (holder.userHaveCardsByCmId.containsKey(card.getCmid())
                                && holder.userHaveCardsByCmId.get(card.getCmid()).containsSpecificCard(card.getId())) {
                            holder.userHaveCardsByCmId.get(card.getCmid()).changeCardStatus(card.getId(), card.getStatus());
                        }
                    }
                } catch (DatabaseException e) {
                    Log.d(TAG, "onChildChanged: " + e.toString());
                }
            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Reverses what onChildAdded built: the card is removed from its model group and
                // then from the collection index. Only DatabaseException is caught.
                try {
                    Card card = DataParser.parseSnapshot(dataSnapshot, Card.class);
                    if (card != null) {
                        UserHaveCardHolderSingleton holder = UserHaveCardHolderSingleton.getInstance();
                        String cmid = card.getCmid();
                        String id = card.getId();
                        if (holder.userHaveCardsByCmId.containsKey(cmid)) {
                            UserHaveCard userHaveCard = holder.userHaveCardsByCmId.get(cmid);
                            // The card leaves its model group first. An emptied group is dropped
                            // from the model map, but the local reference is still used below to
                            // clean the collection index.
                            userHaveCard.removeCard(id);
                            if (userHaveCard.isEmpty()) {
                                holder.userHaveCardsByCmId.remove(cmid);
                            }
                            // The collection id is read from the group rather than from the card
                            // model, so it is the id the group was last registered under.
                            String collectionId = userHaveCard.getCollectionId();
                            if (!holder.userHaveCardsByCollectionId.containsKey(collectionId)) {
                                Log.d(TAG, "removeCardFromCidHashMap: collection IDs mismatch: cid=" + collectionId
                                        + " , card cid=" + userHaveCard.getCollectionId()
                                        + " , cmid=" + userHaveCard.getCmId());
                            } else if (userHaveCard.getCollectionId() != null) {
                                // The collection entry may no longer hold this card, so the
                                // removal is guarded. Emptied entries and emptied collections are
                                // then dropped; for example, removing the only card of model m in
                                // collection 5 removes m from 5 and then removes 5 itself.
                                HashMap<String, UserHaveCard> collectionCards = holder.userHaveCardsByCollectionId.get(collectionId);
                                if (collectionCards.containsKey(userHaveCard.getCmId())) {
                                    UserHaveCard collectionCard = collectionCards.get(userHaveCard.getCmId());
                                    if (collectionCard.containsSpecificCard(id)) {
                                        collectionCard.removeCard(id);
                                    }
                                    if (collectionCard.isEmpty()) {
                                        collectionCards.remove(userHaveCard.getCmId());
                                    }
                                }
                                if (collectionCards.isEmpty()) {
                                    holder.userHaveCardsByCollectionId.remove(collectionId);
                                }
                            }
                        }
                    }
                } catch (DatabaseException e) {
                    Log.d(TAG, "onChildRemoved: " + e.toString());
                }
            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The child listener fills the holder, and the value listener marks when the whole
        // location has answered. Both stay attached and are tracked, so the next loadUserData
        // detaches them.
        cardsRef.addChildEventListener(cardListener);
        trackUserListener(cardsRef, cardListener);
        // addValueEventListener returns the listener it was given, and that returned listener is
        // the one put in the tracked lists.
        trackUserListener(cardsRef, cardsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Set on every answer, so any later change to the user's cards leaves isDirty true
                // as well.
                DataHolderSingleton.getInstance().isDirty = true;
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Cards: " + (now - userHaveCardsRequestTime));
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                // This value listener is never detached by itself, so while initialLoad or
                // reloading is true, each further change to the cards adds another report.
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().isDirty = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }
        }));

        final long chatAlertsRequestTime = System.currentTimeMillis();
        String chatAlertUserId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String chatAlertsPath = FirebaseHelper.basePath + "alert/chat";
        // Chat alerts live under alert/chat, with one child per customer id of this user.
        DatabaseReference chatAlertsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(chatAlertsPath).child(chatAlertUserId);
        chatAlertsRef.keepSynced(true);
        // Keeps chatAlerts, the last count per customer in timestampsById, and the unread tallies
        // cardCount and totalCount in step. alertChangedListener is told after each handled
        // change.
        chatAlertListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                ChatAlert chatAlert = DataParser.parseSnapshot(dataSnapshot, ChatAlert.class);
                if (chatAlert != null) {
                    DataHolderSingleton.getInstance().chatAlerts.add(chatAlert);
                    // timestampsById holds the last count seen for each customer id.
                    // onChildChanged compares a new count against this value to decide whether the
                    // tallies move.
                    DataHolderSingleton.getInstance().timestampsById.put(chatAlert.getCustId(),
                            chatAlert.getCount());
                    // Each chat whose count is positive on arrival adds one to cardCount and
                    // totalCount. For example, three chats with counts 3, 0 and 1 add two.
                    if (chatAlert.getCount() > 0) {
                        int cardCount = DataHolderSingleton.getInstance().cardCount;
                        DataHolderSingleton.getInstance().cardCount = cardCount + 1;
                        int totalCount = DataHolderSingleton.getInstance().totalCount;
                        DataHolderSingleton.getInstance().totalCount = totalCount + 1;
                    }
                    if (DataHolderSingleton.getInstance().alertChangedListener != null) {
                        DataHolderSingleton.getInstance().alertChangedListener.onAlertChanged();
                    }
                }
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                ChatAlert chatAlert = DataParser.parseSnapshot(dataSnapshot, ChatAlert.class);
                if (chatAlert != null) {
                    // The stored alert with the same customer id is replaced in place. If none is
                    // stored, the list is not extended.
                    for (int i = 0; i < DataHolderSingleton.getInstance().chatAlerts.size(); i++) {
                        if (DataHolderSingleton.getInstance().chatAlerts.get(i)
                                .getCustId().equals(chatAlert.getCustId())) {
                            DataHolderSingleton.getInstance().chatAlerts.set(i, chatAlert);
                            break;
                        }
                    }
                    // Only a change from absent or 0 to exactly 1 adds one, and only a change from
                    // a positive count to 0 removes one. For example, 0 to 1 adds, 4 to 0 removes,
                    // and 1 to 2 changes nothing.
                    Long newCount = chatAlert.getCount();
                    Long previousCount = DataHolderSingleton.getInstance().timestampsById.get(chatAlert.getCustId());
                    DataHolderSingleton.getInstance().timestampsById.put(chatAlert.getCustId(), newCount);
                    if (newCount == 1 && (previousCount == null || previousCount == 0)) {
                        int cardCount = DataHolderSingleton.getInstance().cardCount;
                        DataHolderSingleton.getInstance().cardCount = cardCount + 1;
                        int totalCount = DataHolderSingleton.getInstance().totalCount;
                        DataHolderSingleton.getInstance().totalCount = totalCount + 1;
                    }
                    if (newCount == 0 && previousCount != null && previousCount > 0) {
                        int cardCount = DataHolderSingleton.getInstance().cardCount;
                        DataHolderSingleton.getInstance().cardCount = cardCount - 1;
                        int totalCount = DataHolderSingleton.getInstance().totalCount;
                        DataHolderSingleton.getInstance().totalCount = totalCount - 1;
                    }
                    // Listeners are told even when the tallies did not move, because the stored
                    // alert itself was replaced.
                    if (DataHolderSingleton.getInstance().alertChangedListener != null) {
                        DataHolderSingleton.getInstance().alertChangedListener.onAlertChanged();
                    }
                }
            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        chatAlertsRef.addChildEventListener(chatAlertListener);
        trackUserListener(chatAlertsRef, chatAlertListener);
        // Like the cards part, this value listener stays attached and is tracked, so each later
        // chat change adds a report while initialLoad or reloading is true.
        trackUserListener(chatAlertsRef, chatAlertsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // hasPacks is set true when the chat alerts location answers and false on cancel.
                DataHolderSingleton.getInstance().hasPacks = true;
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Chat Alerts: " + (now - chatAlertsRequestTime));
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasPacks = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
            }
        }));

        final long tradeAlertsRequestTime = System.currentTimeMillis();
        // currentTime fixes the start of the window once per loadUserData call; the window does
        // not slide while the listener stays attached.
        final long currentTime = System.currentTimeMillis();
        String tradeAlertUserId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String tradeAlertsPath = FirebaseHelper.basePath + "alert/trade";
        DatabaseReference tradeAlertsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(tradeAlertsPath).child(tradeAlertUserId);
        tradeAlertsRef.keepSynced(true);
        // 604800000 ms = 7 days
        final Query q = tradeAlertsRef.limitToLast(40).orderByChild("date").startAt(currentTime - 604800000L);
        // The query listens only to alerts dated from one week before this call onward, and keeps
        // at most the last 40 of them. For example, a call at time T covers dates from T minus
        // 604800000 onward.
        tradeAlertListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Only additions are handled. Each one appends the alert and adds one to baseCount
                // and totalCount, and checkLoadComplete later recomputes baseCount from the stored
                // tradeAlertTime.
                try {
                    TradeAlert tradeAlert = DataParser.parseSnapshot(dataSnapshot, TradeAlert.class);
                    if (tradeAlert != null) {
                        DataHolderSingleton.getInstance().tradeAlerts.add(tradeAlert);
                        DataHolderSingleton.getInstance().baseCount += 1;
                        DataHolderSingleton.getInstance().totalCount += 1;
                        if (DataHolderSingleton.getInstance().alertChangedListener != null) {
                            DataHolderSingleton.getInstance().alertChangedListener.onAlertChanged();
                        }
                    }
                }
                catch (DatabaseException e) {
                    Log.d(TAG, "onChildAdded: dataSnapshot" + dataSnapshot);
                }
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Only the child listener is tracked. The value listener below detaches itself after its
        // first answer.
        q.addChildEventListener(tradeAlertListener);
        trackUserListener(q, tradeAlertListener);
        q.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataHolderSingleton.getInstance().hasAlerts = true;
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Trade Alerts: " + (now - tradeAlertsRequestTime));
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                // Detaching after the first answer makes this value listener a one-time readiness
                // signal for the part.
                q.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasAlerts = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                q.removeEventListener(this);
            }
        });


        final long bookmarksRequestTime = System.currentTimeMillis();
        // Bookmarks use getCurrentUserId instead of the numeric customer id the other user parts
        // use.
        String bookmarksUserId = FirebaseHelper.getCurrentUserId();
        // The bookmark part is started only when getCurrentUserId returns a non-null id; when it
        // is null, the part is counted as answered without being started.
        if (bookmarksUserId != null) {
            String bookmarksPath = FirebaseHelper.basePath + "bookmarks";
            final DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(bookmarksPath).child(bookmarksUserId);
            ref.keepSynced(true);
            bookmarkListener = new ChildEventListener() {
                // child added
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    // Each bookmark key is appended to removedIds, and onChildRemoved deletes the
                    // first entry equal to the removed key.
                    DataHolderSingleton.getInstance().removedIds.add(dataSnapshot.getKey());
                }

                // child changed
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                }

                // child removed
                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    if(DataHolderSingleton.getInstance().removedIds != null) {
                        String removedId = dataSnapshot.getKey();
                        for (int i = 0; i < DataHolderSingleton.getInstance().removedIds.size(); i++) {
                            if (DataHolderSingleton.getInstance().removedIds.get(i).equals(removedId)) {
                                DataHolderSingleton.getInstance().removedIds.remove(i);
                                break;
                            }
                        }
                    }
                }

                // child moved
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            ref.addChildEventListener(bookmarkListener);
            trackUserListener(ref, bookmarkListener);
            // One-shot readiness signal: it sets hasAlbums, counts one report and then detaches,
            // while the child listener above stays attached.
            ref.addValueEventListener(new ValueEventListener() {
                Callback mCallback = null;
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    DataHolderSingleton.getInstance().hasAlbums = true;
                    long now = System.currentTimeMillis();
                    Log.d(TAG, "Load Bookmarks: " + (now - bookmarksRequestTime));
                    if (mCallback != null) {
                        mCallback.onLoadFinished();
                    }
                    if (initialLoad || reloading) {
                        pendingCount.incrementAndGet();
                        checkLoadComplete();
                    }
                    ref.removeEventListener(this);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DataHolderSingleton.getInstance().hasAlbums = false;
                    if (initialLoad || reloading) {
                        errorCount.incrementAndGet();
                        pendingCount.incrementAndGet();
                        checkLoadComplete();
                    }
                    ref.removeEventListener(this);
                }
            });
        } else if (initialLoad || reloading) {
            pendingCount.incrementAndGet();
            checkLoadComplete();
        }

        final long wishlistRequestTime = System.currentTimeMillis();
        String wishlistUserId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String wishlistPath = FirebaseHelper.basePath + "wishlist";
        // This ref is separate from the bookmarks ref, which exists only inside the branch above.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(wishlistPath).child(wishlistUserId);
        ref.keepSynced(true);
        wishlistListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Wishlist keys go into selectedIds in the order they arrive, and onChildRemoved
                // deletes the first equal entry.
                DataHolderSingleton.getInstance().selectedIds.add(dataSnapshot.getKey());
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if(DataHolderSingleton.getInstance().selectedIds != null) {
                    String removedId = dataSnapshot.getKey();
                    for (int i = 0; i < DataHolderSingleton.getInstance().selectedIds.size(); i++) {
                        if (DataHolderSingleton.getInstance().selectedIds.get(i).equals(removedId)) {
                            DataHolderSingleton.getInstance().selectedIds.remove(i);
                            break;
                        }
                    }
                }
            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        ref.addChildEventListener(wishlistListener);
        trackUserListener(ref, wishlistListener);
        ref.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This part logs no timing on success, only on cancel. It otherwise follows the
                // same one-shot pattern as the other user parts.
                DataHolderSingleton.getInstance().hasCollections = true;
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                ref.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasCollections = false;
                long now = System.currentTimeMillis();
                Log.d(TAG, "onCancelled: Wishlist: " + (now - wishlistRequestTime));
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                ref.removeEventListener(this);
            }
        });

        final long tradeBucketRequestTime = System.currentTimeMillis();
        String tradeBucketUserId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String tradeBucketPath = FirebaseHelper.basePath + "tradeBucket";
        // The trade bucket maps keys to counts under tradeBucket, with one child per customer id.
        DatabaseReference tradeBucketRef = FirebaseDatabase.getInstance().getReferenceFromUrl(tradeBucketPath).child(tradeBucketUserId);
        tradeBucketRef.keepSynced(true);
        tradeBucketListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Each value is read as a Long and narrowed to int; for example, 3 stored under
                // key k gives countsById entry k to 3. A changed child overwrites the same key.
                DataHolderSingleton.getInstance().countsById.put(dataSnapshot.getKey(), ((Long) dataSnapshot.getValue()).intValue());
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                DataHolderSingleton.getInstance().countsById.put(dataSnapshot.getKey(), ((Long) dataSnapshot.getValue()).intValue());
            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Only an existing key is removed, so removing an unknown key leaves the map
                // unchanged.
                if(DataHolderSingleton.getInstance().countsById != null) {
                    if (DataHolderSingleton.getInstance().countsById.containsKey(dataSnapshot.getKey())) {
                        DataHolderSingleton.getInstance().countsById.remove(dataSnapshot.getKey());
                    }
                }
            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        tradeBucketRef.addChildEventListener(tradeBucketListener);
        trackUserListener(tradeBucketRef, tradeBucketListener);
        tradeBucketRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataHolderSingleton.getInstance().hasEditions = true;
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Trade Bucket " + (now - tradeBucketRequestTime));
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                tradeBucketRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasEditions = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                tradeBucketRef.removeEventListener(this);
            }
        });

        final long packsRequestTime = System.currentTimeMillis();
        String packsUserId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String packsPath = FirebaseHelper.basePath + "pack";
        // Packs live under pack, with one child per customer id, and are kept as a list in
        // DataHolderSingleton.packs.
        DatabaseReference packsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(packsPath).child(packsUserId);
        packsRef.keepSynced(true);
        packListener = new ChildEventListener() {
            // child added
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                try {
                    // A pack that fails to parse is skipped without any log entry.
                    Pack p = DataParser.parseSnapshot(dataSnapshot, Pack.class);
                    if (p != null) {
                        DataHolderSingleton.getInstance().packs.add(p);
                    }
                }
                catch (DatabaseException e) {
                }
            }

            // child changed
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            // child removed
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    // Removes the first pack whose id equals the removed key. A pack with a null
                    // id makes equals throw, and the catch logs it and ends the search.
                    String removedId = dataSnapshot.getKey();
                    for (int i = 0; i < DataHolderSingleton.getInstance().packs.size(); i++) {
                        Pack p = DataHolderSingleton.getInstance().packs.get(i);
                        if (p != null && p.getId().equals(removedId)) {
                            DataHolderSingleton.getInstance().packs.remove(i);
                            break;
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "onChildRemoved: " + e.getMessage());
                }
            }

            // child moved
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        packsRef.addChildEventListener(packListener);
        trackUserListener(packsRef, packListener);
        packsRef.addValueEventListener(new ValueEventListener() {
            Callback mCallback = null;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // hasChatAlerts is set true when the packs location answers and false on cancel.
                DataHolderSingleton.getInstance().hasChatAlerts = true;
                long now = System.currentTimeMillis();
                Log.d(TAG, "Load Packs: " + (now - packsRequestTime));
                if (mCallback != null) {
                    mCallback.onLoadFinished();
                }
                if (initialLoad || reloading) {
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                packsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                DataHolderSingleton.getInstance().hasChatAlerts = false;
                if (initialLoad || reloading) {
                    errorCount.incrementAndGet();
                    pendingCount.incrementAndGet();
                    checkLoadComplete();
                }
                packsRef.removeEventListener(this);
            }
        });
    }

    // 17 parts on the first load, 8 user parts on a reload
    synchronized static void checkLoadComplete() {
        // A part that never reports stops completion. A part that reports twice, such as a synced
        // listener answering from its cache and then from the server, counts twice, so the load
        // completes once the count reaches the threshold. A null callback also stops completion,
        // and then the counters are not reset.
        if (pendingCount.get() >= (initialLoad ? 17 : 8) && callback != null) {

            // Runs before the flags change and before the callback, so the card holder's
            // collection ids are updated by the time the callback is notified.
            UserHaveCardHolderSingleton.getInstance().updateCollectionIds();

            // The flags flip before the callback runs. After completion, further reports are not
            // counted unless reloading is set again.
            initialLoad = false;
            reloading = false;
            loading = false;
            loaded = true;

            // The alert baseline is read only when a Firebase user id is available; otherwise
            // baseCount keeps the per-add count from the trade alert listener.
            String uid = FirebaseHelper.getCurrentUserId();
            if (uid != null) {
                String prefsPath = FirebaseHelper.basePath + "prefs";
                final DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl(prefsPath).child(uid)
                        .child("tradeAlertTime");
                // One-shot read of the user's tradeAlertTime. It answers asynchronously, so it may
                // arrive after the callback below has already run.
                ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Without a stored time the cutoff is 0, so every alert with a date
                        // counts. For example, a cutoff of 1000 with alert dates 900, 1500 and
                        // 2000 gives baseCount 2.
                        Long newTimestamp = 0L;
                        if (dataSnapshot.exists()) {
                            newTimestamp = dataSnapshot.getValue(Long.class);
                        }
                        int counter = 0;
                        for (TradeAlert alert : DataHolderSingleton.getInstance().tradeAlerts) {
                            if (alert != null) {
                                try {
                                    // Alerts without a date never count toward the unread trade
                                    // alerts.
                                    if (alert.getDate() != null && alert.getDate() > newTimestamp) {
                                        counter++;
                                    }
                                } catch (NullPointerException e) {
                                    e.getMessage();
                                }
                            }
                        }
                        DataHolderSingleton.getInstance().baseCount = counter;
                        DataHolderSingleton.getInstance().timestamp = newTimestamp;
                        // After baseCount and the timestamp are replaced, recalculateTotal
                        // recomputes totalCount from them.
                        DataHolderSingleton.getInstance().recalculateTotal();
                        ref.removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        ref.removeEventListener(this);
                    }
                });
            }

            int errors = errorCount.get();

            // The callback runs on whichever thread delivered the last report. It is cleared only
            // after it returns, so a report arriving during the call still sees it.
            callback.onLoadFinished();
            endTime = System.currentTimeMillis();
            Log.d(TAG, "Load Loading finished in: " + (endTime - startTime));
            callback = null;
            // Fresh counters start the next load from zero. Reports from listeners that stay
            // attached are added to them only while initialLoad or reloading is true.
            pendingCount = new AtomicInteger(0);
            errorCount = new AtomicInteger(0);
        }
    }

    /**
     * Replaces the stored callback without touching loading or loaded. Set after the count has
     * already been reached, it fires only when another counted report arrives.
     */
    public static void setCallback(Callback c) {
        callback = c;
    }

    /**
     * True when no load callback is stored, or when the stored one equals the given context, which
     * happens when that object itself implements Callback.
     */
    public static boolean isCallbackFor(Context context) {
        return callback == null || callback.equals(context);
    }

    /**
     * True only when all three maps are empty. Any one populated map, such as user cards already
     * delivered from the synced cache, makes it false.
     */
    public static boolean isDataEmpty() {
        boolean cardModelsEmpty = DataHolderSingleton.getInstance().cardModelsById.isEmpty();
        boolean collectionsEmpty = DataHolderSingleton.getInstance().collectionsById.isEmpty();
        boolean userHaveEmpty = UserHaveCardHolderSingleton.getInstance().userHaveCardsByCmId.isEmpty();

        return  cardModelsEmpty &&
                collectionsEmpty &&
                userHaveEmpty;
    }
}
