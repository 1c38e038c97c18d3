// Stand-in for Firebase Realtime Database's Query: a location in LocalTree's tree with an optional
// ordering (orderByChild), a lower bound (startAt) and a count from the end (limitToLast).
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;
    final String orderByChild;
    final Object startAt;
    final int limitToLast;

    Query(List<String> path, String orderByChild, Object startAt, int limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.limitToLast = limitToLast;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalTree.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalTree.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        LocalTree.unlisten(this, listener);
    }

    /** Keeps the local copy of this location up to date: LocalTree is the only copy, so always. */
    public void keepSynced(boolean keepSynced) {
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, startAt, limitToLast);
    }

    public Query startAt(double value) {
        return new Query(path, orderByChild, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderByChild, startAt, limit);
    }

    boolean isDefault() {
        return orderByChild == null && startAt == null && limitToLast == 0;
    }

    boolean sameParams(Query other) {
        return (orderByChild == null ? other.orderByChild == null : orderByChild.equals(other.orderByChild))
                && (startAt == null ? other.startAt == null : startAt.equals(other.startAt))
                && limitToLast == other.limitToLast;
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }
}
