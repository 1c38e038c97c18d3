/*
 * Converts Firebase DataSnapshots into model objects by turning each snapshot's map value into a
 * Gson JSON tree and deserializing it, with any parse failure giving null. The public methods
 * start AsyncTasks whose doInBackground does the parsing off the main thread. Their onPostExecute
 * hands the result to a one-shot listener on the main thread and then drops it. One task groups
 * collections into sorted albums, one builds a map keyed by child key, and one builds two
 * card-model indexes.
 */
package data;

import android.os.AsyncTask;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.Album;
import model.Collection;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;

/**
 * Helper class containing various functions to parse objects from Firebase DataSnapshots
 * to other classes, most notably, Collection to HashMap/List, Object to HashMap/List -- en masse.
 */
public class DataParser {

  /**
   * A single Gson instance shared by every static parse call, including those running inside the
   * background tasks.
   */
  private static final Gson gson = new Gson();

  // for error relaying
  private static final String simpleName = DataParser.class.getSimpleName();

  // gets a converted instance of Firebase DataSnapshots to the passed in Models class;
  // error messages are built but not logged
  public static <T> T parseSnapshot(DataSnapshot snapshot, Class<T> t) {

    // The node's value must be a map. A primitive or list value fails the cast, and the method
    // falls through to return null.
    try {
      HashMap<String, Object> objectHashMap = (HashMap<String, Object>) snapshot.getValue();
      JsonElement element = gson.toJsonTree(objectHashMap);
      return gson.fromJson(element, t);
    } catch (ClassCastException cce) {
      new StringBuilder("ClassCastException: ").append(t.getSimpleName());
    } catch (IllegalStateException ise) {
      new StringBuilder("IllegalStateException: ").append(t.getSimpleName());
    } catch (NumberFormatException nfe) {
      new StringBuilder("NumberFormatException: ").append(t.getSimpleName());
    } catch (JsonSyntaxException jse) {
      // For card models, the value is re-read so that the message can carry the offending id. Any
      // failure while doing so is swallowed.
      if (t.getSimpleName().equals("CM")) {
        try {
          HashMap<String, Object> objectHashMap = (HashMap<String, Object>) snapshot.getValue();
          if (objectHashMap != null && objectHashMap.containsKey("id")) {
            new StringBuilder("JsonSyntaxException: CardModelId=").append(objectHashMap.get("id"))
              .append(" Failed JSON decode with:").append(jse.getMessage());
          } else {
            new StringBuilder("JsonSyntaxException: ").append(t.getSimpleName())
              .append(" Unable to determine cardModelId!");
          }
        } catch (Exception e) {
          new StringBuilder("JsonSyntaxException: ").append(t.getSimpleName())
            .append(" Failed to decode the cardModelId!");
        }
      } else {
        new StringBuilder("JsonSyntaxException: ").append(t.getSimpleName());
      }
    }

    // Reached only after one of the caught exceptions. Callers treat null as an entry to skip.
    return null;
  }

  /**
   * Type variant for generic targets such as a map of models. The whole node is converted at once,
   * and the messages include the snapshot text rather than a class name.
   */
  public static <T> T parseSnapshot(DataSnapshot snapshot, Type t) {

    try {
      HashMap<String, Object> objectHashMap = (HashMap<String, Object>) snapshot.getValue();
      JsonElement element = gson.toJsonTree(objectHashMap);
      return gson.fromJson(element, t);
    } catch (ClassCastException cce) {
      new StringBuilder("ClassCastException: ").append(snapshot.toString());
    } catch (IllegalStateException ise) {
      new StringBuilder("IllegalStateException: ").append(snapshot.toString());
    } catch (NumberFormatException nfe) {
      new StringBuilder("NumberFormatException: ").append(snapshot.toString());
    } catch (JsonSyntaxException jse) {
      new StringBuilder("JsonSyntaxException: ").append(snapshot.toString());
    }

    return null;
  }

  /**
   * The listener receives an Object array: [0] is the sorted album list and [1] is the collection
   * map keyed by id.
   */
  public static void parseCollections(DataSnapshot snapshot,
                                      OnSingleObjectFetchCompleteListener<Object[]> listener) {

    new CollectionDataSnapshotAsyncParser(listener).execute(snapshot);
  }


