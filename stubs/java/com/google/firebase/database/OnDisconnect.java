// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): writes queued until
// FirebaseDatabase.goOffline(), the in-process stand-in for losing the connection.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(final Object value) {
        ref.database.tree.addOnDisconnect(new Runnable() {
            @Override
            public void run() {
                ref.setValue(value);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        final Map<String, Object> copy = new HashMap<>(update);
        ref.database.tree.addOnDisconnect(new Runnable() {
            @Override
            public void run() {
                ref.updateChildren(copy);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> cancel() {
        ref.database.tree.cancelOnDisconnect(ref.path);
        return Tasks.forResult(null);
    }
}
