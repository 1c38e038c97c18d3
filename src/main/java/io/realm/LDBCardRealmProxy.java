/*
 * Maps the card model onto a row of the "class_LDBCard" table in a Realm database. Each getter and
 * setter reads or writes one column of the row bound to the proxy, using column positions that
 * validateTable stores in static fields; until that runs, those fields are zero. initTable creates
 * the table, and the card model and card history tables it links to when they are absent, with id
 * as the indexed primary key. Cards enter the Realm three ways: from a JSONObject, from a
 * streaming JsonReader, or by copying a standalone LDBCard, where copyOrUpdate chooses between
 * copy and update by looking up the id. The cache map passed through copy, update and copyOrUpdate
 * pairs each source object with its managed counterpart, so a linked object reached twice is
 * copied once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no field values of its own: all state lives in the inherited realm and row fields, so a
 * proxy is usable only once both are set, as createOrUpdateUsingJsonObject and copyOrUpdate do by
 * hand.
 */
public class LDBCardRealmProxy extends LDBCard
    implements RealmObjectProxy {

    /**
     * Column positions are read from the live table by validateTable rather than assumed from
     * FIELD_NAMES order, so a table that stores its columns in another order still maps each
     * accessor to the right column.
     */
    private static long INDEX_CARDHISTORY;
    private static long INDEX_CARDMODEL;
    private static long INDEX_CARDMODELID;
    private static long INDEX_CURRENTLEVEL;
    private static long INDEX_CUSTOMERID;
    private static long INDEX_ID;
    private static long INDEX_LOCKED;
    private static long INDEX_OWNED;
    private static long INDEX_PACKID;
    private static long INDEX_REWARDCURRENCY;
    /**
     * Rebuilt on each validateTable call and handed out by getColumnIndices; null before the first
     * validation.
     */
    private static Map<String, Long> columnIndices;
    /**
     * validateTable walks this list to require that every column exists; it is wrapped read-only
     * so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("locked");
        fieldNames.add("owned");
        fieldNames.add("cardModelId");
        fieldNames.add("currentLevel");
        fieldNames.add("customerId");
        fieldNames.add("packId");
        fieldNames.add("rewardCurrency");
        fieldNames.add("cardModel");
        fieldNames.add("cardHistory");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getId() {
        realm.checkIfValid();
        // Integer columns hold long values; the cast keeps only the low 32 bits of what is stored.
        return (int) row.getLong(INDEX_ID);
    }

    @Override
    public void setId(int value) {
        realm.checkIfValid();
        // id is the column that copyOrUpdate and createOrUpdateUsingJsonObject search, so changing
        // it changes which incoming data will match this row.
        row.setLong(INDEX_ID, value);
    }

    @Override
    public boolean isLocked() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_LOCKED);
    }

    @Override
    public void setLocked(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_LOCKED, value);
    }

    @Override
    public boolean isOwned() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_OWNED);
    }

    @Override
    public void setOwned(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_OWNED, value);
    }

    @Override
    public int getCardModelId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_CARDMODELID);
    }

    @Override
    public void setCardModelId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_CARDMODELID, value);
    }

    @Override
    public int getCurrentLevel() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_CURRENTLEVEL);
    }

    @Override
    public void setCurrentLevel(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_CURRENTLEVEL, value);
    }

    @Override
    public int getCustomerId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_CUSTOMERID);
    }

    @Override
    public void setCustomerId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_CUSTOMERID, value);
    }

    @Override
    public int getPackId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PACKID);
    }

    @Override
    public void setPackId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PACKID, value);
    }

    @Override
    public int getRewardCurrency() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_REWARDCURRENCY);
    }

    @Override
    public void setRewardCurrency(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REWARDCURRENCY, value);
    }

    @Override
    public LDBCardModel getCardModel() {
        // A link column with no target reads as null; otherwise the stored row index is turned
        // into a new LDBCardModel proxy by realm.get.
        if (row.isNullLink(INDEX_CARDMODEL)) {
            return null;
        }
        return realm.get(LDBCardModel.class, row.getLink(INDEX_CARDMODEL));
    }

    @Override
    public void setCardModel(LDBCardModel value) {
        if (value == null) {
            row.nullifyLink(INDEX_CARDMODEL);
            return;
        }
        // Only the target's row index is stored, so value must already be a managed object of this
        // Realm; a standalone LDBCardModel has no row to take an index from.
        row.setLink(INDEX_CARDMODEL, value.row.getIndex());
    }

    @Override
    public RealmList<LDBCardHistory> getCardHistory() {
        // Each call wraps the live link list in a new RealmList, so an add through it writes
        // straight to the stored list; the JSON path relies on this when it calls getCardHistory
        // once per item.
        return new RealmList<LDBCardHistory>(LDBCardHistory.class, row.getLinkList(INDEX_CARDHISTORY), realm);
    }

    @Override
    public void setCardHistory(RealmList<LDBCardHistory> value) {
        LinkView links = row.getLinkList(INDEX_CARDHISTORY);
        // A null list leaves the stored links as they are rather than clearing them.
        if (value == null) {
            return;
        }
        // Replaces rather than appends: existing links are dropped first, then each element's row
        // index is added in list order, so the stored list ends up matching value element for
        // element.
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates the card table on first use and returns it; an existing table is returned as is,
     * without checking its columns, which is validateTable's job. Columns are added in the same
     * order as FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCard")) {
            Table table = transaction.getTable("class_LDBCard");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.BOOLEAN, "locked");
            table.addColumn(ColumnType.BOOLEAN, "owned");
            table.addColumn(ColumnType.INTEGER, "cardModelId");
            table.addColumn(ColumnType.INTEGER, "currentLevel");
            table.addColumn(ColumnType.INTEGER, "customerId");
            table.addColumn(ColumnType.INTEGER, "packId");
            table.addColumn(ColumnType.INTEGER, "rewardCurrency");
            // A link column needs its target table to exist first, so the card model and history
            // tables are created on demand just before each link column is added.
            if (!transaction.hasTable("class_LDBCardModel")) {
                LDBCardModelRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "cardModel", transaction.getTable("class_LDBCardModel"));
            if (!transaction.hasTable("class_LDBCardHistory")) {
                LDBCardHistoryRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "cardHistory", transaction.getTable("class_LDBCardHistory"));
            // The primary key column also gets a search index; validateTable later rejects a table
            // where either is missing.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_LDBCard");
    }

    /**
     * Checks the stored table against the ten fields this class expects and caches their column
     * positions. Any mismatch throws RealmMigrationNeededException carrying the Realm file path,
     * so an older layout fails here rather than inside an accessor.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_LDBCard")) {
            Table table = transaction.getTable("class_LDBCard");
            // The count is checked first, so an extra or missing column fails early: a table with
            // 11 columns reports "expected 10 but was 11".
            if (table.getColumnCount() != 10) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Snapshot of name to type for each column; reading exactly ten positions is sound
            // only because the count was just confirmed to be 10.
            for (long i = 0; i < 10; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Cache the column index of every field for the accessors
            columnIndices = new HashMap<String, Long>();
            for (String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                // getColumnIndex returns -1 for an unknown name, which becomes a missing-field
                // error naming that field.
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBCard");
                }
                columnIndices.put(fieldName, index);
            }
            // The link checks further down read INDEX_CARDMODEL and INDEX_CARDHISTORY, so these
            // assignments must come before them.
            INDEX_ID = table.getColumnIndex("id");
            INDEX_LOCKED = table.getColumnIndex("locked");
            INDEX_OWNED = table.getColumnIndex("owned");
            INDEX_CARDMODELID = table.getColumnIndex("cardModelId");
            INDEX_CURRENTLEVEL = table.getColumnIndex("currentLevel");
            INDEX_CUSTOMERID = table.getColumnIndex("customerId");
            INDEX_PACKID = table.getColumnIndex("packId");
            INDEX_REWARDCURRENCY = table.getColumnIndex("rewardCurrency");
            INDEX_CARDMODEL = table.getColumnIndex("cardModel");
            INDEX_CARDHISTORY = table.getColumnIndex("cardHistory");

            if (!columnTypes.containsKey("id")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
            }
            if (columnTypes.get("id") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'id'");
            }
            // id must be both the primary key and indexed, since copyOrUpdate and the JSON update
            // path find rows through table.getPrimaryKey().
            if (table.getPrimaryKey() != table.getColumnIndex("id")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
            }

            if (!columnTypes.containsKey("locked")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'locked'");
            }
            if (columnTypes.get("locked") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'locked'");
            }

            if (!columnTypes.containsKey("owned")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'owned'");
            }
            if (columnTypes.get("owned") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'owned'");
            }

            if (!columnTypes.containsKey("cardModelId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cardModelId'");
            }
            if (columnTypes.get("cardModelId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'cardModelId'");
            }

            if (!columnTypes.containsKey("currentLevel")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'currentLevel'");
            }
            if (columnTypes.get("currentLevel") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'currentLevel'");
            }

            if (!columnTypes.containsKey("customerId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'customerId'");
            }
            if (columnTypes.get("customerId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'customerId'");
            }

            if (!columnTypes.containsKey("packId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packId'");
            }
            if (columnTypes.get("packId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'packId'");
            }

            if (!columnTypes.containsKey("rewardCurrency")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rewardCurrency'");
            }
            if (columnTypes.get("rewardCurrency") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rewardCurrency'");
            }

            if (!columnTypes.containsKey("cardModel")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cardModel'");
            }
            if (columnTypes.get("cardModel") != ColumnType.LINK) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCardModel' for field 'cardModel'");
            }
            // Beyond the column type, the link's target table must have the same schema as the
            // card model table in this Realm.
            if (!transaction.hasTable("class_LDBCardModel")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCardModel' for field 'cardModel'");
            }
            Table cardModelTable = transaction.getTable("class_LDBCardModel");
            if (!table.getLinkTarget(INDEX_CARDMODEL).hasSameSchema(cardModelTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'cardModel': '" + table.getLinkTarget(INDEX_CARDMODEL).getName() + "' expected - was '" + cardModelTable.getName() + "'");
            }

            if (!columnTypes.containsKey("cardHistory")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cardHistory'");
            }
            if (columnTypes.get("cardHistory") != ColumnType.LINK_LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCardHistory' for field 'cardHistory'");
            }
            if (!transaction.hasTable("class_LDBCardHistory")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCardHistory' for field 'cardHistory'");
            }
            Table cardHistoryTable = transaction.getTable("class_LDBCardHistory");
            if (!table.getLinkTarget(INDEX_CARDHISTORY).hasSameSchema(cardHistoryTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'cardHistory': '" + table.getLinkTarget(INDEX_CARDHISTORY).getName() + "' expected - was '" + cardHistoryTable.getName() + "'");
            }
        } else {
            // An absent table is treated as a migration case here, not created; initTable is the
            // creating counterpart.
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBCard class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_LDBCard";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map built by the most recent validateTable call, or null if none has run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null id, the row holding that id is reused by binding a fresh
     * proxy to it; otherwise a new row is created. Each key is then applied only when present and
     * non-null, so a missing key leaves an updated row's value in place and a new row's default
     * untouched.
     */
    public static LDBCard createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LDBCard obj = null;
        if (update) {
            Table table = realm.getTable(LDBCard.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new LDBCardRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // The new row gets no primary key value here; the id, if the JSON has one, is written
            // in the next step.
            obj = realm.createObject(LDBCard.class);
        }
        if (!json.isNull("id")) {
            // getInt accepts numbers and numeric strings, truncating toward zero, so 42.9 gives
            // 42; a non-numeric value throws JSONException.
            obj.setId(json.getInt("id"));
        }
        if (!json.isNull("locked")) {
            obj.setLocked(json.getBoolean("locked"));
        }
        if (!json.isNull("owned")) {
            obj.setOwned(json.getBoolean("owned"));
        }
        if (!json.isNull("cardModelId")) {
            obj.setCardModelId(json.getInt("cardModelId"));
        }
        if (!json.isNull("currentLevel")) {
            obj.setCurrentLevel(json.getInt("currentLevel"));
        }
        if (!json.isNull("customerId")) {
            obj.setCustomerId(json.getInt("customerId"));
        }
        if (!json.isNull("packId")) {
            obj.setPackId(json.getInt("packId"));
        }
        if (!json.isNull("rewardCurrency")) {
            obj.setRewardCurrency(json.getInt("rewardCurrency"));
        }
        if (!json.isNull("cardModel")) {
            // The nested object goes through the card model's own JSON path with the same update
            // flag and is then linked; a JSON null here leaves any existing link in place rather
            // than clearing it.
            LDBCardModel cardModelObj = LDBCardModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("cardModel"), update);
            obj.setCardModel(cardModelObj);
        }
        if (!json.isNull("cardHistory")) {
            // A present cardHistory array replaces the list: it is cleared first, then each
            // element is created or updated and appended in array order, so an empty array leaves
            // an empty list.
            obj.getCardHistory().clear();
            JSONArray array = json.getJSONArray("cardHistory");
            for (int i = 0; i < array.length(); i++) {
                LDBCardHistory item = LDBCardHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getCardHistory().add(item);
            }
        }
        return obj;
    }

    /**
     * Always inserts a new row and never looks up an existing one. Fields are applied in the order
     * they appear in the stream, and names not listed here are skipped together with their whole
     * value.
     */
    public static LDBCard createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LDBCard obj = realm.createObject(LDBCard.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A JSON null is consumed so that the reader stands on the next name when the loop
                // continues.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setId(reader.nextInt());
                }
            } else if (name.equals("locked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setLocked(reader.nextBoolean());
                }
            } else if (name.equals("owned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setOwned(reader.nextBoolean());
                }
            } else if (name.equals("cardModelId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setCardModelId(reader.nextInt());
                }
            } else if (name.equals("currentLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setCurrentLevel(reader.nextInt());
                }
            } else if (name.equals("customerId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setCustomerId(reader.nextInt());
                }
            } else if (name.equals("packId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setPackId(reader.nextInt());
                }
            } else if (name.equals("rewardCurrency")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setRewardCurrency(reader.nextInt());
                }
            } else if (name.equals("cardModel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // The same reader is passed down, so the nested object must be fully consumed
                    // there before this loop reads its next name.
                    LDBCardModel cardModelObj = LDBCardModelRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setCardModel(cardModelObj);
                }
            } else if (name.equals("cardHistory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // Unlike the JSONObject path the list is not cleared first; obj was created at
                    // the top of this method, so it starts empty.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        LDBCardHistory item = LDBCardHistoryRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getCardHistory().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // skipValue consumes a whole nested object or array, keeping the reader in step
                // with this object's names.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm at the same file path.
     * Otherwise, with update true, it looks up the row whose primary key equals object.getId(): a
     * hit binds a proxy to that row and overwrites it through update, a miss falls back to copy.
     * Example: id 7 with a stored row 7 goes to update; id 8 with no such row goes to copy.
     */
    public static LDBCard copyOrUpdate(Realm realm, LDBCard object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        LDBCard realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LDBCard.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new LDBCardRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached before update runs, so any link back to this card met while
                // updating nested objects resolves to this row instead of being copied again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row carries this id, so there is nothing to overwrite; copy inserts it and
                // still hands the caller's update flag on to nested objects.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts a new row keyed by newObject's id and copies every field across. The new object is
     * registered in cache before links are followed, so a chain of links leading back to newObject
     * reuses this row.
     */
    public static LDBCard copy(Realm realm, LDBCard newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LDBCard realmObject = realm.createObject(LDBCard.class, Integer.valueOf(newObject.getId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setLocked(newObject.isLocked());
        realmObject.setOwned(newObject.isOwned());
        realmObject.setCardModelId(newObject.getCardModelId());
        realmObject.setCurrentLevel(newObject.getCurrentLevel());
        realmObject.setCustomerId(newObject.getCustomerId());
        realmObject.setPackId(newObject.getPackId());
        realmObject.setRewardCurrency(newObject.getRewardCurrency());

        LDBCardModel cardModelObj = newObject.getCardModel();
        if (cardModelObj != null) {
            // A model already copied in this operation is taken from cache, so one model shared by
            // several cards ends up as one row.
            LDBCardModel cachecardModel = (LDBCardModel) cache.get(cardModelObj);
            if (cachecardModel != null) {
                realmObject.setCardModel(cachecardModel);
            } else {
                realmObject.setCardModel(LDBCardModelRealmProxy.copyOrUpdate(realm, cardModelObj, update, cache));
            }
        }

        RealmList<LDBCardHistory> cardHistoryList = newObject.getCardHistory();
        // Items are appended to the new, empty list in source order; each is resolved through
        // cache first, otherwise copied or updated with the caller's update flag.
        if (cardHistoryList != null) {
            RealmList<LDBCardHistory> cardHistoryRealmList = realmObject.getCardHistory();
            for (int i = 0; i < cardHistoryList.size(); i++) {
                LDBCardHistory item = cardHistoryList.get(i);
                LDBCardHistory cacheitem = (LDBCardHistory) cache.get(item);
                if (cacheitem != null) {
                    cardHistoryRealmList.add(cacheitem);
                } else {
                    cardHistoryRealmList.add(LDBCardHistoryRealmProxy.copyOrUpdate(realm, cardHistoryList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites an existing row from newObject, leaving id alone since the row was found by it.
     * Unlike copy, a null cardModel clears the link and the history list is always cleared first,
     * so the row ends up mirroring newObject. Nested objects not yet in cache are passed on with
     * update fixed to true.
     */
    static LDBCard update(Realm realm, LDBCard realmObject, LDBCard newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setLocked(newObject.isLocked());
        realmObject.setOwned(newObject.isOwned());
        realmObject.setCardModelId(newObject.getCardModelId());
        realmObject.setCurrentLevel(newObject.getCurrentLevel());
        realmObject.setCustomerId(newObject.getCustomerId());
        realmObject.setPackId(newObject.getPackId());
        realmObject.setRewardCurrency(newObject.getRewardCurrency());
        LDBCardModel cardModelObj = newObject.getCardModel();
        if (cardModelObj != null) {
            LDBCardModel cachecardModel = (LDBCardModel) cache.get(cardModelObj);
            if (cachecardModel != null) {
                realmObject.setCardModel(cachecardModel);
            } else {
                realmObject.setCardModel(LDBCardModelRealmProxy.copyOrUpdate(realm, cardModelObj, true, cache));
            }
        } else {
            realmObject.setCardModel(null);
        }
        RealmList<LDBCardHistory> cardHistoryList = newObject.getCardHistory();
        RealmList<LDBCardHistory> cardHistoryRealmList = realmObject.getCardHistory();
        cardHistoryRealmList.clear();
        if (cardHistoryList != null) {
            for (int i = 0; i < cardHistoryList.size(); i++) {
                LDBCardHistory item = cardHistoryList.get(i);
                LDBCardHistory cacheitem = (LDBCardHistory) cache.get(item);
                if (cacheitem != null) {
                    cardHistoryRealmList.add(cacheitem);
                } else {
                    cardHistoryRealmList.add(LDBCardHistoryRealmProxy.copyOrUpdate(realm, cardHistoryList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An object whose row is no longer valid reports that instead of reading its columns.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LDBCard = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locked:");
        stringBuilder.append(isLocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owned:");
        stringBuilder.append(isOwned());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cardModelId:");
        stringBuilder.append(getCardModelId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentLevel:");
        stringBuilder.append(getCurrentLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{customerId:");
        stringBuilder.append(getCustomerId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packId:");
        stringBuilder.append(getPackId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rewardCurrency:");
        stringBuilder.append(getRewardCurrency());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cardModel:");
        // Linked values are summarised rather than expanded: the model as its type name or null,
        // the history as its size, e.g. RealmList<LDBCardHistory>[3], so printing a card never
        // walks linked objects.
        stringBuilder.append(getCardModel() != null ? "LDBCardModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cardHistory:");
        stringBuilder.append("RealmList<LDBCardHistory>[").append(getCardHistory().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the Realm file path, table name and row index, the same three values equals
        // compares, so proxies for the same row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its two halves; an index of 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a standalone LDBCard never equals a proxy even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        LDBCardRealmProxy otherCard = (LDBCardRealmProxy)o;

        String path = realm.getPath();
        String otherPath = otherCard.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = otherCard.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Identity is the row, not the field values: proxies on two different rows with identical
        // data are unequal.
        if (row.getIndex() != otherCard.row.getIndex()) return false;

        return true;
    }

}