  /**
   * Each child is parsed on its own and keyed by its snapshot key, so one bad child is dropped
   * without losing the others.
   */
  public static <T> void fetchHashMap(Class<T> clazz, DataSnapshot snapshot,
                                      OnSingleObjectFetchCompleteListener<HashMap<String, T>> listener) {

    new DataSnapshotToHashMapAsyncParser<>(clazz, listener).execute(snapshot);
  }

  /**
   * Parses the whole node in one conversion, so a single failure delivers null instead of a
   * partial map.
   */
  public static void fetchHashMap(Type type, DataSnapshot snapshot,
                                  OnSingleObjectFetchCompleteListener listener) {

    new DataSnapshotToHashMapAsyncParser<Object>(type, listener).execute(snapshot);
  }

  /**
   * The listener receives [0] models by id and [1] models grouped by collection id.
   */
  public static void fetchCardModelMaps(DataSnapshot snapshot,
                                        OnSingleObjectFetchCompleteListener<HashMap[]> listener) {

    new DataSnapshotToCardModelHashMaps(listener).execute(snapshot);
  }

  // ************************** Private Background Utilities ***********************************

  // builds the sorted album list and the collection map from a single snapshot
  private static class CollectionDataSnapshotAsyncParser extends AsyncTask<DataSnapshot, Void, Object[]> {

    /**
     * Raw type so that one field can hold the typed listener. It is nulled after delivery.
     */
    private OnSingleObjectFetchCompleteListener listener;

    /**
     * Only the first snapshot passed to execute is read.
     */
    @Override protected Object[] doInBackground(DataSnapshot... snapshots) {

      DataSnapshot snapshot = snapshots[0];

      ArrayList<Album> albums = new ArrayList<>();
      HashMap<String, Collection> collectionHashMap = new HashMap<>();
      HashMap<String, Album> albumHashMap = new HashMap<>();

      for (DataSnapshot s: snapshot.getChildren()) {

        Collection c = DataParser.parseSnapshot(s, Collection.class);

        if (null == c) continue;
        // A collection without a parent is an album header. One with a parent belongs to the album
        // keyed by that parent id. Either branch creates the folder when it is missing, so order
        // does not matter: child c1 of a1 arriving before header a1 creates folder a1 holding c1,
        // and the header then fills it.
        if (null == c.getParent()) {

          // Populate the header info into an existing folder entry
          if (albumHashMap.containsKey(c.getId())) {
            albumHashMap.get(c.getId()).setHeader(c);
          }
          // .. or create a new folder entry for that header info
          else {
            Album folder = new Album();
            folder.setHeader(c);
            albumHashMap.put(c.getId(), folder);
          }
        }
        else   {
          // Only child collections enter the id map. Headers live solely in their Album.
          collectionHashMap.put(c.getId(), c);

          // add the collection as a child to an existing album entry
          if (albumHashMap.containsKey(c.getParent())) {
            albumHashMap.get(c.getParent()).addChild(c);
          }

          // .. or create a new folder entry for that collection
          else {
            Album folder = new Album();
            albumHashMap.put(c.getParent(), folder);
            folder.addChild(c);
          }
        }
      }

      // we've completed our HashMap of collection objects keyed to their ids and HashMap of
      // Album folders keyed to their collection ids. We'll next convert this to a sorted list
      // of the folders that have header info
      for (Map.Entry<String, Album> entry : albumHashMap.entrySet()) {

        Album a = entry.getValue();

        // Folders whose header never arrived are dropped, although their children stay in
        // collectionHashMap.
        if (a.getHeader() != null) {
          albums.add(a);
        }
      }
      // Relies on Album's natural ordering. Children are then ordered within each folder.
      Collections.sort(albums);

      for (Album folder : albums) {
        folder.sortChildrenList();
      }

      // [0] = album list
      // [1] = collections by id
      return new Object[]{ albums, collectionHashMap };
    }

    /**
     * Runs on the main thread. Clearing the field releases the listener reference once the result
     * is handed over.
     */
    @Override protected void onPostExecute(Object[] objects) {
      super.onPostExecute(objects);
      if (this.listener != null)
        this.listener.onSingleObjectFetchComplete(objects);

      this.listener = null;
    }

    public CollectionDataSnapshotAsyncParser(OnSingleObjectFetchCompleteListener<Object[]> listener) {
      this.listener = listener;
    }
  }


