/*
 * Maps the card-model data fields onto a Realm table named "class_LDBCardModel" by subclassing
 * LDBCardModel, so that each getter and setter reads or writes a column of the inherited row
 * through the inherited realm. The static side first builds the table with initTable, then checks
 * it with validateTable. Only validateTable fills the static column indexes that every accessor
 * uses, so it has to run before any proxy instance is read or written. The JSON import methods and
 * copyOrUpdate/copy/update move values from JSON or from plain objects into managed rows. For the
 * linked LDBCollection and LDBCardModelAttributes objects they call those classes' proxies.
 * Equality and hashing go by realm path, table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;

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
 * Managed form of LDBCardModel: it holds no field values of its own, and every property lives in
 * the row that the inherited row field points at.
 */
public class LDBCardModelRealmProxy extends com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel
    implements RealmObjectProxy {

    /**
     * Column positions in the table for each field. They stay 0 until validateTable assigns them
     * from the real table, and the accessors use them without any further lookup.
     */
    private static long INDEX_CARDMODELID;
    private static long INDEX_COLLECTIONID;
    private static long INDEX_COLLECTIONCARDID;
    private static long INDEX_MAXLEVEL;
    private static long INDEX_BOOKMARKED;
    private static long INDEX_COLLECTION;
    private static long INDEX_TEAMCOLLECTION;
    /**
     * Column index of the attributes link, which points into the LDBCardModelAttributes table
     * rather than the LDBCollection table used by the two links above it.
     */
    private static long INDEX_ATTRIBUTES;
    /**
     * Field name to column index, rebuilt by every validateTable call. It stays null before the
     * first call, and getColumnIndices hands out this map itself.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Field names in the same order in which initTable adds the columns; validateTable walks this
     * list to make sure each one exists.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("cardModelId");
        fieldNames.add("collectionId");
        fieldNames.add("collectionCardId");
        fieldNames.add("maxLevel");
        fieldNames.add("bookmarked");
        fieldNames.add("collection");
        fieldNames.add("teamCollection");
        fieldNames.add("attributes");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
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
    public int getCollectionId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_COLLECTIONID);
    }

    @Override
    public void setCollectionId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_COLLECTIONID, value);
    }

    @Override
    public int getCollectionCardId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_COLLECTIONCARDID);
    }

    @Override
    public void setCollectionCardId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_COLLECTIONCARDID, value);
    }

    @Override
    public int getMaxLevel() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_MAXLEVEL);
    }

    @Override
    public void setMaxLevel(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_MAXLEVEL, value);
    }

    @Override
    public boolean isBookmarked() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_BOOKMARKED);
    }

    @Override
    public void setBookmarked(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_BOOKMARKED, value);
    }

    @Override
    public com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection getCollection() {
        if (row.isNullLink(INDEX_COLLECTION)) {
            return null;
        }
        return realm.get(com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection.class, row.getLink(INDEX_COLLECTION));
    }

    @Override
    public void setCollection(com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection value) {
        if (value == null) {
            row.nullifyLink(INDEX_COLLECTION);
            return;
        }
        row.setLink(INDEX_COLLECTION, value.row.getIndex());
    }

    @Override
    public com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection getTeamCollection() {
        if (row.isNullLink(INDEX_TEAMCOLLECTION)) {
            return null;
        }
        return realm.get(com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection.class, row.getLink(INDEX_TEAMCOLLECTION));
    }

    @Override
    public void setTeamCollection(com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection value) {
        if (value == null) {
            row.nullifyLink(INDEX_TEAMCOLLECTION);
            return;
        }
        row.setLink(INDEX_TEAMCOLLECTION, value.row.getIndex());
    }

    @Override
    public com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes getAttributes() {
        if (row.isNullLink(INDEX_ATTRIBUTES)) {
            return null;
        }
        return realm.get(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes.class, row.getLink(INDEX_ATTRIBUTES));
    }

    @Override
    public void setAttributes(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes value) {
        if (value == null) {
            row.nullifyLink(INDEX_ATTRIBUTES);
            return;
        }
        row.setLink(INDEX_ATTRIBUTES, value.row.getIndex());
    }

    /**
     * Creates the table and its columns only when it does not exist yet. An existing table is
     * returned as it is, with no check of its columns; checking is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardModel")) {
            Table table = transaction.getTable("class_LDBCardModel");
            // Columns are added in the order of FIELD_NAMES, so in a freshly made table
            // cardModelId gets index 0 and attributes index 7.
            table.addColumn(ColumnType.INTEGER, "cardModelId");
            table.addColumn(ColumnType.INTEGER, "collectionId");
            table.addColumn(ColumnType.INTEGER, "collectionCardId");
            table.addColumn(ColumnType.INTEGER, "maxLevel");
            table.addColumn(ColumnType.BOOLEAN, "bookmarked");
            // A link column needs its target table, so the target proxy's initTable runs first
            // when that table is absent.
            if (!transaction.hasTable("class_LDBCollection")) {
                LDBCollectionRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "collection", transaction.getTable("class_LDBCollection"));
            if (!transaction.hasTable("class_LDBCollection")) {
                LDBCollectionRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "teamCollection", transaction.getTable("class_LDBCollection"));
            if (!transaction.hasTable("class_LDBCardModelAttributes")) {
                LDBCardModelAttributesRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "attributes", transaction.getTable("class_LDBCardModelAttributes"));
            // cardModelId gets a search index and becomes the primary key; the findFirstLong
            // lookups in createOrUpdateUsingJsonObject and copyOrUpdate search this column.
            table.addSearchIndex(table.getColumnIndex("cardModelId"));
            table.setPrimaryKey("cardModelId");
            return table;
        }
        return transaction.getTable("class_LDBCardModel");
    }

    /**
     * Compares the stored table with the expected schema and throws RealmMigrationNeededException
     * at the first difference. As a side effect it sets columnIndices and all the static column
     * indexes.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LDBCardModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LDBCardModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LDBCardModel");
        // The count must be exactly 8, so a table with an extra column fails here as well as one
        // with a missing column.
        if (table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        // Collects name and type for each of the 8 columns so the type checks below can look them
        // up by name.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for a name the table lacks, which stops validation with a
        // message naming that field.
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LDBCardModel");
            }
            columnIndices.put(fieldName, index);
        }
        // The indexes are assigned before the type checks because the getLinkTarget calls further
        // down need INDEX_COLLECTION, INDEX_TEAMCOLLECTION and INDEX_ATTRIBUTES.
        INDEX_CARDMODELID = table.getColumnIndex("cardModelId");
        INDEX_COLLECTIONID = table.getColumnIndex("collectionId");
        INDEX_COLLECTIONCARDID = table.getColumnIndex("collectionCardId");
        INDEX_MAXLEVEL = table.getColumnIndex("maxLevel");
        INDEX_BOOKMARKED = table.getColumnIndex("bookmarked");
        INDEX_COLLECTION = table.getColumnIndex("collection");
        INDEX_TEAMCOLLECTION = table.getColumnIndex("teamCollection");
        INDEX_ATTRIBUTES = table.getColumnIndex("attributes");

        if (!columnTypes.containsKey("cardModelId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cardModelId'");
        }
        if (columnTypes.get("cardModelId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'cardModelId'");
        }
        // The table's primary key must be the cardModelId column itself, not just any integer
        // column.
        if (table.getPrimaryKey() != table.getColumnIndex("cardModelId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'cardModelId'");
        }
        // The search index created in initTable must also be present.
        if (!table.hasSearchIndex(table.getColumnIndex("cardModelId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'cardModelId'");
        }
        if (!columnTypes.containsKey("collectionId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'collectionId'");
        }
        if (columnTypes.get("collectionId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'collectionId'");
        }
        if (!columnTypes.containsKey("collectionCardId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'collectionCardId'");
        }
        if (columnTypes.get("collectionCardId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'collectionCardId'");
        }
        if (!columnTypes.containsKey("maxLevel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'maxLevel'");
        }
        if (columnTypes.get("maxLevel") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'maxLevel'");
        }
        if (!columnTypes.containsKey("bookmarked")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bookmarked'");
        }
        if (columnTypes.get("bookmarked") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'bookmarked'");
        }
        if (!columnTypes.containsKey("collection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'collection'");
        }
        if (columnTypes.get("collection") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCollection' for field 'collection'");
        }
        // The link target must exist as a table, and its schema must match class_LDBCollection. A
        // link to some other table with a different layout fails, and the message shows both table
        // names.
        if (!transaction.hasTable("class_LDBCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCollection' for field 'collection'");
        }
        Table table_2 = transaction.getTable("class_LDBCollection");
        if (!table.getLinkTarget(INDEX_COLLECTION).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'collection': '" + table.getLinkTarget(INDEX_COLLECTION).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("teamCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'teamCollection'");
        }
        if (columnTypes.get("teamCollection") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCollection' for field 'teamCollection'");
        }
        // teamCollection is checked the same way as collection, against the same LDBCollection
        // table.
        if (!transaction.hasTable("class_LDBCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCollection' for field 'teamCollection'");
        }
        Table table_3 = transaction.getTable("class_LDBCollection");
        if (!table.getLinkTarget(INDEX_TEAMCOLLECTION).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'teamCollection': '" + table.getLinkTarget(INDEX_TEAMCOLLECTION).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("attributes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'attributes'");
        }
        if (columnTypes.get("attributes") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'LDBCardModelAttributes' for field 'attributes'");
        }
        // The attributes link is checked against class_LDBCardModelAttributes.
        if (!transaction.hasTable("class_LDBCardModelAttributes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_LDBCardModelAttributes' for field 'attributes'");
        }
        Table table_4 = transaction.getTable("class_LDBCardModelAttributes");
        if (!table.getLinkTarget(INDEX_ATTRIBUTES).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'attributes': '" + table.getLinkTarget(INDEX_ATTRIBUTES).getName() + "' expected - was '" + table_4.getName() + "'");
        }
    }

    /**
     * Same name that initTable and validateTable use for this class's table.
     */
    public static String getTableName() {
        return "class_LDBCardModel";
    }

    /**
     * Returns the unmodifiable list built in the static block; callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map that validateTable builds; it is null if validation has not run.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update set and a non-null cardModelId, the row with that key is reused; otherwise a new
     * object is created. Then each key that is present and non-null is written, and absent or null
     * keys leave the value as it was. For example, update=true and {"cardModelId":5,"maxLevel":3}
     * changes only maxLevel on row 5 if that row exists. Nested objects are created or updated
     * recursively with the same flag.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel obj = null;
        if (update) {
            Table table = realm.getTable(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for an explicit null and for a missing key, so
            // without an id no lookup happens and a new object is made.
            if (!json.isNull("cardModelId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("cardModelId"));
                if (rowIndex != -1) {
                    // The row already exists, so the proxy is built by hand with the realm and the
                    // found row instead of through createObject.
                    obj = new io.realm.LDBCardModelRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class);
        }
        if (!json.isNull("cardModelId")) {
            // getInt throws JSONException when the value cannot be turned into an int, which ends
            // the import with the object partly written.
            obj.setCardModelId(json.getInt("cardModelId"));
        }
        if (!json.isNull("collectionId")) {
            obj.setCollectionId(json.getInt("collectionId"));
        }
        if (!json.isNull("collectionCardId")) {
            obj.setCollectionCardId(json.getInt("collectionCardId"));
        }
        if (!json.isNull("maxLevel")) {
            obj.setMaxLevel(json.getInt("maxLevel"));
        }
        if (!json.isNull("bookmarked")) {
            obj.setBookmarked(json.getBoolean("bookmarked"));
        }
        if (!json.isNull("collection")) {
            // The nested JSON object is passed on with the same update flag, so a collection whose
            // key already exists is updated in place rather than duplicated.
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection collectionObj = LDBCollectionRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("collection"), update);
            obj.setCollection(collectionObj);
        }
        if (!json.isNull("teamCollection")) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection teamCollectionObj = LDBCollectionRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("teamCollection"), update);
            obj.setTeamCollection(teamCollectionObj);
        }
        if (!json.isNull("attributes")) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes attributesObj = LDBCardModelAttributesRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("attributes"), update);
            obj.setAttributes(attributesObj);
        }
        return obj;
    }

    /**
     * Always creates a new object, with no primary-key lookup, and consumes exactly one JSON
     * object from the reader. Fields are written in the order they appear in the stream.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel obj = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known name with a null value fails the peek test and drops to skipValue, which
            // consumes the null; so null and unknown fields are both skipped without writing.
            if (name.equals("cardModelId") && reader.peek() != JsonToken.NULL) {
                obj.setCardModelId(reader.nextInt());
            } else if (name.equals("collectionId") && reader.peek() != JsonToken.NULL) {
                obj.setCollectionId(reader.nextInt());
            } else if (name.equals("collectionCardId") && reader.peek() != JsonToken.NULL) {
                obj.setCollectionCardId(reader.nextInt());
            } else if (name.equals("maxLevel") && reader.peek() != JsonToken.NULL) {
                obj.setMaxLevel(reader.nextInt());
            } else if (name.equals("bookmarked") && reader.peek() != JsonToken.NULL) {
                obj.setBookmarked(reader.nextBoolean());
            } else if (name.equals("collection") && reader.peek() != JsonToken.NULL) {
                // The nested proxy reads its object from the same reader, which is positioned at
                // that value, and leaves the reader after it.
                com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection collectionObj = LDBCollectionRealmProxy.createUsingJsonStream(realm, reader);
                obj.setCollection(collectionObj);
            } else if (name.equals("teamCollection") && reader.peek() != JsonToken.NULL) {
                com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection teamCollectionObj = LDBCollectionRealmProxy.createUsingJsonStream(realm, reader);
                obj.setTeamCollection(teamCollectionObj);
            } else if (name.equals("attributes") && reader.peek() != JsonToken.NULL) {
                com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes attributesObj = LDBCardModelAttributesRealmProxy.createUsingJsonStream(realm, reader);
                obj.setAttributes(attributesObj);
            } else {
                reader.skipValue();
            }
        }
        // Ends the object that beginObject opened above; reading stops once hasNext reports no
        // more names.
        reader.endObject();
        return obj;
    }

    /**
     * With update set, the row whose cardModelId matches the source is overwritten through update.
     * If no row matches, or update is off, copy creates a new row. For example, update=true with
     * id 7 absent goes to copy with update still true, so nested links can still update their own
     * existing rows.
     */
    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel copyOrUpdate(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects already managed by this Realm are returned unchanged
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getCardModelId());
            if (rowIndex != -1) {
                realmObject = new io.realm.LDBCardModelRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is mapped to its managed row before update runs, so link lookups in
                // the same pass that meet this source again reuse the row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no matching row there is nothing to update, so the work falls through to
                // copy.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel copy(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the source's primary key. It is cached at once, before the links
        // are followed, so a nested lookup of the same source finds this row.
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel realmObject = realm.createObject(com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel.class, newObject.getCardModelId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCardModelId(newObject.getCardModelId());
        realmObject.setCollectionId(newObject.getCollectionId());
        realmObject.setCollectionCardId(newObject.getCollectionCardId());
        realmObject.setMaxLevel(newObject.getMaxLevel());
        realmObject.setBookmarked(newObject.isBookmarked());

        // A null source link is skipped, leaving the new row's link empty. A cached target is
        // reused; any other target is copied or updated recursively with the caller's flag.
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection collectionObj = newObject.getCollection();
        if (collectionObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection cachecollection = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection) cache.get(collectionObj);
            if (cachecollection != null) {
                realmObject.setCollection(cachecollection);
            }
            else {
                realmObject.setCollection(LDBCollectionRealmProxy.copyOrUpdate(realm, collectionObj, update, cache));
            }
        }

        // teamCollection follows the same cache-then-copyOrUpdate rule as collection.
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection teamCollectionObj = newObject.getTeamCollection();
        if (teamCollectionObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection cacheteamCollection = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection) cache.get(teamCollectionObj);
            if (cacheteamCollection != null) {
                realmObject.setTeamCollection(cacheteamCollection);
            }
            else {
                realmObject.setTeamCollection(LDBCollectionRealmProxy.copyOrUpdate(realm, teamCollectionObj, update, cache));
            }
        }

        // attributes goes to the LDBCardModelAttributes proxy in the same way when it is not
        // already in the cache.
        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes attributesObj = newObject.getAttributes();
        if (attributesObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes cacheattributes = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes) cache.get(attributesObj);
            if (cacheattributes != null) {
                realmObject.setAttributes(cacheattributes);
            }
            else {
                realmObject.setAttributes(LDBCardModelAttributesRealmProxy.copyOrUpdate(realm, attributesObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * The primary key is not written, since the row was found by that same value. Unlike copy, a
     * null link on the source clears the existing link, so after this call the row's links match
     * the source exactly.
     */
    static com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel update(Realm realm, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel realmObject, com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCollectionId(newObject.getCollectionId());
        realmObject.setCollectionCardId(newObject.getCollectionCardId());
        realmObject.setMaxLevel(newObject.getMaxLevel());
        realmObject.setBookmarked(newObject.isBookmarked());

        com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection collectionObj = newObject.getCollection();
        if (collectionObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection cachecollection = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection) cache.get(collectionObj);
            if (cachecollection != null) {
                realmObject.setCollection(cachecollection);
            }
            else {
                // Nested objects are always copied or updated with update true here, whatever flag
                // the caller first passed to copyOrUpdate.
                realmObject.setCollection(LDBCollectionRealmProxy.copyOrUpdate(realm, collectionObj, true, cache));
            }
        } else {
            realmObject.setCollection(null);
        }

        com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection teamCollectionObj = newObject.getTeamCollection();
        if (teamCollectionObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection cacheteamCollection = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection) cache.get(teamCollectionObj);
            if (cacheteamCollection != null) {
                realmObject.setTeamCollection(cacheteamCollection);
            }
            else {
                // The team collection is likewise matched by its own key and updated, or created
                // if no row has that key.
                realmObject.setTeamCollection(LDBCollectionRealmProxy.copyOrUpdate(realm, teamCollectionObj, true, cache));
            }
        } else {
            realmObject.setTeamCollection(null);
        }

        com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes attributesObj = newObject.getAttributes();
        if (attributesObj != null) {
            com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes cacheattributes = (com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModelAttributes) cache.get(attributesObj);
            if (cacheattributes != null) {
                realmObject.setAttributes(cacheattributes);
            }
            else {
                // Attributes reached during an update are also merged with update true.
                realmObject.setAttributes(LDBCardModelAttributesRealmProxy.copyOrUpdate(realm, attributesObj, true, cache));
            }
        } else {
            realmObject.setAttributes(null);
        }
        return realmObject;
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LDBCardModel = [");
        stringBuilder.append("{cardModelId:");
        stringBuilder.append(getCardModelId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectionId:");
        stringBuilder.append(getCollectionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectionCardId:");
        stringBuilder.append(getCollectionCardId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxLevel:");
        stringBuilder.append(getMaxLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bookmarked:");
        stringBuilder.append(isBookmarked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collection:");
        stringBuilder.append(getCollection() != null ? "LDBCollection" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{teamCollection:");
        stringBuilder.append(getTeamCollection() != null ? "LDBCollection" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attributes:");
        stringBuilder.append(getAttributes() != null ? "LDBCardModelAttributes" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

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
        if (o == null || getClass() != o.getClass()) return false;

        LDBCardModelRealmProxy aLDBCardModel = (LDBCardModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLDBCardModel.realm.getPath();
        // Paths are compared with a null-tolerant test, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLDBCardModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is the last test; field values are never compared.
        if (row.getIndex() != aLDBCardModel.row.getIndex()) return false;

        return true;
    }

}
