// Stand-in for Realm's migration interface (io.realm.RealmMigration, 0.81-0.85 API): execute gets the
// stored schema version and returns the version it migrated to.
package io.realm;

public interface RealmMigration {

    long execute(Realm realm, long version);
}
