/*
 * Maps the LDBCardModelAttributes model onto a Realm table with eight string columns and one link
 * column to the LDBCardModel table. Setup runs in two static steps. initTable creates the table,
 * and the linked table too if it is absent. validateTable checks the stored schema and fills the
 * static column indices that every accessor reads, so it must run before any instance getter or
 * setter. New rows are filled from a JSONObject, a streaming JsonReader or a copied object; all
 * three turn a null string into an empty string and build the linked card through
 * LDBCardModelRealmProxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes;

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
 * Proxy bound to one table row. The row and realm fields are not declared here, so they come from
 * the superclass chain, and each overridden accessor reads or writes that row by a column index.
 */
public class LDBCardModelAttributesRealmProxy extends LDBCardModelAttributes implements RealmObjectProxy {

    /**
     * Column names in the same order initTable adds the columns; validateTable walks this list to
     * find each column's index.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Like the other INDEX_ fields, this holds a column position that only validateTable assigns;
     * before that it keeps the default 0, which would make accessors address the first column.
     */
    private static long INDEX_UPGRADE_COST;
    /**
     * Name-to-index map built by validateTable; it stays null until that has run.
     */
    private static Map<String, Long> columnIndices;
    private static long INDEX_ICARDMODEL;
    private static long INDEX_POTD_GAMECODE;
    private static long INDEX_TEAM_COLLECTION_ID;
    private static long INDEX_ASSETS;
    private static long INDEX_POSITION;
    private static long INDEX_STATS_PERSONAL;
    private static long INDEX_STATS_BIO;
    private static long INDEX_NAME;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("assets");
        fieldNames.add("position");
        fieldNames.add("stats_bio");
        fieldNames.add("upgrade_cost");
        fieldNames.add("stats_personal");
        fieldNames.add("team_collection_id");
        fieldNames.add("potd_gamecode");
        fieldNames.add("iCardModel");
        // Wrapped as unmodifiable so callers of getFieldNames cannot change the list validateTable
        // relies on.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getName() {
        // Each string accessor calls realm.checkIfValid() before touching the row, so no read or
        // write goes through a realm that fails that check.
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        // Writes straight to the stored row; nothing here maps null to an empty string, unlike the
        // import and copy paths below.
        row.setString(INDEX_NAME, value);
    }

    @Override
    public String getAssets() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ASSETS);
    }

    @Override
    public void setAssets(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ASSETS, value);
    }

    @Override
    public String getPosition() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_POSITION);
    }

    @Override
    public void setPosition(String value) {
        realm.checkIfValid();
        row.setString(INDEX_POSITION, value);
    }

    @Override
    public String getStats_bio() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_STATS_BIO);
    }

    @Override
    public void setStats_bio(String value) {
        realm.checkIfValid();
        row.setString(INDEX_STATS_BIO, value);
    }

    @Override
    public String getUpgrade_cost() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_UPGRADE_COST);
    }

    @Override
    public void setUpgrade_cost(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UPGRADE_COST, value);
    }

    @Override
    public String getStats_personal() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_STATS_PERSONAL);
    }

    @Override
    public void setStats_personal(String value) {
        realm.checkIfValid();
        row.setString(INDEX_STATS_PERSONAL, value);
    }

    @Override
    public String getTeam_collection_id() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TEAM_COLLECTION_ID);
    }

    @Override
    public void setTeam_collection_id(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEAM_COLLECTION_ID, value);
    }

    @Override
    public String getPotd_gamecode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_POTD_GAMECODE);
    }

    @Override
    public void setPotd_gamecode(String value) {
        realm.checkIfValid();
        row.setString(INDEX_POTD_GAMECODE, value);
    }

    /**
     * Returns null when the link column is empty; otherwise it asks the realm for the LDBCardModel
     * at the stored target row index.
     */
    @Override
    public LDBCardModel getiCardModel() {
        if (row.isNullLink(INDEX_ICARDMODEL))
            return null;
        return (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) realm.get(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class, row.getLink(INDEX_ICARDMODEL));
    }

    /**
     * A null argument clears the link instead of storing a row index.
     */
    @Override
    public void setiCardModel(LDBCardModel value) {
        if (value == null) {
            row.nullifyLink(INDEX_ICARDMODEL);
            return;
        }
        // Stores only the target's row index, so the argument must already be a proxy with a row
        // in the linked table.
        row.setLink(INDEX_ICARDMODEL, value.row.getIndex());
    }

    /**
     * Creates the table on first use and returns the existing one otherwise. When the table is
     * new, the eight string columns are added in FIELD_NAMES order, then the link column.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardModelAttributes")) {
            Table table = transaction.getTable("class_LDBCardModelAttributes");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "assets");
            table.addColumn(ColumnType.STRING, "position");
            table.addColumn(ColumnType.STRING, "stats_bio");
            table.addColumn(ColumnType.STRING, "upgrade_cost");
            table.addColumn(ColumnType.STRING, "stats_personal");
            table.addColumn(ColumnType.STRING, "team_collection_id");
            table.addColumn(ColumnType.STRING, "potd_gamecode");
            // The link column needs its target table to exist, so LDBCardModel's table is created
            // first when missing.
            if (!transaction.hasTable("class_LDBCardModel"))
                LDBCardModelRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK, "iCardModel", transaction.getTable("class_LDBCardModel"));
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without checking its columns; validateTable does that
        // check.
        return transaction.getTable("class_LDBCardModelAttributes");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch between the stored table and this
     * class. Along the way it sets columnIndices and every INDEX_ field, so the accessors work
     * only after this has run.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardModelAttributes"))
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBCardModelAttributes class is missing from the schema for this Realm.");
        Table table = transaction.getTable("class_LDBCardModelAttributes");
        final long columnCount = table.getColumnCount();
        // Exactly nine columns are expected: eight strings plus the link. A table with only the
        // eight string columns fails here with "expected 9 but was 8".
        if (columnCount != 9)
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + columnCount);
        // Snapshot of stored column name to type, used by the per-field type checks below.
        Map<String,ColumnType> columnTypes = new HashMap<String,ColumnType>();
        for (long i = 0; i < columnCount; i++) 
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex yields -1 for an absent name, which is turned into a migration error
        // naming that field.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1)
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBCardModelAttributes");
            columnIndices.put(fieldName, index);
        }
        // Indices come from the stored table, not from FIELD_NAMES order. If the columns are
        // stored in initTable order, name is 0 and iCardModel is 8.
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_ASSETS = table.getColumnIndex("assets");
        INDEX_POSITION = table.getColumnIndex("position");
        INDEX_STATS_BIO = table.getColumnIndex("stats_bio");
        INDEX_UPGRADE_COST = table.getColumnIndex("upgrade_cost");
        INDEX_STATS_PERSONAL = table.getColumnIndex("stats_personal");
        INDEX_TEAM_COLLECTION_ID = table.getColumnIndex("team_collection_id");
        INDEX_POTD_GAMECODE = table.getColumnIndex("potd_gamecode");
        INDEX_ICARDMODEL = table.getColumnIndex("iCardModel");

        // The type checks run after the indices are assigned, so a type mismatch throws with the
        // INDEX_ fields already updated.
        if (!columnTypes.containsKey("name"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        if (columnTypes.get("name") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        if (!columnTypes.containsKey("assets"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'assets'");
        if (columnTypes.get("assets") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'assets'");
        if (!columnTypes.containsKey("position"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'position'");
        if (columnTypes.get("position") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'position'");
        if (!columnTypes.containsKey("stats_bio"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stats_bio'");
        if (columnTypes.get("stats_bio") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stats_bio'");
        if (!columnTypes.containsKey("upgrade_cost"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'upgrade_cost'");
        if (columnTypes.get("upgrade_cost") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'upgrade_cost'");
        if (!columnTypes.containsKey("stats_personal"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stats_personal'");
        if (columnTypes.get("stats_personal") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stats_personal'");
        if (!columnTypes.containsKey("team_collection_id"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'team_collection_id'");
        if (columnTypes.get("team_collection_id") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'team_collection_id'");
        if (!columnTypes.containsKey("potd_gamecode"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'potd_gamecode'");
        if (columnTypes.get("potd_gamecode") != ColumnType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'potd_gamecode'");
        if (!columnTypes.containsKey("iCardModel"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'iCardModel'");
        if (columnTypes.get("iCardModel") != ColumnType.LINK)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCardModel' for field 'iCardModel'");
        // The link target table must exist before its schema can be compared.
        if (!transaction.hasTable("class_LDBCardModel"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCardModel' for field 'iCardModel'");
        Table table_1 = transaction.getTable("class_LDBCardModel");
        // Compares the schema of the table the link column points to with the current
        // class_LDBCardModel table.
        if (!table.getLinkTarget(INDEX_ICARDMODEL).hasSameSchema(table_1))
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'iCardModel': '" + table.getLinkTarget(INDEX_ICARDMODEL).getName() + "' expected - was '" + table_1.getName() + "'");
    }

    /**
     * Fixed table name, shared by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_LDBCardModelAttributes";
    }

    /**
     * Returns the unmodifiable list from the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row; update is passed only to the nested LDBCardModel import. Keys
     * missing from the JSON leave that column at the new row's default. For {"name": null,
     * "assets": "x"}, name becomes "", assets becomes "x", and the other six string columns are
     * not written.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes obj = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes.class);
        if (json.has("name")) {
            // A JSON null is stored as an empty string, not as null.
            if (json.isNull("name")) { obj.setName("");
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("assets")) {
            if (json.isNull("assets")) { obj.setAssets("");
            } else {
                obj.setAssets((String) json.getString("assets"));
            }
        }
        if (json.has("position")) {
            if (json.isNull("position")) { obj.setPosition("");
            } else {
                obj.setPosition((String) json.getString("position"));
            }
        }
        if (json.has("stats_bio")) {
            if (json.isNull("stats_bio")) { obj.setStats_bio("");
            } else {
                obj.setStats_bio((String) json.getString("stats_bio"));
            }
        }
        if (json.has("upgrade_cost")) {
            if (json.isNull("upgrade_cost")) { obj.setUpgrade_cost("");
            } else {
                obj.setUpgrade_cost((String) json.getString("upgrade_cost"));
            }
        }
        if (json.has("stats_personal")) {
            if (json.isNull("stats_personal")) { obj.setStats_personal("");
            } else {
                obj.setStats_personal((String) json.getString("stats_personal"));
            }
        }
        if (json.has("team_collection_id")) {
            if (json.isNull("team_collection_id")) { obj.setTeam_collection_id("");
            } else {
                obj.setTeam_collection_id((String) json.getString("team_collection_id"));
            }
        }
        if (json.has("potd_gamecode")) {
            if (json.isNull("potd_gamecode")) { obj.setPotd_gamecode("");
            } else {
                obj.setPotd_gamecode((String) json.getString("potd_gamecode"));
            }
        }
        // org.json's isNull is true both for an explicit null and for a missing key, so in either
        // case no link is set.
        if (!json.isNull("iCardModel")) {
            // The nested object is imported by LDBCardModelRealmProxy with the same update flag,
            // and the returned object is then linked.
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel iCardModelObj = LDBCardModelRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("iCardModel"), update);
            obj.setiCardModel(iCardModelObj);
        }
        return obj;
    }

    /**
     * Creates a new row, then reads exactly one JSON object from the reader. Unknown keys are
     * skipped, and null strings are stored as empty strings.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes obj = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes.class);
        // The reader must be positioned at the start of an object; endObject below consumes its
        // closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed before moving on, or the next nextName call
                    // would fail.
                    reader.skipValue();
                    obj.setName("");
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("assets")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAssets("");
                } else {
                    obj.setAssets((String) reader.nextString());
                }
            } else if (name.equals("position")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPosition("");
                } else {
                    obj.setPosition((String) reader.nextString());
                }
            } else if (name.equals("stats_bio")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStats_bio("");
                } else {
                    obj.setStats_bio((String) reader.nextString());
                }
            } else if (name.equals("upgrade_cost")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUpgrade_cost("");
                } else {
                    obj.setUpgrade_cost((String) reader.nextString());
                }
            } else if (name.equals("stats_personal")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStats_personal("");
                } else {
                    obj.setStats_personal((String) reader.nextString());
                }
            } else if (name.equals("team_collection_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTeam_collection_id("");
                } else {
                    obj.setTeam_collection_id((String) reader.nextString());
                }
            } else if (name.equals("potd_gamecode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPotd_gamecode("");
                } else {
                    obj.setPotd_gamecode((String) reader.nextString());
                }
            } else if (name.equals("iCardModel")) {
                // The nested object is read from the current reader position by
                // LDBCardModelRealmProxy, which must consume all of it; a null token is skipped
                // and the link stays unset.
                if (reader.peek() != JsonToken.NULL) obj.setiCardModel(LDBCardModelRealmProxy.createUsingJsonStream(realm, reader));
                else
                    reader.skipValue();
            } else {
                // Values of unrecognised keys are skipped whole, nested ones included, so the loop
                // stays aligned on names.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the argument unchanged when it already belongs to a realm with the same path as the
     * target; otherwise it copies it into a new row.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes copyOrUpdate(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field from newObject, turning null strings into "". The
     * cache maps source objects to their copies, so linked objects reached again during the same
     * copy are reused rather than duplicated.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes copy(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes realmObject = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes.class);
        // Registered before the link is copied, so any later cache lookup for this source during
        // the copy finds the new row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setName(((newObject.getName() != null) ? newObject.getName() : ""));
        realmObject.setAssets(((newObject.getAssets() != null) ? newObject.getAssets() : ""));
        realmObject.setPosition(((newObject.getPosition() != null) ? newObject.getPosition() : ""));
        realmObject.setStats_bio(((newObject.getStats_bio() != null) ? newObject.getStats_bio() : ""));
        realmObject.setUpgrade_cost(((newObject.getUpgrade_cost() != null) ? newObject.getUpgrade_cost() : ""));
        realmObject.setStats_personal(((newObject.getStats_personal() != null) ? newObject.getStats_personal() : ""));
        realmObject.setTeam_collection_id(((newObject.getTeam_collection_id() != null) ? newObject.getTeam_collection_id() : ""));
        realmObject.setPotd_gamecode(((newObject.getPotd_gamecode() != null) ? newObject.getPotd_gamecode() : ""));
        // A null link in the source leaves the new row's link unset.
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel icardmodelObj = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) newObject.getiCardModel();
        if (icardmodelObj != null) {
            // Cache hit means this card was already copied in this pass. For example, two
            // attributes sharing one card produce a single copied card when they share one cache.
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel cache_iCardModel = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) cache.get(icardmodelObj);
            if (cache_iCardModel != null) {
                realmObject.setiCardModel(cache_iCardModel);
            } else {
                // On a cache miss the card goes through LDBCardModelRealmProxy.copyOrUpdate, which
                // may return it as-is if it already lives in this realm.
                realmObject.setiCardModel(LDBCardModelRealmProxy.copyOrUpdate(realm, (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) icardmodelObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every column of an existing row from newObject, with "" for null strings; unlike
     * copy, it creates no row and does not add to the cache.
     */
    static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes update(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes realmObject, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setName(((newObject.getName() != null) ? newObject.getName() : ""));
        realmObject.setAssets(((newObject.getAssets() != null) ? newObject.getAssets() : ""));
        realmObject.setPosition(((newObject.getPosition() != null) ? newObject.getPosition() : ""));
        realmObject.setStats_bio(((newObject.getStats_bio() != null) ? newObject.getStats_bio() : ""));
        realmObject.setUpgrade_cost(((newObject.getUpgrade_cost() != null) ? newObject.getUpgrade_cost() : ""));
        realmObject.setStats_personal(((newObject.getStats_personal() != null) ? newObject.getStats_personal() : ""));
        realmObject.setTeam_collection_id(((newObject.getTeam_collection_id() != null) ? newObject.getTeam_collection_id() : ""));
        realmObject.setPotd_gamecode(((newObject.getPotd_gamecode() != null) ? newObject.getPotd_gamecode() : ""));
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel icardmodelObj = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) newObject.getiCardModel();
        if (icardmodelObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel cache_iCardModel = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) cache.get(icardmodelObj);
            if (cache_iCardModel != null) {
                realmObject.setiCardModel(cache_iCardModel);
            } else {
                // Nested cards are always processed with update set to true here.
                realmObject.setiCardModel(LDBCardModelRealmProxy.copyOrUpdate(realm, (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel) icardmodelObj, true, cache));
            }
        } else {
            // A null link in the source clears the existing link rather than keeping the old one.
            realmObject.setiCardModel(null);
        }
        return realmObject;
    }

    /**
     * Prints each field as {name:value}; a null string appears as "null" through StringBuilder.
     */
    @Override 
    public String toString() {
        // Guards against reading a row whose object is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LDBCardModelAttributes = [");
        stringBuilder.append("{");
        stringBuilder.append("name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("assets:");
        stringBuilder.append(getAssets());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("position:");
        stringBuilder.append(getPosition());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("stats_bio:");
        stringBuilder.append(getStats_bio());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("upgrade_cost:");
        stringBuilder.append(getUpgrade_cost());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("stats_personal:");
        stringBuilder.append(getStats_personal());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("team_collection_id:");
        stringBuilder.append(getTeam_collection_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("potd_gamecode:");
        stringBuilder.append(getPotd_gamecode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("iCardModel:");
        // Only the presence of the link is shown, so printing does not walk into the linked
        // object.
        stringBuilder.append(getiCardModel() != null ? "LDBCardModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from the realm path, table name and row index, the same three values equals compares,
     * so equal proxies hash alike.
     */
    @Override 
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();
        
        // Standard 17/31 mixing: for a row index of 5 the last step adds (int)(5 ^ 0) = 5 to 31
        // times the running result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are of the same class, in realms with the same path, in
     * tables with the same name and at the same row index.
     */
    @Override 
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison rejects subclasses and plain model objects, even ones holding the
        // same values.
        if (o == null || getClass() != o.getClass()) return false;

        LDBCardModelAttributesRealmProxy aLDBCardModelAttributes = (LDBCardModelAttributesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBCardModelAttributes.realm.getPath();
        // Null-tolerant comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBCardModelAttributes.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // After the path and table name match, the row index alone decides equality.
        if (row.getIndex() != aLDBCardModelAttributes.row.getIndex()) return false;

        return true;
    }

}
