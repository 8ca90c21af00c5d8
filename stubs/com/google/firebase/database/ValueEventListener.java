// Stand-in for the Firebase Realtime Database client (not served): a listener for the value at a
// reference or query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