  private static class DataSnapshotToHashMapAsyncParser<T>
    extends AsyncTask<DataSnapshot, Void, Object> {

    private final String simpleName = DataSnapshotToHashMapAsyncParser.class.getSimpleName();
    private Class<T> clazz;
    private Type type;
    private OnSingleObjectFetchCompleteListener listener;

    /**
     * Returns the map typed as Object so both modes share one result type.
     */
    @Override protected Object doInBackground(DataSnapshot... snapshots) {
      return parseSnapshots(snapshots);
    }

    @Override protected void onPostExecute(Object m) {
      super.onPostExecute(m);
      if (listener != null) listener.onSingleObjectFetchComplete(m);
      listener = null;
    }

    /**
     * Exactly one of clazz and type is non-null. parseSnapshots picks the mode by testing clazz.
     */
    private DataSnapshotToHashMapAsyncParser(Class<T> clazz, OnSingleObjectFetchCompleteListener<HashMap<String, T>> listener) {
      this.type = null;
      this.clazz = clazz;
      this.listener = listener;
    }

    private DataSnapshotToHashMapAsyncParser(Type type, OnSingleObjectFetchCompleteListener<T> listener) {
      this.clazz = null;
      this.type = type;
      this.listener = listener;
    }

    private HashMap<String, T> parseSnapshots(DataSnapshot... snapshots) {

      HashMap<String, T> models;

      if (clazz != null)
      {
        models = new HashMap<>();

        for (DataSnapshot snapshot: snapshots[0].getChildren())
        {
          try {
            T model = DataParser.parseSnapshot(snapshot, clazz);

            // Keys are the snapshot child keys, not ids read from the model.
            if (null != model) models.put(snapshot.getKey(), model);
          }
          catch (NullPointerException npe) {
            new StringBuilder("NullPointerException: ").append(clazz.getSimpleName());
          }
          catch (ClassCastException cce) {
            new StringBuilder("ClassCastException: ").append(clazz.getSimpleName());
          }
        }
      } else {
        // May be null when the conversion fails.
        models = DataParser.parseSnapshot(snapshots[0], type);
      }
      return models;
    }
  }


  private static class DataSnapshotToCardModelHashMaps extends AsyncTask<DataSnapshot, Void, HashMap[]> {

    private OnSingleObjectFetchCompleteListener<HashMap[]> listener;

    @Override protected HashMap[] doInBackground(DataSnapshot... snapshots) {

      return parseCardModels(snapshots);
    }

    /**
     * Delivers both maps to the listener on the main thread.
     */
    @Override protected void onPostExecute(HashMap[] cardMappings) {
      super.onPostExecute(cardMappings);
      listener.onSingleObjectFetchComplete(cardMappings);
      listener = null;
    }

    public DataSnapshotToCardModelHashMaps(OnSingleObjectFetchCompleteListener<HashMap[]> listener) {
      this.listener = listener;
    }

    private static HashMap[] parseCardModels(DataSnapshot... snapshots) {

      // [0] = cardModelsById
      // [1] = cardModelsByCollection
      HashMap<String, CM> cardModelsById = new HashMap<>();
      HashMap<String, HashMap<String, CM>> cardModelsByCollection = new HashMap<>();

      for (DataSnapshot snapshot : snapshots[0].getChildren()) {

        try {
          CM cm = DataParser.parseSnapshot(snapshot, CM.class);

          // Children that failed to parse are skipped.
          if (cm == null) continue;

          if( (cm.getStatus() & 1) == 1)
          {
            continue; // skip card models whose lowest status bit is set
          }

          // A missing cid or id throws NullPointerException, which is caught below. Because cid is
          // read first and the id before any put, such a card lands in neither map.
          String cid = cm.getCid().toString();

          cardModelsById.put(cm.getId().toString(), cm);

          // Example: cards X and Y with the same cid "7" end up as "7" mapping to {X, Y}. A
          // repeated card id replaces the earlier entry in both maps.
          if (cardModelsByCollection.containsKey(cid)) {
            cardModelsByCollection.get(cid).put(cm.getId().toString(), cm);
          }
          else {

            HashMap<String, CM> map = new HashMap<>();
            map.put(cm.getId().toString(), cm);
            cardModelsByCollection.put(cid, map);
          }
        }
        catch (NullPointerException npe) {
        }
      }
      // A raw array, because Java cannot create arrays of a generic type.
      return new HashMap[]{ cardModelsById, cardModelsByCollection };
    }
  }
}
