// Stand-in for the Firebase Realtime Database client (not served): short name of DataSnapshot, the
// value at a path when it was read. Every snapshot the store makes is a DataSnapshot.
package com.google.firebase.database;

public class b {
    final g db;
    final String path;
    final Object value;

    b(g db, String path, Object value) {
        this.db = db;
        this.path = path;
        this.value = value;
    }

    /** The value as this class (a model through its public fields), or null when nothing is there. */
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> type) {
        return (T) Values.toJava(value, type);
    }
}
