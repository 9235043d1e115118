// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the ordering, range and
// limit of a Query, applied to a node's children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class QueryParams {
    static final int BY_KEY = 0;
    static final int BY_CHILD = 1;
    static final int BY_VALUE = 2;

    int orderBy = BY_KEY;
    String orderChild;
    boolean hasStart;
    Object startValue;
    String startKey;
    boolean hasEnd;
    Object endValue;
    String endKey;
    int limit;
    boolean limitFromEnd;

    QueryParams copy() {
        QueryParams p = new QueryParams();
        p.orderBy = orderBy;
        p.orderChild = orderChild;
        p.hasStart = hasStart;
        p.startValue = startValue;
        p.startKey = startKey;
        p.hasEnd = hasEnd;
        p.endValue = endValue;
        p.endKey = endKey;
        p.limit = limit;
        p.limitFromEnd = limitFromEnd;
        return p;
    }

    boolean isDefault() {
        return orderBy == BY_KEY && !hasStart && !hasEnd && limit == 0;
    }

    private Object sortValue(Map.Entry<String, Object> e) {
        switch (orderBy) {
            case BY_CHILD: {
                Object node = e.getValue();
                for (String part : LocalTree.split(orderChild)) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                }
                return node instanceof Map ? null : node;
            }
            case BY_VALUE:
                return e.getValue() instanceof Map ? null : e.getValue();
            default:
                return e.getKey();
        }
    }

    private int compare(Object value, String key, Object boundValue, String boundKey) {
        if (orderBy == BY_KEY) {
            return LocalTree.KEY_ORDER.compare(key, String.valueOf(boundValue));
        }
        int c = LocalTree.compareValues(value, boundValue);
        if (c != 0 || boundKey == null) {
            return c;
        }
        return LocalTree.KEY_ORDER.compare(key, boundKey);
    }

    List<Map.Entry<String, Object>> apply(List<Map.Entry<String, Object>> entries) {
        List<Map.Entry<String, Object>> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                if (orderBy != BY_KEY) {
                    int c = LocalTree.compareValues(sortValue(a), sortValue(b));
                    if (c != 0) {
                        return c;
                    }
                }
                return LocalTree.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        List<Map.Entry<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : sorted) {
            Object v = sortValue(e);
            if (hasStart && compare(v, e.getKey(), startValue, startKey) < 0) {
                continue;
            }
            if (hasEnd && compare(v, e.getKey(), endValue, endKey) > 0) {
                continue;
            }
            out.add(e);
        }
        if (limit > 0 && out.size() > limit) {
            out = limitFromEnd ? new ArrayList<>(out.subList(out.size() - limit, out.size()))
                    : new ArrayList<>(out.subList(0, limit));
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryParams)) {
            return false;
        }
        QueryParams p = (QueryParams) o;
        return orderBy == p.orderBy && Objects.equals(orderChild, p.orderChild) && hasStart == p.hasStart
                && Objects.equals(startValue, p.startValue) && Objects.equals(startKey, p.startKey)
                && hasEnd == p.hasEnd && Objects.equals(endValue, p.endValue) && Objects.equals(endKey, p.endKey)
                && limit == p.limit && limitFromEnd == p.limitFromEnd;
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderBy, orderChild, startValue, endValue, limit);
    }
}
