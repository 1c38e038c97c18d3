/*
 * Maps LDBPackAttributes objects onto a Realm table named "class_LDBPackAttributes" with seven
 * string columns, and each getter or setter reads or writes one column of the object's current row
 * by a cached column index. Those static index fields are filled only by validateTable, so it must
 * run against the stored schema before any accessor is used; until then every index is zero and
 * all accessors would hit column 0. initTable creates the table with columns in the same order as
 * FIELD_NAMES. The JSON readers and copy/update all create or fill an object and write "" wherever
 * the source holds null. Identity in equals and hashCode comes from realm path, table name and row
 * index, not from field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackAttributes;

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
 * Proxy subclass whose accessors go through the inherited realm and row instead of plain fields,
 * so reads and writes act on stored data.
 */
public class LDBPackAttributesRealmProxy extends LDBPackAttributes
    implements RealmObjectProxy {

    /**
     * Column position of "name" in the table; this and the six index fields below stay 0 until
     * validateTable assigns them.
     */
    private static long INDEX_NAME;
    private static long INDEX_PACKIMAGE;
    private static long INDEX_PACKBACKIMAGE;
    private static long INDEX_PACKPEELIMAGE;
    private static long INDEX_PACKFRONTIMAGE;
    private static long INDEX_PACKBACKTOP;
    private static long INDEX_PACKFRONTTOP;
    /**
     * Field name to column position, built by validateTable; getColumnIndices returns null if
     * validateTable has not run yet.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Order matches the column order used in initTable; the list is wrapped as unmodifiable, so a
     * caller of getFieldNames that tries to add or remove gets UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("packImage");
        fieldNames.add("packBackImage");
        fieldNames.add("packPeelImage");
        fieldNames.add("packFrontImage");
        fieldNames.add("packBackTop");
        fieldNames.add("packFrontTop");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getName() {
        // Every accessor first calls realm.checkIfValid(), so if that check throws, the row is
        // never touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        // Writes the value straight to the row with no null handling here, unlike the JSON and
        // copy paths, which substitute "" for null before calling a setter.
        row.setString(INDEX_NAME, (String) value);
    }

    @Override
    public String getPackImage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKIMAGE);
    }

    @Override
    public void setPackImage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKIMAGE, (String) value);
    }

    @Override
    public String getPackBackImage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKBACKIMAGE);
    }

    @Override
    public void setPackBackImage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKBACKIMAGE, (String) value);
    }

    @Override
    public String getPackPeelImage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKPEELIMAGE);
    }

    @Override
    public void setPackPeelImage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKPEELIMAGE, (String) value);
    }

    @Override
    public String getPackFrontImage() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKFRONTIMAGE);
    }

    @Override
    public void setPackFrontImage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKFRONTIMAGE, (String) value);
    }

    @Override
    public String getPackBackTop() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKBACKTOP);
    }

    @Override
    public void setPackBackTop(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKBACKTOP, (String) value);
    }

    @Override
    public String getPackFrontTop() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PACKFRONTTOP);
    }

    @Override
    public void setPackFrontTop(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PACKFRONTTOP, (String) value);
    }

    /**
     * Creates the table and its seven string columns only when it is absent; an existing table is
     * returned as is with no column check, which is left to validateTable. On a first run the
     * columns receive positions 0 to 6 in FIELD_NAMES order.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_LDBPackAttributes")) {
            Table table = transaction.getTable("class_LDBPackAttributes");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "packImage");
            table.addColumn(ColumnType.STRING, "packBackImage");
            table.addColumn(ColumnType.STRING, "packPeelImage");
            table.addColumn(ColumnType.STRING, "packFrontImage");
            table.addColumn(ColumnType.STRING, "packBackTop");
            table.addColumn(ColumnType.STRING, "packFrontTop");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_LDBPackAttributes");
    }

    /**
     * Confirms the stored table matches this class, throwing RealmMigrationNeededException with
     * the realm path at the first mismatch: the table must exist, have exactly seven columns,
     * contain every field name, and hold only STRING columns. As a side effect it fills
     * columnIndices and the static INDEX_ fields that all accessors rely on.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBPackAttributes")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBPackAttributes class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBPackAttributes");
        // The count must be exactly 7, so a table holding the seven expected columns plus one more
        // (8 columns) still fails here.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads the names and types of columns 0 to 6; this stays in range because the count was
        // just checked to be exactly 7.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A fresh map is assigned on every call, and it is assigned before the loop, so a missing
        // field throws after only the fields found before it have been added.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an unknown name; e.g. a table whose column is called
            // "title" instead of "name" throws "Field 'name' not found for type
            // LDBPackAttributes".
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBPackAttributes");
            }
            columnIndices.put(fieldName, index);
        }
        // Assigned only after the loop has confirmed every name exists, so none of these indices
        // is -1.
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_PACKIMAGE = table.getColumnIndex("packImage");
        INDEX_PACKBACKIMAGE = table.getColumnIndex("packBackImage");
        INDEX_PACKPEELIMAGE = table.getColumnIndex("packPeelImage");
        INDEX_PACKFRONTIMAGE = table.getColumnIndex("packFrontImage");
        INDEX_PACKBACKTOP = table.getColumnIndex("packBackTop");
        INDEX_PACKFRONTTOP = table.getColumnIndex("packFrontTop");

        // Each field must be STRING; for instance a "name" column stored as an integer type throws
        // "Invalid type 'String' for field 'name'".
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        } else if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("packImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packImage'");
        } else if (columnTypes.get("packImage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packImage'");
        }
        if (!columnTypes.containsKey("packBackImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packBackImage'");
        } else if (columnTypes.get("packBackImage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packBackImage'");
        }
        if (!columnTypes.containsKey("packPeelImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packPeelImage'");
        } else if (columnTypes.get("packPeelImage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packPeelImage'");
        }
        if (!columnTypes.containsKey("packFrontImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packFrontImage'");
        } else if (columnTypes.get("packFrontImage") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packFrontImage'");
        }
        if (!columnTypes.containsKey("packBackTop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packBackTop'");
        } else if (columnTypes.get("packBackTop") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packBackTop'");
        }
        if (!columnTypes.containsKey("packFrontTop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packFrontTop'");
        } else if (columnTypes.get("packFrontTop") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'packFrontTop'");
        }
    }

    /**
     * Name under which this class's table is created and looked up in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_LDBPackAttributes";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the shared map itself, which is not wrapped as unmodifiable, so changes made by a
     * caller affect later lookups.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always starts from a newly created object, then copies each of the seven keys found in the
     * JSON. A key that is absent leaves that column as the new row holds it, and a JSON null is
     * stored as "". Example: {"name": null, "packImage": "a.png"} gives name "", packImage
     * "a.png", and the other five columns untouched.
     */
    public static LDBPackAttributes createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LDBPackAttributes obj = realm.createObject(LDBPackAttributes.class);
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                // org.json's getString also turns non-string values into text, so a number such as
                // 12 is stored as "12".
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("packImage")) {
            if (json.isNull("packImage")) {
                obj.setPackImage("");
            } else {
                obj.setPackImage((String) json.getString("packImage"));
            }
        }
        if (json.has("packBackImage")) {
            if (json.isNull("packBackImage")) {
                obj.setPackBackImage("");
            } else {
                obj.setPackBackImage((String) json.getString("packBackImage"));
            }
        }
        if (json.has("packPeelImage")) {
            if (json.isNull("packPeelImage")) {
                obj.setPackPeelImage("");
            } else {
                obj.setPackPeelImage((String) json.getString("packPeelImage"));
            }
        }
        if (json.has("packFrontImage")) {
            if (json.isNull("packFrontImage")) {
                obj.setPackFrontImage("");
            } else {
                obj.setPackFrontImage((String) json.getString("packFrontImage"));
            }
        }
        if (json.has("packBackTop")) {
            if (json.isNull("packBackTop")) {
                obj.setPackBackTop("");
            } else {
                obj.setPackBackTop((String) json.getString("packBackTop"));
            }
        }
        if (json.has("packFrontTop")) {
            if (json.isNull("packFrontTop")) {
                obj.setPackFrontTop("");
            } else {
                obj.setPackFrontTop((String) json.getString("packFrontTop"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created object. The reader must be
     * positioned at the start of that object and is left just past its closing brace. Keys are
     * handled in any order, and a key that appears twice ends with its last value.
     */
    public static LDBPackAttributes createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LDBPackAttributes obj = realm.createObject(LDBPackAttributes.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setName("");
                    // Consumes the null token after storing ""; without it the next nextName call
                    // would find a value instead of a name and fail.
                    reader.skipValue();
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("packImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackImage("");
                    reader.skipValue();
                } else {
                    obj.setPackImage((String) reader.nextString());
                }
            } else if (name.equals("packBackImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackBackImage("");
                    reader.skipValue();
                } else {
                    obj.setPackBackImage((String) reader.nextString());
                }
            } else if (name.equals("packPeelImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackPeelImage("");
                    reader.skipValue();
                } else {
                    obj.setPackPeelImage((String) reader.nextString());
                }
            } else if (name.equals("packFrontImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackFrontImage("");
                    reader.skipValue();
                } else {
                    obj.setPackFrontImage((String) reader.nextString());
                }
            } else if (name.equals("packBackTop")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackBackTop("");
                    reader.skipValue();
                } else {
                    obj.setPackBackTop((String) reader.nextString());
                }
            } else if (name.equals("packFrontTop")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPackFrontTop("");
                    reader.skipValue();
                } else {
                    obj.setPackFrontTop((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped, including whole nested objects or arrays, so extra
                // JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already attached to a realm with the same path is returned unchanged. An unmanaged
     * object (realm is null) or one from a realm at a different path is copied into this realm as
     * a new object.
     */
    public static LDBPackAttributes copyOrUpdate(Realm realm, LDBPackAttributes object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new stored object and records source to copy in the cache before filling fields,
     * then copies all seven values with null turned into "". Example: a source with packBackTop
     * null and name "Gold" yields name "Gold", packBackTop "".
     */
    public static LDBPackAttributes copy(Realm realm, LDBPackAttributes newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LDBPackAttributes realmObject = realm.createObject(LDBPackAttributes.class);
        cache.put(newObject, (RealmObjectProxy)realmObject);
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPackImage(newObject.getPackImage() != null ? newObject.getPackImage() : "");
        realmObject.setPackBackImage(newObject.getPackBackImage() != null ? newObject.getPackBackImage() : "");
        realmObject.setPackPeelImage(newObject.getPackPeelImage() != null ? newObject.getPackPeelImage() : "");
        realmObject.setPackFrontImage(newObject.getPackFrontImage() != null ? newObject.getPackFrontImage() : "");
        realmObject.setPackBackTop(newObject.getPackBackTop() != null ? newObject.getPackBackTop() : "");
        realmObject.setPackFrontTop(newObject.getPackFrontTop() != null ? newObject.getPackFrontTop() : "");
        return realmObject;
    }

    /**
     * Overwrites all seven fields of an existing stored object with the source's values, writing
     * "" for each null, so no field keeps its old value.
     */
    static LDBPackAttributes update(Realm realm, LDBPackAttributes realmObject, LDBPackAttributes newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setPackImage(newObject.getPackImage() != null ? newObject.getPackImage() : "");
        realmObject.setPackBackImage(newObject.getPackBackImage() != null ? newObject.getPackBackImage() : "");
        realmObject.setPackPeelImage(newObject.getPackPeelImage() != null ? newObject.getPackPeelImage() : "");
        realmObject.setPackFrontImage(newObject.getPackFrontImage() != null ? newObject.getPackFrontImage() : "");
        realmObject.setPackBackTop(newObject.getPackBackTop() != null ? newObject.getPackBackTop() : "");
        realmObject.setPackFrontTop(newObject.getPackFrontTop() != null ? newObject.getPackFrontTop() : "");
        return realmObject;
    }

    @Override
     public String toString() {
        // For an invalid object it returns the fixed text without reading the row. Otherwise the
        // output looks like LDBPackAttributes = [{name:Gold},{packImage:a.png},...] with the seven
        // fields in FIELD_NAMES order.
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("LDBPackAttributes = [");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packImage:");
        stringBuilder.append(getPackImage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packBackImage:");
        stringBuilder.append(getPackBackImage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packPeelImage:");
        stringBuilder.append(getPackPeelImage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packFrontImage:");
        stringBuilder.append(getPackFrontImage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packBackTop:");
        stringBuilder.append(getPackBackTop());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packFrontTop:");
        stringBuilder.append(getPackFrontTop());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines realm path, table name and row index with the usual 17/31 scheme, so two proxies on
     * the same row hash alike whatever their field values. The long row index is folded into an
     * int by XORing its high and low 32 bits; for row 5 that is simply 5.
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

    /**
     * Two proxies are equal when they share the exact class, realm path, table name and row index;
     * two different rows with identical field values are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared exactly, so a plain LDBPackAttributes that is not a proxy never
        // equals a proxy, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        LDBPackAttributesRealmProxy aLDBPackAttributes = (LDBPackAttributesRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aLDBPackAttributes.realm.getPath();
        // Treats two null paths as matching, and a null on only one side as a mismatch.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBPackAttributes.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last check: same realm and table but a different row index means a different stored
        // object.
        if (row.getIndex() != aLDBPackAttributes.row.getIndex()) return false;

        return true;
    }

}
