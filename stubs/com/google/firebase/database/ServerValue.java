// Stand-in for Firebase Realtime Database's ServerValue: the placeholder that a write replaces
// with the server's clock (here, this process's clock) in milliseconds.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
