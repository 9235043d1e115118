// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): value events, called on
// the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
