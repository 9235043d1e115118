// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): one in-memory tree per
// process. A second device is whatever else in the same process writes to it (a test, or the start command
// acting as another user).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final LocalTree tree = new LocalTree(this);

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, LocalTree.split(path));
    }

    /** The in-memory tree has no connection to drop. */
    public void goOffline() {
    }

    public void goOnline() {
    }
}
