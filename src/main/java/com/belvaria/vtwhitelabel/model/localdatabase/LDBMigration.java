package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.LDBProduct;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

/**
 * Realm database migration class, used to migrate database when on old versions
 */
public class LDBMigration implements RealmMigration {
    /**
     * Must equal the version execute() returns after its last step; add a migration step whenever
     * this is raised.
     */
    public static final int REALM_SCHEMA_VERSION = 3;  //Current schema version used for database migration
    private final String TAG = LDBMigration.class.getSimpleName();

    /**
     * Migrate realm database step by step from the given version up to the current one
     */
    @Override
    public long execute(Realm realm, long version) {
        //Migrate to version 1: storeId primary key and assets of LDBProduct
        if (version == 0) {
            Table ldbProduct = realm.getTable(LDBProduct.class);
            long storeIdIndex = ldbProduct.addColumn(ColumnType.INTEGER, "storeId");
            // The column must exist before it can become the primary key.
            ldbProduct.setPrimaryKey("storeId");
            ldbProduct.addSearchIndex(storeIdIndex);
            ldbProduct.addColumn(ColumnType.STRING, "assets");
            version++;
            VTLog.d(TAG, "Migrating from version " + (version - 1) + " to " + version);
        }

        //Added on version 2: potd_gamecode
        if (version == 1) {
            Table ldbCardModelAttributes = realm.getTable(LDBCardModelAttributes.class);
            ldbCardModelAttributes.addColumn(ColumnType.STRING, "potd_gamecode");
            version++;
            VTLog.d(TAG, "Migrating from version " + (version - 1) + " to " + version);
        }

        //Added on version 3: skuId Primary key and fields of LDBPendingTransaction
        if (version == 2) {
            Table pendingTransaction = realm.getTable(LDBPendingTransaction.class);
            // Uses the same key constants as the model class, so the column names match its
            // fields.
            pendingTransaction.addColumn(ColumnType.STRING, LDBPendingTransaction.SKU_ID_KEY);
            pendingTransaction.setPrimaryKey(LDBPendingTransaction.SKU_ID_KEY);
            pendingTransaction.addSearchIndex(0L);
            pendingTransaction.addColumn(ColumnType.INTEGER, LDBPendingTransaction.TRANSACTION_ID_KEY);
            pendingTransaction.addColumn(ColumnType.STRING, LDBPendingTransaction.PRICE_KEY);
            pendingTransaction.addColumn(ColumnType.STRING, LDBPendingTransaction.CUSTOMER_ID_KEY);

            Table ldbProduct = realm.getTable(LDBProduct.class);
            ldbProduct.addColumn(ColumnType.STRING, "storeGpProductId");

            version++;
            VTLog.d(TAG, "Migrating from version " + (version - 1) + " to " + version);
        }

        return version;

    }

    /**
     * Opening a realm instance with the configuration runs the migration if needed
     */
    public static void migrateRealmIfNeeded() {
        try {
            Realm.getInstance(LocalDBHelper.getRealmConfiguration()).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
