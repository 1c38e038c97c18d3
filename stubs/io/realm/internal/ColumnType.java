// Stand-in for Realm's column types (io.realm.internal.ColumnType, 0.8x), as migrations name them.
package io.realm.internal;

public enum ColumnType {
    BOOLEAN, INTEGER, FLOAT, DOUBLE, STRING, BINARY, DATE, LINK, LINK_LIST
}
