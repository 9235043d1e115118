// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location. Listeners
// are called on the main thread, first with the current data.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listeners and reads go to the database's in-memory tree, and get() returns an already completed
 * Task instead of querying the server asynchronously as Firebase does.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.tree.addChild(path, listener);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.tree.addValue(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.tree.remove(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.tree.remove(path, listener);
    }

    /** Everything is held in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(getRef(), database.tree.read(path)));
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }
}
