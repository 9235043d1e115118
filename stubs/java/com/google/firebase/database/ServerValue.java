// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): server-side values.
// TIMESTAMP is a placeholder map that the in-memory tree replaces with the current time on write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP;

    static {
        HashMap<String, String> m = new HashMap<>();
        m.put(".sv", "timestamp");
        TIMESTAMP = Collections.unmodifiableMap(m);
    }

    private ServerValue() {
    }
}
