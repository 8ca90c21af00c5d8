// Stand-in for the Firebase Realtime Database client (not served): short name of DatabaseReference.
// Every reference the store makes is a DatabaseReference, so the real names work on any of them.
package com.google.firebase.database;

import java.util.Map;

public class e extends k {

    e(g db, String path) {
        super(db, path, null, null, 0);
    }

    /** The child reference at this relative path. */
    public e a(String child) {
        return db.ref(g.join(path, child));
    }

    /** A new child under a unique key that sorts in creation order. */
    public e a() {
        return db.ref(g.join(path, db.pushKey()));
    }

    /** The last part of the path; null at the root. */
    public String d() {
        String[] segments = g.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    /** Removes this node. */
    public void b() {
        db.set(path, null);
    }

    /** Keep synced: nothing to do in memory. */
    public void a(boolean keepSynced) {
    }

    /** Writes each value at its path relative to this reference, in one update. */
    public void a(Map<String, Object> update) {
        db.update(path, update);
    }

    /** Runs the handler on the current data here, writes what it returns, then reports completion. */
    public void a(m.a_2 handler) {
        i data = new i(db.read(path));
        m.b result = handler.a(data);
        db.set(path, result.data.value);
        handler.a(null, true, new DataSnapshot(db, path, db.read(path)));
    }

    /** Reads the current value once; cancelled instead while the test switch is on. */
    public void b(n listener) {
        if (db.cancelReads) {
            listener.a(new DatabaseError());
            return;
        }
        listener.a(new DataSnapshot(db, path, result(db.read(path))));
    }
}
