/*
 * Backs each LDBTradeAlert field with a column of the Realm table "class_LDBTradeAlert", reading
 * and writing through the inherited row after calling realm.checkIfValid. The static methods
 * create or check that table's schema. validateTable is the only place the static column indices
 * are assigned, and every accessor uses those indices, so it has to run before any getter or
 * setter. New rows are filled from a JSONObject, from a streaming JsonReader, or by copying
 * another LDBTradeAlert, and null strings are stored as "". equals and hashCode identify an object
 * by realm path, table name and row index, not by its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;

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

public class LDBTradeAlertRealmProxy extends LDBTradeAlert
    implements RealmObjectProxy {

    /**
     * Column positions of each field, assigned only in validateTable; before that call every one
     * is 0, so all accessors would read or write the first column.
     */
    private static long INDEX_TRADEALERTID;
    private static long INDEX_ALERTDATE;
    private static long INDEX_LISTINGENDDATE;
    private static long INDEX_BIDID;
    private static long INDEX_LISTINGID;
    private static long INDEX_BIDCARDS;
    private static long INDEX_LISTINGCARDS;
    /**
     * Field name to column index, rebuilt by each validateTable call and null before the first
     * one.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the column order initTable adds, and validateTable walks this
        // list to look up each column.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("tradeAlertId");
        fieldNames.add("alertDate");
        fieldNames.add("listingEndDate");
        fieldNames.add("bidId");
        fieldNames.add("listingId");
        fieldNames.add("bidCards");
        fieldNames.add("listingCards");
        // Wrapped so callers of getFieldNames cannot add or remove names.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getTradeAlertId() {
        realm.checkIfValid();
        // INTEGER columns hold a long, and the cast keeps only the low 32 bits, so a stored
        // 4294967301 (2^32 + 5) reads back as 5.
        return (int) row.getLong(INDEX_TRADEALERTID);
    }

    @Override
    public void setTradeAlertId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any int written here reads back unchanged
        // through the getter.
        row.setLong(INDEX_TRADEALERTID, value);
    }

    @Override
    public long getAlertDate() {
        realm.checkIfValid();
        // alertDate is a full long, so unlike the int getters nothing is narrowed.
        return (long) row.getLong(INDEX_ALERTDATE);
    }

    @Override
    public void setAlertDate(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ALERTDATE, value);
    }

    @Override
    public long getListingEndDate() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_LISTINGENDDATE);
    }

    @Override
    public void setListingEndDate(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_LISTINGENDDATE, value);
    }

    @Override
    public int getBidId() {
        realm.checkIfValid();
        // Narrowed to int the same way as tradeAlertId.
        return (int) row.getLong(INDEX_BIDID);
    }

    @Override
    public void setBidId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_BIDID, value);
    }

    @Override
    public int getListingId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_LISTINGID);
    }

    @Override
    public void setListingId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_LISTINGID, value);
    }

    @Override
    public String getBidCards() {
        realm.checkIfValid();
        // STRING column, which validateTable requires for bidCards.
        return (java.lang.String) row.getString(INDEX_BIDCARDS);
    }

    @Override
    public void setBidCards(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BIDCARDS, value);
    }

    @Override
    public String getListingCards() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LISTINGCARDS);
    }

    @Override
    public void setListingCards(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LISTINGCARDS, value);
    }

    /**
     * Builds the table with its seven columns in FIELD_NAMES order only when it does not exist
     * yet. An existing table is returned as is, without checking its columns; validateTable does
     * that check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBTradeAlert")) {
            Table table = transaction.getTable("class_LDBTradeAlert");
            table.addColumn(ColumnType.INTEGER, "tradeAlertId");
            table.addColumn(ColumnType.INTEGER, "alertDate");
            table.addColumn(ColumnType.INTEGER, "listingEndDate");
            table.addColumn(ColumnType.INTEGER, "bidId");
            table.addColumn(ColumnType.INTEGER, "listingId");
            table.addColumn(ColumnType.STRING, "bidCards");
            table.addColumn(ColumnType.STRING, "listingCards");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_LDBTradeAlert");
    }

    /**
     * Checks run in this order: the table exists, it has exactly 7 columns, every field name
     * resolves to a column, then each column has the expected type. The first failure throws
     * RealmMigrationNeededException carrying the realm path.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBTradeAlert")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBTradeAlert class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBTradeAlert");
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        // The count check above guarantees that column indices 0 to 6 exist, so this loop can read
        // each name and type.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an unknown name, so a renamed or dropped field stops
            // validation here, before any type check.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBTradeAlert");
            }
            columnIndices.put(fieldName, index);
        }
        // These are the same indices just stored in columnIndices, kept in static fields so the
        // accessors can use them directly.
        INDEX_TRADEALERTID = table.getColumnIndex("tradeAlertId");
        INDEX_ALERTDATE = table.getColumnIndex("alertDate");
        INDEX_LISTINGENDDATE = table.getColumnIndex("listingEndDate");
        INDEX_BIDID = table.getColumnIndex("bidId");
        INDEX_LISTINGID = table.getColumnIndex("listingId");
        INDEX_BIDCARDS = table.getColumnIndex("bidCards");
        INDEX_LISTINGCARDS = table.getColumnIndex("listingCards");

        // int and long fields need INTEGER columns and String fields need STRING. For example, an
        // alertDate column of type STRING throws "Invalid type 'long' for field 'alertDate'".
        if (!columnTypes.containsKey("tradeAlertId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tradeAlertId'");
        } else if (columnTypes.get("tradeAlertId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'tradeAlertId'");
        }
        if (!columnTypes.containsKey("alertDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'alertDate'");
        } else if (columnTypes.get("alertDate") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'alertDate'");
        }
        if (!columnTypes.containsKey("listingEndDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listingEndDate'");
        } else if (columnTypes.get("listingEndDate") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'listingEndDate'");
        }
        if (!columnTypes.containsKey("bidId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bidId'");
        } else if (columnTypes.get("bidId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'bidId'");
        }
        if (!columnTypes.containsKey("listingId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listingId'");
        } else if (columnTypes.get("listingId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'listingId'");
        }
        if (!columnTypes.containsKey("bidCards")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bidCards'");
        } else if (columnTypes.get("bidCards") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'bidCards'");
        }
        if (!columnTypes.containsKey("listingCards")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listingCards'");
        } else if (columnTypes.get("listingCards") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'listingCards'");
        }
    }

    public static String getTableName() {
        return "class_LDBTradeAlert";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map built by the latest validateTable call, or null if validateTable has not
     * run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    @SuppressWarnings("cast")
    public static LDBTradeAlert createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created on every call, before any key is parsed. A JSONException from a bad
        // value, such as a non-numeric tradeAlertId, therefore leaves a partly filled row behind.
        LDBTradeAlert obj = realm.createObject(LDBTradeAlert.class);
        // A missing or null numeric key leaves that column at the value it had when the row was
        // created.
        if (json.has("tradeAlertId") && !json.isNull("tradeAlertId")) {
            obj.setTradeAlertId((int) json.getInt("tradeAlertId"));
        }
        if (json.has("alertDate") && !json.isNull("alertDate")) {
            obj.setAlertDate((long) json.getLong("alertDate"));
        }
        if (json.has("listingEndDate") && !json.isNull("listingEndDate")) {
            obj.setListingEndDate((long) json.getLong("listingEndDate"));
        }
        if (json.has("bidId") && !json.isNull("bidId")) {
            obj.setBidId((int) json.getInt("bidId"));
        }
        if (json.has("listingId") && !json.isNull("listingId")) {
            obj.setListingId((int) json.getInt("listingId"));
        }
        // For strings, an explicit JSON null stores "", while a missing key leaves the column
        // untouched.
        if (json.has("bidCards")) {
            if (json.isNull("bidCards")) {
                obj.setBidCards("");
            } else {
                obj.setBidCards((String) json.getString("bidCards"));
            }
        }
        if (json.has("listingCards")) {
            if (json.isNull("listingCards")) {
                obj.setListingCards("");
            } else {
                obj.setListingCards((String) json.getString("listingCards"));
            }
        }
        return obj;
    }

    public static LDBTradeAlert createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // As with the JSONObject variant, the row exists before parsing starts. Keys can come in
        // any order, and repeated keys overwrite earlier values.
        LDBTradeAlert obj = realm.createObject(LDBTradeAlert.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The NULL test is part of the match, so a null numeric value falls through to the
            // final skipValue and the column keeps its initial value.
            if (name.equals("tradeAlertId") && reader.peek() != JsonToken.NULL) {
                obj.setTradeAlertId((int) reader.nextInt());
            } else if (name.equals("alertDate") && reader.peek() != JsonToken.NULL) {
                obj.setAlertDate((long) reader.nextLong());
            } else if (name.equals("listingEndDate") && reader.peek() != JsonToken.NULL) {
                obj.setListingEndDate((long) reader.nextLong());
            } else if (name.equals("bidId") && reader.peek() != JsonToken.NULL) {
                obj.setBidId((int) reader.nextInt());
            } else if (name.equals("listingId") && reader.peek() != JsonToken.NULL) {
                obj.setListingId((int) reader.nextInt());
            } else if (name.equals("bidCards")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setBidCards("");
                    // The null token still has to be consumed; otherwise the next nextName call
                    // would find a value instead of a name.
                    reader.skipValue();
                } else {
                    obj.setBidCards((String) reader.nextString());
                }
            } else if (name.equals("listingCards")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setListingCards("");
                    reader.skipValue();
                } else {
                    obj.setListingCards((String) reader.nextString());
                }
            } else {
                // Unknown keys, and numeric keys whose value is null, are skipped whatever their
                // value, so nested objects or arrays are passed over as a whole.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader is left just after this object.
        reader.endObject();
        return obj;
    }

    public static LDBTradeAlert copyOrUpdate(Realm realm, LDBTradeAlert object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already bound to a realm with the same path is returned without copying. An
        // object whose realm field is null, or one from a different file, goes through copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static LDBTradeAlert copy(Realm realm, LDBTradeAlert newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Always adds a new row. Repeated calls with the same source object create duplicate rows
        // rather than finding an earlier copy.
        LDBTradeAlert realmObject = realm.createObject(LDBTradeAlert.class);
        // Maps the source object to its new proxy before any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setTradeAlertId(newObject.getTradeAlertId());
        realmObject.setAlertDate(newObject.getAlertDate());
        realmObject.setListingEndDate(newObject.getListingEndDate());
        realmObject.setBidId(newObject.getBidId());
        realmObject.setListingId(newObject.getListingId());
        // A null bidCards or listingCards on the source is stored as "", as the JSON paths do.
        realmObject.setBidCards(newObject.getBidCards() != null ? newObject.getBidCards() : "");
        realmObject.setListingCards(newObject.getListingCards() != null ? newObject.getListingCards() : "");
        return realmObject;
    }

    /**
     * Overwrites all seven fields of an existing managed object in place and adds no row.
     */
    static LDBTradeAlert update(Realm realm, LDBTradeAlert realmObject, LDBTradeAlert newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTradeAlertId(newObject.getTradeAlertId());
        realmObject.setAlertDate(newObject.getAlertDate());
        realmObject.setListingEndDate(newObject.getListingEndDate());
        realmObject.setBidId(newObject.getBidId());
        realmObject.setListingId(newObject.getListingId());
        realmObject.setBidCards(newObject.getBidCards() != null ? newObject.getBidCards() : "");
        realmObject.setListingCards(newObject.getListingCards() != null ? newObject.getListingCards() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns early, so the getters below, which each call
        // realm.checkIfValid, are not reached for it.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output looks like "LDBTradeAlert =
        // [{tradeAlertId:3},{alertDate:0},...,{listingCards:}]", where an empty string prints as
        // nothing after the colon.
        StringBuilder stringBuilder = new StringBuilder("LDBTradeAlert = [");
        stringBuilder.append("{tradeAlertId:");
        stringBuilder.append(getTradeAlertId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alertDate:");
        stringBuilder.append(getAlertDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{listingEndDate:");
        stringBuilder.append(getListingEndDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bidId:");
        stringBuilder.append(getBidId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{listingId:");
        stringBuilder.append(getListingId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bidCards:");
        stringBuilder.append(getBidCards());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{listingCards:");
        stringBuilder.append(getListingCards());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Only location data is hashed, matching equals, so changing a field does not change the
        // hash.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high and low halves. Row 5
        // contributes 5, and row 2^32 + 5 contributes 1 XOR 5 = 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means an object of another class is never equal to this proxy, even
        // if it holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        LDBTradeAlertRealmProxy aLDBTradeAlert = (LDBTradeAlertRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBTradeAlert.realm.getPath();
        // Path, then table name, then row index must all match. Two distinct rows holding
        // identical data are never equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBTradeAlert.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after the path and table checks have shown both objects
        // refer to the same table.
        if (row.getIndex() != aLDBTradeAlert.row.getIndex()) return false;

        return true;
    }

}
