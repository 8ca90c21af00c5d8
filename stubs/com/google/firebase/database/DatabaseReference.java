// Stand-in for the Firebase Realtime Database client (not served): the real-name reference, handing
// on to the short-name reference e it extends (one implementation, one store).
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends e {

    DatabaseReference(g db, String path) {
        super(db, path);
    }

    public DatabaseReference child(String child) {
        return (DatabaseReference) a(child);
    }

    public DatabaseReference push() {
        return (DatabaseReference) a();
    }

    public String getKey() {
        return d();
    }

    /** Writes the value (a model, map or plain value) here; null removes. */
    public void setValue(Object value) {
        db.set(path, Values.toTree(value));
    }

    public void updateChildren(Map<String, Object> update) {
        a(update);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        b(listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
