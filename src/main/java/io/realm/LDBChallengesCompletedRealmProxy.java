/*
 * Maps a challenge-completion record onto one row of the native table
 * "class_LDBChallengesCompleted". The proxy's accessors read and write that row's columns through
 * static column indexes. initTable creates the table with five scalar columns and a link to the
 * LDBRewards table, creating that table first when needed. validateTable checks an existing schema
 * and fills the static indexes, so it must run before any accessor is used. The JSON and copy
 * helpers create a fresh row with realm.createObject, fill it through the setters and hand the
 * linked rewards object to LDBRewardsRealmProxy, while equals and hashCode identify an object by
 * Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesCompleted;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBRewards;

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

public class LDBChallengesCompletedRealmProxy extends LDBChallengesCompleted implements RealmObjectProxy {

    /**
     * Column positions in the native table, assigned only by validateTable; until then each holds
     * 0, so every accessor would address column 0.
     */
    private static long INDEX_ACTION;
    private static long INDEX_NAME;
    private static long INDEX_TIME;
    private static long INDEX_THRESHOLD;
    private static long INDEX_NEW_COUNTER;
    private static long INDEX_LDBREWARDS;
    /**
     * Field names in schema order; validateTable walks this list to look up each column, and
     * getFieldNames hands it out read-only.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("action");
        fieldNames.add("name");
        fieldNames.add("time");
        fieldNames.add("threshold");
        fieldNames.add("new_counter");
        fieldNames.add("ldbRewards");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-index map rebuilt on each validateTable call; it stays null until the first
     * validation.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public int getAction() {
        // checkIfValid is called before the row is touched, as in each scalar getter and setter
        // here; the two link accessors do not call it.
        realm.checkIfValid();
        // Integer columns hold 64-bit values and the cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_ACTION);
    }

    @Override
    public void setAction(int value) {
        realm.checkIfValid();
        // The int widens to long for storage, so any int value round-trips through getAction
        // unchanged.
        row.setLong(INDEX_ACTION, value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    @Override
    public long getTime() {
        realm.checkIfValid();
        // time is read as the full long, without the int truncation applied to the other integer
        // fields.
        return row.getLong(INDEX_TIME);
    }

    @Override
    public void setTime(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIME, value);
    }

    @Override
    public int getThreshold() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_THRESHOLD);
    }

    @Override
    public void setThreshold(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_THRESHOLD, value);
    }

    @Override
    public int getNew_counter() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_NEW_COUNTER);
    }

    @Override
    public void setNew_counter(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_NEW_COUNTER, value);
    }

    @Override
    public LDBRewards getLdbRewards() {
        // A null link yields null without a lookup; otherwise the stored row index is resolved to
        // an LDBRewards object through realm.get.
        if (row.isNullLink(INDEX_LDBREWARDS))
            return null;
        return realm.get(LDBRewards.class, row.getLink(INDEX_LDBREWARDS));
    }

    @Override
    public void setLdbRewards(LDBRewards value) {
        // Passing null clears the link instead of pointing it at a row.
        if (value == null) {
            row.nullifyLink(INDEX_LDBREWARDS);
            return;
        }
        // Only the row index of value is stored, so value must already be backed by a row of the
        // LDBRewards table in this Realm, because its row field is read directly.
        row.setLink(INDEX_LDBREWARDS, value.row.getIndex());
    }

    /**
     * Builds the table only when it is absent, adding columns in the same order as FIELD_NAMES;
     * validateTable later finds them by name.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_LDBChallengesCompleted")) {
            Table table = transaction.getTable("class_LDBChallengesCompleted");
            table.addColumn(ColumnType.INTEGER, "action");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.INTEGER, "time");
            table.addColumn(ColumnType.INTEGER, "threshold");
            table.addColumn(ColumnType.INTEGER, "new_counter");
            // The link column needs its target table to exist, so the rewards table is created
            // first when it is missing.
            if (!transaction.hasTable("class_LDBRewards")) {
                LDBRewardsRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "ldbRewards", transaction.getTable("class_LDBRewards"));
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned as it is, with no column checks; validateTable does that
        // checking.
        return transaction.getTable("class_LDBChallengesCompleted");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: a missing table, a column count
     * other than 6, a missing field, a wrong column type, a missing rewards table, or a link
     * target whose schema differs from that table.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_LDBChallengesCompleted")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBChallengesCompleted class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBChallengesCompleted");
        if(table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records the name and type of exactly the 6 columns that the count check has just
        // confirmed.
        for ( long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for a name with no column, which is reported as a missing
            // field.
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBChallengesCompleted");
            }
            columnIndices.put(fieldName,index);
        }
        // The static indexes are assigned before the type checks, so they are already overwritten
        // when a type check fails.
        INDEX_ACTION = table.getColumnIndex("action");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_TIME = table.getColumnIndex("time");
        INDEX_THRESHOLD = table.getColumnIndex("threshold");
        INDEX_NEW_COUNTER = table.getColumnIndex("new_counter");
        INDEX_LDBREWARDS = table.getColumnIndex("ldbRewards");

        if (!columnTypes.containsKey("action")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'action'");
        } else if (columnTypes.get("action") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'action'");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        } else if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time'");
        } else if (columnTypes.get("time") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'time'");
        }
        if (!columnTypes.containsKey("threshold")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'threshold'");
        } else if (columnTypes.get("threshold") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'threshold'");
        }
        if (!columnTypes.containsKey("new_counter")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'new_counter'");
        } else if (columnTypes.get("new_counter") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'new_counter'");
        }
        if (!columnTypes.containsKey("ldbRewards")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ldbRewards'");
        } else if (columnTypes.get("ldbRewards") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBRewards' for field 'ldbRewards'");
        }
        if (!transaction.hasTable("class_LDBRewards")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBRewards' for field 'ldbRewards'");
        }
        Table table_2 = transaction.getTable("class_LDBRewards");
        // Compares the table that the link column actually targets with the rewards table found by
        // name.
        if (!table.getLinkTarget(INDEX_LDBREWARDS).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'ldbRewards': '" + table.getLinkTarget(INDEX_LDBREWARDS).getName() + "' expected - was '" + table_2.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_LDBChallengesCompleted";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row, then copies only the keys that are present and not null; update is
     * passed on only to the nested rewards call. Example: {"action":3,"ldbRewards":null} sets
     * action to 3 and leaves the other fields and the link as the new row has them.
     */
    public static LDBChallengesCompleted createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LDBChallengesCompleted obj = realm.createObject(LDBChallengesCompleted.class);
        // isNull is also true for missing keys, so absent fields are left untouched
        if (!json.isNull("action")) {
            obj.setAction(json.getInt("action"));
        }
        // name is handled apart from the other fields: an explicit JSON null stores an empty
        // string, while a missing key leaves name untouched.
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName(json.getString("name"));
            }
        }
        if (!json.isNull("time")) {
            obj.setTime(json.getLong("time"));
        }
        if (!json.isNull("threshold")) {
            obj.setThreshold(json.getInt("threshold"));
        }
        if (!json.isNull("new_counter")) {
            obj.setNew_counter(json.getInt("new_counter"));
        }
        if (!json.isNull("ldbRewards")) {
            // The nested JSON object becomes its own LDBRewards row, which is then linked from
            // this one.
            obj.setLdbRewards(LDBRewardsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("ldbRewards"), update));
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token into a new row; after each name, exactly one value is
     * consumed or skipped, which keeps the reader positioned at the next name.
     */
    public static LDBChallengesCompleted createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LDBChallengesCompleted obj = realm.createObject(LDBChallengesCompleted.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("action") && reader.peek() != JsonToken.NULL) {
                obj.setAction(reader.nextInt());
            } else if (name.equals("name")) {
                // A JSON null for name is consumed and stored as an empty string, the same result
                // as the JSONObject path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName("");
                } else {
                    obj.setName(reader.nextString());
                }
            } else if (name.equals("time") && reader.peek() != JsonToken.NULL) {
                obj.setTime(reader.nextLong());
            } else if (name.equals("threshold") && reader.peek() != JsonToken.NULL) {
                obj.setThreshold(reader.nextInt());
            } else if (name.equals("new_counter") && reader.peek() != JsonToken.NULL) {
                obj.setNew_counter(reader.nextInt());
            } else if (name.equals("ldbRewards") && reader.peek() != JsonToken.NULL) {
                // The nested call reads the entire inner object, so the loop resumes at the next
                // key of this one.
                obj.setLdbRewards(LDBRewardsRealmProxy.createUsingJsonStream(realm, reader));
            } else {
                // Reached for unknown keys and for null values of every field except name;
                // skipValue consumes the value so the next nextName call succeeds.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static LDBChallengesCompleted copyOrUpdate(Realm realm, LDBChallengesCompleted object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned as it is; any other
        // object, including an unmanaged one whose realm is null, is copied into this Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static LDBChallengesCompleted copy(Realm realm, LDBChallengesCompleted newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LDBChallengesCompleted realmObject = realm.createObject(LDBChallengesCompleted.class);
        // The new row is registered in cache under its source object before the fields are copied,
        // so later cache lookups in the same operation can find it.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAction(newObject.getAction());
        // A null name is stored as an empty string.
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setTime(newObject.getTime());
        realmObject.setThreshold(newObject.getThreshold());
        realmObject.setNew_counter(newObject.getNew_counter());
        LDBRewards ldbRewardsObj = newObject.getLdbRewards();
        if (ldbRewardsObj != null) {
            // A rewards object already copied earlier in the same operation is reused, so a shared
            // reference stays a single row.
            LDBRewards cachedldbRewards = (LDBRewards) cache.get(ldbRewardsObj);
            if (cachedldbRewards != null) {
                realmObject.setLdbRewards(cachedldbRewards);
            } else {
                realmObject.setLdbRewards(LDBRewardsRealmProxy.copyOrUpdate(realm, ldbRewardsObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field of an existing row from newObject; unlike copy, a null rewards
     * reference clears the link, and nested rewards go through copyOrUpdate with update set to
     * true.
     */
    static LDBChallengesCompleted update(Realm realm, LDBChallengesCompleted realmObject, LDBChallengesCompleted newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAction(newObject.getAction());
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setTime(newObject.getTime());
        realmObject.setThreshold(newObject.getThreshold());
        realmObject.setNew_counter(newObject.getNew_counter());
        LDBRewards ldbRewardsObj = newObject.getLdbRewards();
        if (ldbRewardsObj != null) {
            LDBRewards cachedldbRewards = (LDBRewards) cache.get(ldbRewardsObj);
            if (cachedldbRewards != null) {
                realmObject.setLdbRewards(cachedldbRewards);
            } else {
                realmObject.setLdbRewards(LDBRewardsRealmProxy.copyOrUpdate(realm, ldbRewardsObj, true, cache));
            }
        } else {
            realmObject.setLdbRewards(null);
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // When isValid is false, a fixed text is returned before any accessor reads the row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LDBChallengesCompleted = [");
        stringBuilder.append("{action:");
        stringBuilder.append(getAction());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(getTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{threshold:");
        stringBuilder.append(getThreshold());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{new_counter:");
        stringBuilder.append(getNew_counter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ldbRewards:");
        // The linked object is shown only as its class name or as null, never with its own fields.
        stringBuilder.append(getLdbRewards() != null ? "LDBRewards" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Mixes realm path, table name and row index with the 17/31 scheme, using the same three
     * values as equals so equal objects hash alike; the row index is folded by XOR of its high and
     * low halves, so index 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of exactly this class can be equal; a plain
        // LDBChallengesCompleted object never is.
        if (o == null || getClass() != o.getClass()) return false;

        LDBChallengesCompletedRealmProxy aLDBChallengesCompleted = (LDBChallengesCompletedRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBChallengesCompleted.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBChallengesCompleted.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path, same table and same row index mean the same stored record, whatever the field
        // values.
        if (row.getIndex() != aLDBChallengesCompleted.row.getIndex()) return false;

        return true;
    }

}
