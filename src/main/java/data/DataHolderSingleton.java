/*
 * A single shared cache of card models, collections, albums, editions, layers, alerts, packs,
 * group-keyed string maps, counters and status flags, created on first use by getInstance and read
 * and written directly through its public fields. clear() detaches the static listeners held by
 * DataManager and empties the alert, selection, count, timestamp and pack data, along with the
 * counters. It leaves the card model, collection, album, edition, layer and group maps, the flags
 * and timestamp as they are. recalculateTotal sums the two partial counters and notifies the
 * single alertChangedListener.
 */
package data;

import callbacks.OnAlertChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

import model.Album;
import model.ChatAlert;
import model.Collection;
import model.Pack;
import model.TradeAlert;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Edition;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;

/**
 * Process-wide cache of model data, created lazily through {@link #getInstance()} and
 * reset through {@link #clear()}.
 */
public class DataHolderSingleton {

  /**
   * Set only inside getInstance and never reset, so clear() empties this same object rather than
   * replacing it.
   */
  private static DataHolderSingleton instance = null;

  public Long timestamp = 0L;

  boolean isFetching = false;
  boolean isInitialized = false;

  public boolean isSyncing = false;


  boolean isDirty = false;
  boolean hasAlbums = false;
  boolean hasCollections = false;
  boolean hasCardModels = false;
  boolean hasEditions = false;
  public boolean hasPacks = false;
  boolean hasAlerts = false;
  boolean hasChatAlerts = false;
  boolean hasTradeAlerts = false;
  boolean hasWishlist = false;
  boolean hasBookmarks = false;
  boolean isOffline = false;
  boolean isPaused = false;
  boolean hasLayers = false;

  public HashMap<String, CM> cardModelsById = new HashMap<>();
  public HashMap<String, HashMap<String, CM>> cardModelsByCollection = new HashMap<>();
  public HashMap<String, Collection> collectionsById = new HashMap<>();

  public ArrayList<Album> albums = new ArrayList<>();

  public ArrayList<ChatAlert> chatAlerts = new ArrayList<>();
  ArrayList<TradeAlert> tradeAlerts = new ArrayList<>();

  public ArrayList<String> selectedIds = new ArrayList<>();
  public ArrayList<String> removedIds = new ArrayList<>();


  public HashMap<String, Edition> editionsById = new HashMap<>();
  HashMap<String, Long> timestampsById = new HashMap<>();
  public HashMap<String, Integer> countsById = new HashMap<>();

  public HashMap<String, ArrayList<BaseLayer>> layersById = new HashMap<>();

  public HashMap<String, HashMap<String, String>> settingsByGroup = new HashMap<>();
  public HashMap<String, HashMap<String, String>> labelsByGroup   = new HashMap<>();
  HashMap<String, HashMap<String, String>> textsByGroup    = new HashMap<>();
  public HashMap<String, HashMap<String, String>> valuesByGroup   = new HashMap<>();
  public HashMap<String, HashMap<String, String>> namesByGroup    = new HashMap<>();

  public ArrayList<Pack> packs = new ArrayList<>();

  public int totalCount;
  public int cardCount;
  int baseCount;

  private DataHolderSingleton() {}

  /**
   * Synchronized so that two threads asking at the same moment on first use still share one
   * instance, and therefore one set of public mutable fields.
   */
  public static synchronized DataHolderSingleton getInstance() {

    if (instance == null) {
      instance = new DataHolderSingleton();
    }

    return instance;
  }

  /**
   * Returns a fresh list built from the keys of countsById, not collectionsById, in HashMap
   * iteration order. For example, counts {"a":3, "b":0} yield "a" and "b" in no fixed order. The
   * list is empty after clear().
   */
  public final ArrayList<String> getCollectionIds() {

    ArrayList<String> collectionIds = new ArrayList<>();

    for (String key : countsById.keySet()) {
      collectionIds.add(key);
    }

    return collectionIds;
  }

  /**
   * Nulling the DataManager listeners stops any further callbacks into whoever registered them.
   * The cached models, albums, editions and layers survive, so they need no reload after a reset.
   */
  public final void clear() {

    DataManager.cardListener = null;
    DataManager.chatAlertListener = null;
    DataManager.tradeAlertListener = null;
    DataManager.bookmarkListener = null;
    DataManager.wishlistListener = null;

    DataManager.tradeBucketListener = null;
    DataManager.packListener = null;

    chatAlerts.clear();
    tradeAlerts.clear();
    timestampsById.clear();

    selectedIds.clear();
    removedIds.clear();

    countsById.clear();
    packs.clear();

    // Until a new listener is assigned, recalculateTotal updates totalCount silently.
    alertChangedListener = null;

    totalCount = 0;
    cardCount  = 0;
    baseCount  = 0;
  }

  public OnAlertChangedListener alertChangedListener;

  /**
   * Example: with baseCount 2 and cardCount 5, totalCount becomes 7. The listener fires on every
   * call, even when the total did not change.
   */
  public final void recalculateTotal() {

    totalCount = baseCount + cardCount;

    if (alertChangedListener != null) alertChangedListener.onAlertChanged();
  }

}
