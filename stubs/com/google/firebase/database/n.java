// Stand-in for the Firebase Realtime Database client (not served): short name of ValueEventListener.
package com.google.firebase.database;

public interface n {
    void a(b snapshot);

    void a(c error);
}
