// Stand-in for the Firebase Realtime Database client (not served): a reference to one path of the
// in-memory store. Every reference the store makes is of this class.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null, 0);
    }

    /** The child reference at this relative path. */
    public DatabaseReference child(String child) {
        return db.ref(FirebaseDatabase.join(path, child));
    }

    /** A new child under a unique key that sorts in creation order. */
    public DatabaseReference push() {
        return db.ref(FirebaseDatabase.join(path, db.pushKey()));
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    /** Writes the value (a model, map or plain value) here; null removes. */
    public void setValue(Object value) {
        db.set(path, Values.toTree(value));
    }

    /** Removes this node. */
    public void removeValue() {
        db.set(path, null);
    }

    /** Keep synced: nothing to do in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Writes each value at its path relative to this reference, in one update. */
    public void updateChildren(Map<String, Object> update) {
        db.update(path, update);
    }

    /** Runs the handler on the current data here, writes what it returns, then reports completion. */
    public void runTransaction(Transaction.Handler handler) {
        MutableData data = new MutableData(db.read(path));
        Transaction.Result result = handler.doTransaction(data);
        // Always writes the handler's result and reports it committed without error; the Firebase
        // client may rerun the handler and commits nothing on Transaction.abort().
        db.set(path, result.data.value);
        handler.onComplete(null, true, new DataSnapshot(db, path, db.read(path)));
    }

    /** Reads the current value once; cancelled instead while the test switch is on. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (db.cancelReads) {
            listener.onCancelled(new DatabaseError());
            return;
        }
        // Called before returning; Firebase delivers later on the main thread.
        listener.onDataChange(new DataSnapshot(db, path, result(db.read(path))));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
