// Stand-in for the Firebase Realtime Database client (not served): the value at a path when it was
// read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    final FirebaseDatabase db;
    final String path;
    final Object value;

    DataSnapshot(FirebaseDatabase db, String path, Object value) {
        this.db = db;
        this.path = path;
        this.value = value;
    }

    /** The value as this class (a model through its public fields), or null when nothing is there. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) Values.toJava(value, type);
    }

    public String getKey() {
        return db.ref(path).getKey();
    }

    /** The children in the order they were read (a query's order); used by the list adapter. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(db, FirebaseDatabase.join(path, (String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** The reference this snapshot was read at; used by the list adapter. */
    public DatabaseReference getRef() {
        return db.ref(path);
    }
}
