// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location plus an
// optional order, range and limit. Listeners are called on the main thread, first with the current data.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final QueryParams params;

    Query(FirebaseDatabase database, List<String> path, QueryParams params) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.params = params;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.tree.addChild(path, params, listener);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.tree.addValue(path, params, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.tree.addValue(path, params, listener, true);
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
        return Tasks.forResult(new DataSnapshot(getRef(), database.tree.queryValue(path, params)));
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    private Query with(QueryParams p) {
        return new Query(database, path, p);
    }

    private QueryParams params() {
        return params == null ? new QueryParams() : params.copy();
    }

    public Query orderByKey() {
        QueryParams p = params();
        p.orderBy = QueryParams.BY_KEY;
        return with(p);
    }

    public Query orderByPriority() {
        return orderByKey();
    }

    public Query orderByValue() {
        QueryParams p = params();
        p.orderBy = QueryParams.BY_VALUE;
        return with(p);
    }

    public Query orderByChild(String child) {
        QueryParams p = params();
        p.orderBy = QueryParams.BY_CHILD;
        p.orderChild = child;
        return with(p);
    }

    public Query limitToFirst(int limit) {
        QueryParams p = params();
        p.limit = limit;
        p.limitFromEnd = false;
        return with(p);
    }

    public Query limitToLast(int limit) {
        QueryParams p = params();
        p.limit = limit;
        p.limitFromEnd = true;
        return with(p);
    }

    private Query start(Object value, String key) {
        QueryParams p = params();
        p.hasStart = true;
        p.startValue = LocalTree.normalize(value, 0L);
        p.startKey = key;
        return with(p);
    }

    private Query end(Object value, String key) {
        QueryParams p = params();
        p.hasEnd = true;
        p.endValue = LocalTree.normalize(value, 0L);
        p.endKey = key;
        return with(p);
    }

    public Query startAt(String value) {
        return start(value, null);
    }

    public Query startAt(double value) {
        return start(value, null);
    }

    public Query startAt(boolean value) {
        return start(value, null);
    }

    public Query startAt(String value, String key) {
        return start(value, key);
    }

    public Query startAt(double value, String key) {
        return start(value, key);
    }

    public Query endAt(String value) {
        return end(value, null);
    }

    public Query endAt(double value) {
        return end(value, null);
    }

    public Query endAt(boolean value) {
        return end(value, null);
    }

    public Query endAt(String value, String key) {
        return end(value, key);
    }

    public Query endAt(double value, String key) {
        return end(value, key);
    }

    public Query equalTo(String value) {
        return ((Query) start(value, null)).end(value, null);
    }

    public Query equalTo(double value) {
        return ((Query) start(value, null)).end(value, null);
    }

    public Query equalTo(boolean value) {
        return ((Query) start(value, null)).end(value, null);
    }
}
