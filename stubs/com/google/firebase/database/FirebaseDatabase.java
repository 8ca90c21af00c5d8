// Stand-in for the Firebase Realtime Database client (not served): the real-name entry point over the
// same single instance and store as its short name g.
package com.google.firebase.database;

public class FirebaseDatabase extends g {

    FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return (FirebaseDatabase) a();
    }

    public DatabaseReference getReference() {
        return ref("");
    }
}
