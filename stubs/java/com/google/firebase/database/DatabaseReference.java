// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location in the
// in-memory tree. Writes apply at once and their tasks succeed; listeners hear of them on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * A path plus its database that hands each write straight to the shared tree.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /**
     * Splits on '/' and drops empty parts without checking keys; the SDK throws a
     * DatabaseException for paths containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(LocalTree.split(pathString));
        return new DatabaseReference(database, p);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, path.subList(0, path.size() - 1));
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    /** A child with a new chronological push id. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean duplicate = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder id = new StringBuilder(new String(time));
        if (!duplicate) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id.append(PUSH_CHARS.charAt(lastRandChars[i]));
        }
        return id.toString();
    }

    public Task<Void> setValue(Object value) {
        database.tree.set(path, value);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path)
                && ((DatabaseReference) o).database == database;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "local://firebase/" + String.join("/", path);
    }
}
