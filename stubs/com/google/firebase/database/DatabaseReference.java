// Stand-in for Firebase Realtime Database's DatabaseReference: a location in LocalTree's tree.
// Writes are done at once in memory; their tasks complete successfully.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(LocalTree.concat(path, pathString));
    }

    /** A child location under a new unique key; keys made later sort after it. */
    public DatabaseReference push() {
        return child(LocalTree.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        LocalTree.set(String.join("/", path), value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
