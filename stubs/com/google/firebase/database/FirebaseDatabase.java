// Stand-in for the Firebase Realtime Database client (not served): the entry point. The one
// instance holds the one in-memory tree and every listener; all delivery is synchronous.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    // The tree: null (empty), or a TreeMap in key order whose values are String, Long, Double,
    // Boolean or such maps. Stored maps are never changed in place: a write copies its path.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushMillis;
    private int pushSequence;
    boolean cancelReads;

    FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return ref("");
    }

    /** Test switch: while on, every single read is cancelled, as a read the rules deny would be. */
    public void cancelReads(boolean cancel) {
        cancelReads = cancel;
    }

    DatabaseReference ref(String path) {
        return new DatabaseReference(this, path);
    }

    Object read(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** Writes a tree value (already converted) at path; null removes. */
    void set(String path, Object value) {
        root = with(root, segments(path), 0, value);
        // Every matching listener hears of the write before set returns; the Firebase client posts
        // its events to the main thread instead.
        fire();
    }

    /** Writes each value at its path relative to base, then notifies once. */
    void update(String base, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = with(root, segments(join(base, entry.getKey())), 0, Values.toTree(entry.getValue()));
        }
        fire();
    }

    /** A new key that sorts after every key made before it. */
    String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushMillis);
        pushSequence = now == lastPushMillis ? pushSequence + 1 : 0;
        lastPushMillis = now;
        // Firebase's push keys are 20 characters of time and random characters, but these are a
        // dash, the milliseconds padded to 13 digits and a 6-digit counter. For example, millis 42
        // with counter 3 give -0000000000042000003. Taking the max with lastPushMillis keeps keys
        // rising even if the clock steps back, and the counter orders keys made in one
        // millisecond.
        return String.format("-%013d%06d", now, pushSequence);
    }

    void listen(Query query, Object listener, boolean children) {
        Registration registration = new Registration(query, listener, children);
        registrations.add(registration);
        deliver(registration, true);
    }

    void unlisten(String path, Object listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private void fire() {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registrations.contains(registration)) {
                deliver(registration, false);
            }
        }
    }

    private void deliver(Registration r, boolean initial) {
        Object node = read(r.query.path);
        if (!r.children) {
            Object now = r.query.result(node);
            if (!initial && Objects.equals(now, r.lastValue)) {
                return;
            }
            r.lastValue = now;
            ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(this, r.query.path, now));
            return;
        }
        List<Map.Entry<String, Object>> now = r.query.children(node);
        List<Map.Entry<String, Object>> before = r.lastChildren;
        if (now.equals(before)) {
            return;
        }
        r.lastChildren = now;
        ChildEventListener listener = (ChildEventListener) r.listener;
        Map<String, Object> nowByKey = new HashMap<>();
        for (Map.Entry<String, Object> child : now) {
            nowByKey.put(child.getKey(), child.getValue());
        }
        Map<String, Object> beforeByKey = new HashMap<>();
        for (Map.Entry<String, Object> child : before) {
            beforeByKey.put(child.getKey(), child.getValue());
            if (!nowByKey.containsKey(child.getKey())) {
                listener.onChildRemoved(snapshot(r.query.path, child));
            }
        }
        String previousKey = null;
        // A child that only changes position gets no onChildMoved, which Firebase would send; a
        // child whose value changed gets onChildChanged with the key now before it.
        for (Map.Entry<String, Object> child : now) {
            if (!beforeByKey.containsKey(child.getKey())) {
                listener.onChildAdded(snapshot(r.query.path, child), previousKey);
            } else if (!beforeByKey.get(child.getKey()).equals(child.getValue())) {
                listener.onChildChanged(snapshot(r.query.path, child), previousKey);
            }
            previousKey = child.getKey();
        }
    }

    private DataSnapshot snapshot(String parent, Map.Entry<String, Object> child) {
        return new DataSnapshot(this, join(parent, child.getKey()), child.getValue());
    }

    private static Object with(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(Values.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = with(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static String[] segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    static String join(String base, String child) {
        return String.join("/", segments(base + "/" + child));
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean children;
        Object lastValue;
        List<Map.Entry<String, Object>> lastChildren = new ArrayList<>();

        Registration(Query query, Object listener, boolean children) {
            this.query = query;
            this.listener = listener;
            this.children = children;
        }
    }
}
