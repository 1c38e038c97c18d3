/*
 * Binds LDBChallengesNew objects to rows of the Realm table class_LDBChallengesNew, which holds
 * four integer columns with rewardActionId as its indexed primary key. initTable creates the table
 * when it is absent. validateTable checks an existing table and fills the static column indices
 * that every getter and setter reads, so it must run before any proxy touches its row. Data enters
 * through JSON objects, JSON streams or copyOrUpdate, which either copies a standalone object or
 * updates the row that shares its key.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesNew;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The proxy keeps its state in the inherited realm and row fields, not in Java fields of its own;
 * proxies built here are bound by assigning both.
 */
public class LDBChallengesNewRealmProxy extends LDBChallengesNew
    implements RealmObjectProxy {

    /**
     * Column positions shared by all proxies; they stay 0 until validateTable assigns them from
     * the actual table.
     */
    private static long INDEX_REWARDACTIONID;
    private static long INDEX_REWARDACHIEVEDTHRESHOLD;
    private static long INDEX_REWARDCOUNTER;
    private static long INDEX_REWARDNOTACHIEVEDTHRESHOLD;

    /**
     * Schema field names in declaration order; validateTable walks this list to require each
     * column, and callers cannot modify it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("rewardActionId");
        fieldNames.add("rewardAchievedThreshold");
        fieldNames.add("rewardCounter");
        fieldNames.add("rewardNotAchievedThreshold");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Maps field name to column index; validateTable rebuilds it as a new map on each call, and it
     * is null before the first call.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public int getRewardActionId() {
        realm.checkIfValid();
        // The column stores a long and the cast keeps only the low 32 bits, so a stored 4294967297
        // reads back as 1.
        return (int) row.getLong(INDEX_REWARDACTIONID);
    }

    @Override
    public void setRewardActionId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any int round-trips through the getter
        // unchanged.
        row.setLong(INDEX_REWARDACTIONID, value);
    }

    @Override
    public int getRewardAchievedThreshold() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_REWARDACHIEVEDTHRESHOLD);
    }

    @Override
    public void setRewardAchievedThreshold(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REWARDACHIEVEDTHRESHOLD, value);
    }

    @Override
    public int getRewardCounter() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_REWARDCOUNTER);
    }

    @Override
    public void setRewardCounter(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REWARDCOUNTER, value);
    }

    @Override
    public int getRewardNotAchievedThreshold() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_REWARDNOTACHIEVEDTHRESHOLD);
    }

    @Override
    public void setRewardNotAchievedThreshold(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_REWARDNOTACHIEVEDTHRESHOLD, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The four columns, the search index and the primary key are set up only when the table
        // does not exist yet.
        if (!transaction.hasTable("class_LDBChallengesNew")) {
            Table table = transaction.getTable("class_LDBChallengesNew");
            table.addColumn(ColumnType.INTEGER, "rewardActionId");
            table.addColumn(ColumnType.INTEGER, "rewardAchievedThreshold");
            table.addColumn(ColumnType.INTEGER, "rewardCounter");
            table.addColumn(ColumnType.INTEGER, "rewardNotAchievedThreshold");
            // The search index and the primary key must both sit on rewardActionId, since
            // validateTable rejects a table that lacks either.
            table.addSearchIndex(table.getColumnIndex("rewardActionId"));
            table.setPrimaryKey("rewardActionId");
            return table;
        }
        // An existing table is returned as is; only validateTable checks its shape.
        return transaction.getTable("class_LDBChallengesNew");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBChallengesNew")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBChallengesNew class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBChallengesNew");
        final long columnCount = table.getColumnCount();
        // An extra or dropped column fails here before any names are checked; for example, a table
        // with five columns yields 'expected 4 but was 5'.
        if (columnCount != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + columnCount);
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A fresh map replaces the previous one, so a failure partway through leaves columnIndices
        // holding only the fields found so far.
        columnIndices = new HashMap<String, Long>();

        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBChallengesNew");
            }
            columnIndices.put(fieldName, index);
        }
        // These are assigned before the type checks below, so a later type failure still leaves
        // the indices pointing at the columns just found.
        INDEX_REWARDACTIONID = table.getColumnIndex("rewardActionId");
        INDEX_REWARDACHIEVEDTHRESHOLD = table.getColumnIndex("rewardAchievedThreshold");
        INDEX_REWARDCOUNTER = table.getColumnIndex("rewardCounter");
        INDEX_REWARDNOTACHIEVEDTHRESHOLD = table.getColumnIndex("rewardNotAchievedThreshold");

        if (!columnTypes.containsKey("rewardActionId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rewardActionId'");
        }
        if (columnTypes.get("rewardActionId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rewardActionId'");
        }
        // The primary key must be exactly the rewardActionId column, because copyOrUpdate and the
        // JSON update path find rows through table.getPrimaryKey().
        if (table.getPrimaryKey() != table.getColumnIndex("rewardActionId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'rewardActionId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("rewardActionId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'rewardActionId'");
        }
        if (!columnTypes.containsKey("rewardAchievedThreshold")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rewardAchievedThreshold'");
        }
        if (columnTypes.get("rewardAchievedThreshold") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rewardAchievedThreshold'");
        }
        if (!columnTypes.containsKey("rewardCounter")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rewardCounter'");
        }
        if (columnTypes.get("rewardCounter") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rewardCounter'");
        }
        if (!columnTypes.containsKey("rewardNotAchievedThreshold")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rewardNotAchievedThreshold'");
        }
        if (columnTypes.get("rewardNotAchievedThreshold") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rewardNotAchievedThreshold'");
        }
    }

    public static String getTableName() {
        return "class_LDBChallengesNew";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static LDBChallengesNew createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LDBChallengesNew obj = null;
        // With update set and a non-null key, an existing row with that key is reused; a missing
        // key or no matching row falls through to creation.
        if (update) {
            Table table = realm.getTable(LDBChallengesNew.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("rewardActionId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("rewardActionId"));
                if (rowIndex != -1) {
                    obj = new LDBChallengesNewRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }

        if (obj == null) {
            // The object is created without passing a key; the key is then set from JSON below
            // like any other field.
            obj = realm.createObject(LDBChallengesNew.class);
        }
        // Missing and null values leave the field unchanged
        if (!json.isNull("rewardActionId")) {
            // getInt throws JSONException when the value is present but not numeric, which aborts
            // the method after the object has already been created.
            obj.setRewardActionId(json.getInt("rewardActionId"));
        }
        if (!json.isNull("rewardAchievedThreshold")) {
            obj.setRewardAchievedThreshold(json.getInt("rewardAchievedThreshold"));
        }
        if (!json.isNull("rewardCounter")) {
            obj.setRewardCounter(json.getInt("rewardCounter"));
        }
        if (!json.isNull("rewardNotAchievedThreshold")) {
            obj.setRewardNotAchievedThreshold(json.getInt("rewardNotAchievedThreshold"));
        }
        return obj;
    }

    public static LDBChallengesNew createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before reading, so the row exists even when the stream holds no
        // known fields, and any field not read keeps its initial value.
        LDBChallengesNew obj = realm.createObject(LDBChallengesNew.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known name with a null value falls through to skipValue, which consumes the null
            // and leaves the field unchanged; unknown names are skipped the same way.
            if (name.equals("rewardActionId") && reader.peek() != JsonToken.NULL) {
                obj.setRewardActionId(reader.nextInt());
            } else if (name.equals("rewardAchievedThreshold") && reader.peek() != JsonToken.NULL) {
                obj.setRewardAchievedThreshold(reader.nextInt());
            } else if (name.equals("rewardCounter") && reader.peek() != JsonToken.NULL) {
                obj.setRewardCounter(reader.nextInt());
            } else if (name.equals("rewardNotAchievedThreshold") && reader.peek() != JsonToken.NULL) {
                obj.setRewardNotAchievedThreshold(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        // endObject needs every member consumed, and the loop ensures this by reading or skipping
        // each value.
        reader.endObject();
        return obj;
    }

    public static LDBChallengesNew copyOrUpdate(Realm realm, LDBChallengesNew object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already stored in a Realm at the same path is returned untouched, with no copy
        // and no cache entry.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        LDBChallengesNew realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LDBChallengesNew.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The lookup uses the source object's rewardActionId; if no row matches, canUpdate
            // drops to false and a new row is copied instead.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getRewardActionId());
            if (rowIndex != -1) {
                realmObject = new LDBChallengesNewRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached against the existing row before its fields are overwritten.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static LDBChallengesNew copy(Realm realm, LDBChallengesNew newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The new row is created with its primary key value, and the source is recorded in the
        // cache so callers can map it to its managed counterpart.
        LDBChallengesNew realmObject = realm.createObject(LDBChallengesNew.class, ((int)newObject.getRewardActionId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((LDBChallengesNew) realmObject).setRewardActionId((int)newObject.getRewardActionId());
        ((LDBChallengesNew) realmObject).setRewardAchievedThreshold((int)newObject.getRewardAchievedThreshold());
        ((LDBChallengesNew) realmObject).setRewardCounter((int)newObject.getRewardCounter());
        ((LDBChallengesNew) realmObject).setRewardNotAchievedThreshold((int)newObject.getRewardNotAchievedThreshold());
        return realmObject;
    }

    /**
     * rewardActionId is not written because the row was found by that same key; only the other
     * three columns are copied from newObject.
     */
    static LDBChallengesNew update(Realm realm, LDBChallengesNew realmObject, LDBChallengesNew newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((LDBChallengesNew) realmObject).setRewardAchievedThreshold((int)newObject.getRewardAchievedThreshold());
        ((LDBChallengesNew) realmObject).setRewardCounter((int)newObject.getRewardCounter());
        ((LDBChallengesNew) realmObject).setRewardNotAchievedThreshold((int)newObject.getRewardNotAchievedThreshold());
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose object is no longer valid prints a fixed marker instead of reading its
        // columns.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, LDBChallengesNew =
        // [{rewardActionId:7},{rewardAchievedThreshold:10},{rewardCounter:3},{rewardNotAchievedThreshold:0}].
        StringBuilder stringBuilder = new StringBuilder("LDBChallengesNew = [");
        stringBuilder.append("{");
        stringBuilder.append("rewardActionId:");
        stringBuilder.append(getRewardActionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("rewardAchievedThreshold:");
        stringBuilder.append(getRewardAchievedThreshold());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("rewardCounter:");
        stringBuilder.append(getRewardCounter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("rewardNotAchievedThreshold:");
        stringBuilder.append(getRewardNotAchievedThreshold());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity comes from the Realm path, the table name and the row index, not from column
        // values, so two proxies on the same row hash alike even after fields change.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its two halves; a row index of 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another LDBChallengesNewRealmProxy can be equal; a plain LDBChallengesNew with the
        // same values is not.
        if (o == null || getClass() != o.getClass()) return false;

        LDBChallengesNewRealmProxy aLDBChallengesNew = (LDBChallengesNewRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBChallengesNew.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBChallengesNew.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality mirrors hashCode: same path, same table name and same row index.
        if (row.getIndex() != aLDBChallengesNew.row.getIndex()) return false;

        return true;
    }

}
