// Stand-in for the Firebase Realtime Database client (not served): the real-name value listener. It
// is also an n, so one listener list serves both names.
package com.google.firebase.database;

public interface ValueEventListener extends n {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);

    @Override
    default void a(b snapshot) {
        onDataChange((DataSnapshot) snapshot);
    }

    @Override
    default void a(c error) {
        onCancelled((DatabaseError) error);
    }
}
