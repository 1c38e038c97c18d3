/*
 * Maps the LDBCardHistory model onto one row of the "class_LDBCardHistory" table, so each accessor
 * reads or writes a column of the row the proxy is bound to instead of an object field. The static
 * column positions are filled only by validateTable, so it must run before any accessor is used.
 * initTable creates the nine-column table when it is absent, and validateTable checks an existing
 * table and throws RealmMigrationNeededException on any mismatch. JSON objects, JSON streams and
 * other instances reach the realm through the create and copy methods, each of which starts from a
 * new row made by realm.createObject. toString, hashCode and equals describe and identify a proxy
 * by its realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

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
 * Subclass of the model whose overridden getters and setters go through the inherited realm and
 * row, so values are stored in the table rather than in Java fields.
 */
public class LDBCardHistoryRealmProxy extends LDBCardHistory implements RealmObjectProxy {

    /**
     * Field name to column index, rebuilt by each validateTable call; it is null before the first
     * call, and getColumnIndices then returns null.
     */
    private static Map<String, Long> columnIndices;
    /**
     * The nine persisted field names, in the same order initTable adds the columns; the list is
     * wrapped as unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("cardId");
        fieldNames.add("action");
        fieldNames.add("time");
        fieldNames.add("levelTo");
        fieldNames.add("sourceCity");
        fieldNames.add("destinationCity");
        fieldNames.add("forename");
        fieldNames.add("surname");
        fieldNames.add("cp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions set by validateTable; until it runs they all stay 0, so every accessor
     * would address column 0, the cardId column.
     */
    private static long INDEX_CARDID;
    private static long INDEX_ACTION;
    private static long INDEX_TIME;
    private static long INDEX_LEVELTO;
    private static long INDEX_SOURCECITY;
    private static long INDEX_DESTINATIONCITY;
    private static long INDEX_FORENAME;
    private static long INDEX_SURNAME;
    private static long INDEX_CP;

    @Override
    public int getCardId() {
        realm.checkIfValid();
        // Ints are kept in 64-bit INTEGER columns, and the narrowing cast keeps only the low 32
        // bits, e.g. a stored 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_CARDID);
    }

    @Override
    public void setCardId(int cardId) {
        realm.checkIfValid();
        // Widening int to long is lossless, so any value written through this setter reads back
        // unchanged.
        row.setLong(INDEX_CARDID, (long) cardId);
    }

