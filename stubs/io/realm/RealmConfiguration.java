// Stand-in for Realm's configuration (io.realm.RealmConfiguration, 0.8x). Configurations with the
// same file name share one in-memory store.
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    static final String DEFAULT_NAME = "default.realm";

    private final String fileName;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        fileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    String getRealmFileName() {
        return fileName;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {

        private String fileName = DEFAULT_NAME;
        private long schemaVersion;
        private RealmMigration migration;

        /**
         * The context is ignored and may be null here; Realm's builder rejects a null context and
         * uses it to find its files directory.
         */
        public Builder(Context context) {
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
