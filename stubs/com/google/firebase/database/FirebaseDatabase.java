// Stand-in for Firebase Realtime Database's entry point. Every reference points into the one
// in-memory tree of LocalTree.
package com.google.firebase.database;

import java.net.URI;
import java.net.URISyntaxException;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Writes are applied to the tree at once, so none is ever waiting to be dropped. */
    public void purgeOutstandingWrites() {
    }

    /** The tree is in this process, so the database is always online. */
    public void goOnline() {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(LocalTree.segments(path));
    }

    /** The location named by the path of a database URL such as https://host/a/b. */
    public DatabaseReference getReferenceFromUrl(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                throw new DatabaseException("Invalid URL (" + url + ") passed to getReferenceFromUrl()");
            }
            return new DatabaseReference(LocalTree.segments(uri.getPath() == null ? "" : uri.getPath()));
        } catch (URISyntaxException e) {
            throw new DatabaseException("Invalid URL (" + url + ") passed to getReferenceFromUrl()");
        }
    }
}