    @Override
    public int getAction() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ACTION);
    }

    @Override
    public void setAction(int action) {
        realm.checkIfValid();
        row.setLong(INDEX_ACTION, (long) action);
    }

    @Override
    public long getTime() {
        realm.checkIfValid();
        // time uses the full 64-bit column, so no bits are dropped here, unlike the int fields.
        return (long) row.getLong(INDEX_TIME);
    }

    @Override
    public void setTime(long time) {
        realm.checkIfValid();
        row.setLong(INDEX_TIME, (long) time);
    }

    @Override
    public int getLevelTo() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_LEVELTO);
    }

    @Override
    public void setLevelTo(int levelTo) {
        realm.checkIfValid();
        row.setLong(INDEX_LEVELTO, (long) levelTo);
    }

    @Override
    public String getSourceCity() {
        realm.checkIfValid();
        return row.getString(INDEX_SOURCECITY);
    }

    @Override
    public void setSourceCity(String sourceCity) {
        realm.checkIfValid();
        row.setString(INDEX_SOURCECITY, sourceCity);
    }

    @Override
    public String getDestinationCity() {
        realm.checkIfValid();
        return row.getString(INDEX_DESTINATIONCITY);
    }

    @Override
    public void setDestinationCity(String destinationCity) {
        realm.checkIfValid();
        row.setString(INDEX_DESTINATIONCITY, destinationCity);
    }

    @Override
    public String getForename() {
        realm.checkIfValid();
        return row.getString(INDEX_FORENAME);
    }

    @Override
    public void setForename(String forename) {
        realm.checkIfValid();
        row.setString(INDEX_FORENAME, forename);
    }

    @Override
    public String getSurname() {
        realm.checkIfValid();
        return row.getString(INDEX_SURNAME);
    }

    @Override
    public void setSurname(String surname) {
        realm.checkIfValid();
        row.setString(INDEX_SURNAME, surname);
    }

    @Override
    public boolean isCp() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_CP);
    }

    @Override
    public void setCp(boolean cp) {
        realm.checkIfValid();
        row.setBoolean(INDEX_CP, cp);
    }

    /**
     * Creates the table only when it is missing; an existing table is returned as it is, without
     * checking its columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardHistory")) {
            // Reached only when hasTable reported the table absent, so the table returned here is
            // the one the columns are then added to.
            Table table = transaction.getTable("class_LDBCardHistory");
            // Columns are added in FIELD_NAMES order, so a freshly created table holds cardId at 0
            // through cp at 8.
            table.addColumn(ColumnType.INTEGER, "cardId");
            table.addColumn(ColumnType.INTEGER, "action");
            table.addColumn(ColumnType.INTEGER, "time");
            table.addColumn(ColumnType.INTEGER, "levelTo");
            table.addColumn(ColumnType.STRING, "sourceCity");
            table.addColumn(ColumnType.STRING, "destinationCity");
            table.addColumn(ColumnType.STRING, "forename");
            table.addColumn(ColumnType.STRING, "surname");
            table.addColumn(ColumnType.BOOLEAN, "cp");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_LDBCardHistory");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly nine columns, every field name
     * resolves to a column, then each column has the expected type; the index fields are set along
     * the way.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardHistory")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBCardHistory class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBCardHistory");
        // Any extra or missing column fails here before the names are looked at, e.g. a table with
        // ten columns reports "expected 9 but was 10".
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name to type for all nine columns; the fixed bound 9 matches the count that was
        // just checked.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A new map on every call, so columnIndices reflects only the most recently validated
        // table.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for an absent name; throwing here means the INDEX_
            // assignments below never store -1.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBCardHistory");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_CARDID = table.getColumnIndex("cardId");
        INDEX_ACTION = table.getColumnIndex("action");
        INDEX_TIME = table.getColumnIndex("time");
        INDEX_LEVELTO = table.getColumnIndex("levelTo");
        INDEX_SOURCECITY = table.getColumnIndex("sourceCity");
        INDEX_DESTINATIONCITY = table.getColumnIndex("destinationCity");
        INDEX_FORENAME = table.getColumnIndex("forename");
        INDEX_SURNAME = table.getColumnIndex("surname");
        INDEX_CP = table.getColumnIndex("cp");

        // Check that each field exists in the table with the expected column type
        if (!columnTypes.containsKey("cardId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cardId'");
        } else if (columnTypes.get("cardId") != ColumnType.INTEGER) {
            // Mismatches are reported with the Java type the model expects, e.g. a cardId column
            // stored as STRING gives "Invalid type 'int' for field 'cardId'".
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'cardId'");
        }
        if (!columnTypes.containsKey("action")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'action'");
        } else if (columnTypes.get("action") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'action'");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time'");
        } else if (columnTypes.get("time") != ColumnType.INTEGER) {
            // time is a long in Java but shares the INTEGER column type with the int fields.
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'time'");
        }
        if (!columnTypes.containsKey("levelTo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'levelTo'");
        } else if (columnTypes.get("levelTo") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'levelTo'");
        }
        if (!columnTypes.containsKey("sourceCity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sourceCity'");
        } else if (columnTypes.get("sourceCity") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sourceCity'");
        }
        if (!columnTypes.containsKey("destinationCity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'destinationCity'");
        } else if (columnTypes.get("destinationCity") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'destinationCity'");
        }
        if (!columnTypes.containsKey("forename")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'forename'");
        } else if (columnTypes.get("forename") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'forename'");
        }
        if (!columnTypes.containsKey("surname")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'surname'");
        } else if (columnTypes.get("surname") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'surname'");
        }
        if (!columnTypes.containsKey("cp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cp'");
        } else if (columnTypes.get("cp") != ColumnType.BOOLEAN) {
            // cp is the only BOOLEAN column and must match exactly.
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'cp'");
        }
    }

    /**
     * The same name that initTable and validateTable look up.
     */
    public static String getTableName() {
        return "class_LDBCardHistory";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the live map that validateTable built, not a copy.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always adds a new row via createObject and then fills it from json, field by field.
     */
    @SuppressWarnings("cast")
    public static LDBCardHistory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LDBCardHistory obj = realm.createObject(LDBCardHistory.class);
        // org.json's isNull is true both for an absent key and for an explicit null, so in either
        // case the number keeps the new row's default; getInt also accepts numeric strings such as
        // "12" and throws JSONException for text that is not a number.
        if (!json.isNull("cardId")) {
            obj.setCardId((int) json.getInt("cardId"));
        }
        if (!json.isNull("action")) {
            obj.setAction((int) json.getInt("action"));
        }
        if (!json.isNull("time")) {
            obj.setTime((long) json.getLong("time"));
        }
        if (!json.isNull("levelTo")) {
            obj.setLevelTo((int) json.getInt("levelTo"));
        }
        // Strings use has() first, so an absent key leaves the column untouched while an explicit
        // null is stored as "".
        if (json.has("sourceCity")) {
            if (json.isNull("sourceCity")) {
                obj.setSourceCity("");
            } else {
                obj.setSourceCity((String) json.getString("sourceCity"));
            }
        }
        if (json.has("destinationCity")) {
            if (json.isNull("destinationCity")) {
                obj.setDestinationCity("");
            } else {
                obj.setDestinationCity((String) json.getString("destinationCity"));
            }
        }
        if (json.has("forename")) {
            if (json.isNull("forename")) {
                obj.setForename("");
            } else {
                obj.setForename((String) json.getString("forename"));
            }
        }
        if (json.has("surname")) {
            if (json.isNull("surname")) {
                obj.setSurname("");
            } else {
                obj.setSurname((String) json.getString("surname"));
            }
        }
        // Like the numbers, an absent or null cp leaves the new row's default.
        if (!json.isNull("cp")) {
            obj.setCp((boolean) json.getBoolean("cp"));
        }
        return obj;
    }

    /**
     * Reads exactly one JSON object from the reader, which must be positioned at its start, and
     * consumes it through endObject; the per-field rules match createOrUpdateUsingJsonObject.
     */
    public static LDBCardHistory createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LDBCardHistory obj = realm.createObject(LDBCardHistory.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null for a numeric field fails this test and falls to the final else, which skips
            // it, e.g. "cardId": null leaves the default.
            if (name.equals("cardId") && reader.peek() != JsonToken.NULL) {
                obj.setCardId((int) reader.nextInt());
            } else if (name.equals("action") && reader.peek() != JsonToken.NULL) {
                obj.setAction((int) reader.nextInt());
            } else if (name.equals("time") && reader.peek() != JsonToken.NULL) {
                obj.setTime((long) reader.nextLong());
            } else if (name.equals("levelTo") && reader.peek() != JsonToken.NULL) {
                obj.setLevelTo((int) reader.nextInt());
            } else if (name.equals("sourceCity")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setSourceCity("");
                    // The null token must still be consumed; without skipValue the next nextName
                    // call would meet the null instead of a name.
                    reader.skipValue();
                } else {
                    obj.setSourceCity((String) reader.nextString());
                }
            } else if (name.equals("destinationCity")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setDestinationCity("");
                    reader.skipValue();
                } else {
                    obj.setDestinationCity((String) reader.nextString());
                }
            } else if (name.equals("forename")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setForename("");
                    reader.skipValue();
                } else {
                    obj.setForename((String) reader.nextString());
                }
            } else if (name.equals("surname")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setSurname("");
                    reader.skipValue();
                } else {
                    obj.setSurname((String) reader.nextString());
                }
            } else if (name.equals("cp") && reader.peek() != JsonToken.NULL) {
                obj.setCp((boolean) reader.nextBoolean());
            } else {
                // Unknown names and nulls for the numeric and cp fields are consumed here, keeping
                // the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a realm at the same path is returned as is; an object with a
     * null realm, or one from another realm file, is copied into a new row.
     */
    public static LDBCardHistory copyOrUpdate(Realm realm, LDBCardHistory object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Copies every field of newObject into a newly created row and records the pair in cache,
     * mapping the source object to its managed copy.
     */
    public static LDBCardHistory copy(Realm realm, LDBCardHistory newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LDBCardHistory realmObject = realm.createObject(LDBCardHistory.class);
        // The pair is recorded before any field is copied, so the cache already holds the new row
        // while it is being filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCardId(newObject.getCardId());
        realmObject.setAction(newObject.getAction());
        realmObject.setTime(newObject.getTime());
        realmObject.setLevelTo(newObject.getLevelTo());
        // Null strings are stored as "", the same rule the JSON paths apply to explicit nulls.
        realmObject.setSourceCity(newObject.getSourceCity() != null ? newObject.getSourceCity() : "");
        realmObject.setDestinationCity(newObject.getDestinationCity() != null ? newObject.getDestinationCity() : "");
        realmObject.setForename(newObject.getForename() != null ? newObject.getForename() : "");
        realmObject.setSurname(newObject.getSurname() != null ? newObject.getSurname() : "");
        realmObject.setCp(newObject.isCp());
        return realmObject;
    }

    /**
     * Overwrites every column of an existing row from newObject with the same null-to-"" rule and
     * returns that same row.
     */
    static LDBCardHistory update(Realm realm, LDBCardHistory realmObject, LDBCardHistory newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCardId(newObject.getCardId());
        realmObject.setAction(newObject.getAction());
        realmObject.setTime(newObject.getTime());
        realmObject.setLevelTo(newObject.getLevelTo());
        realmObject.setSourceCity(newObject.getSourceCity() != null ? newObject.getSourceCity() : "");
        realmObject.setDestinationCity(newObject.getDestinationCity() != null ? newObject.getDestinationCity() : "");
        realmObject.setForename(newObject.getForename() != null ? newObject.getForename() : "");
        realmObject.setSurname(newObject.getSurname() != null ? newObject.getSurname() : "");
        realmObject.setCp(newObject.isCp());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields fixed text without touching the row, since the accessors below
        // all go through realm.checkIfValid.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output looks like "LDBCardHistory = [{cardId:5},{action:2},...,{cp:true}]", with
        // each field in FIELD_NAMES order.
        StringBuilder stringBuilder = new StringBuilder("LDBCardHistory = [");
        stringBuilder.append("{cardId:");
        stringBuilder.append(getCardId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action:");
        stringBuilder.append(getAction());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(getTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{levelTo:");
        stringBuilder.append(getLevelTo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceCity:");
        stringBuilder.append(getSourceCity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destinationCity:");
        stringBuilder.append(getDestinationCity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{forename:");
        stringBuilder.append(getForename());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{surname:");
        stringBuilder.append(getSurname());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cp:");
        stringBuilder.append(isCp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, not its values: realm path, table name and row index combined
     * with the usual 17 and 31 factors, so editing a field never changes the hash and it stays
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high and low halves, e.g. index 5
        // contributes 5 and index 4294967296 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a plain LDBCardHistory instance never equals a proxy, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        LDBCardHistoryRealmProxy aLDBCardHistory = (LDBCardHistoryRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBCardHistory.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBCardHistory.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aLDBCardHistory.row.getIndex()) return false;

        return true;
    }

}
