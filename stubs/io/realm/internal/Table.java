// Stand-in for Realm's table handle (io.realm.internal.Table, 0.8x) as migrations use it. The
// in-memory store keeps objects, not columns: a table records the column names, their types, the
// primary key and the indexed columns a migration declares.
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {

    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();
    private final Set<Long> searchIndexes = new HashSet<>();
    private String primaryKey;

    public long addColumn(ColumnType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    public void setPrimaryKey(String columnName) {
        if (!columnNames.contains(columnName)) {
            throw new IllegalArgumentException("Field name '" + columnName + "' does not exist.");
        }
        primaryKey = columnName;
    }

    public void addSearchIndex(long columnIndex) {
        if (columnIndex < 0 || columnIndex >= columnNames.size()) {
            throw new ArrayIndexOutOfBoundsException("Column index " + columnIndex + " is out of range");
        }
        searchIndexes.add(columnIndex);
    }
}
