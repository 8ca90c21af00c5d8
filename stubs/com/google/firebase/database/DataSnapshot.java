// Stand-in for the Firebase Realtime Database client (not served): the real-name snapshot, handing on
// to its short name b.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot extends b {

    DataSnapshot(g db, String path, Object value) {
        super(db, path, value);
    }

    public <T> T getValue(Class<T> type) {
        return a(type);
    }

    public String getKey() {
        return db.ref(path).d();
    }

    /** The children in the order they were read (a query's order); used by the list adapter. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(db, g.join(path, (String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** The reference this snapshot was read at; used by the list adapter. */
    public DatabaseReference getRef() {
        return db.ref(path);
    }
}
