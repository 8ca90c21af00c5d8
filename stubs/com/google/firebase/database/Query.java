// Stand-in for the Firebase Realtime Database client (not served): a query.
// A path plus an optional order-by child, equal-to value and limit (the last n in that order).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final String equalTo;
    private final int limit;

    Query(FirebaseDatabase db, String path, String orderBy, String equalTo, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    /** Order by the value of this child. */
    public Query orderByChild(String child) {
        // A second call replaces the order here; Firebase throws IllegalArgumentException.
        return new Query(db, path, child, equalTo, limit);
    }

    /** Only children whose order value equals this. */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, limit);
    }

    /** Only the last n children in the order. */
    public Query limitToLast(int n) {
        // Zero or a negative n means no limit here, and a second call replaces the first; Firebase
        // throws IllegalArgumentException for both.
        return new Query(db, path, orderBy, equalTo, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    /** What a value listener sees: the node itself, or for a query its chosen children in order (null when none). */
    Object result(Object node) {
        if (orderBy == null && equalTo == null && limit == 0) {
            return node;
        }
        Map<String, Object> chosen = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children(node)) {
            chosen.put(child.getKey(), child.getValue());
        }
        return chosen.isEmpty() ? null : chosen;
    }

    /** The node's children this query chooses, in its order. */
    List<Map.Entry<String, Object>> children(Object node) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                Map.Entry<String, Object> entry = Map.entry((String) child.getKey(), child.getValue());
                if (equalTo == null || equalTo.equals(orderValue(entry))) {
                    children.add(entry);
                }
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing(this::orderValue, Values.VALUE_ORDER)
                    .thenComparing(Map.Entry::getKey, Values.KEY_ORDER));
        }
        if (limit > 0 && children.size() > limit) {
            children = new ArrayList<>(children.subList(children.size() - limit, children.size()));
        }
        return children;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderBy == null) {
            return child.getKey();
        }
        Object value = child.getValue();
        for (String segment : FirebaseDatabase.segments(orderBy)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return value;
    }
}
