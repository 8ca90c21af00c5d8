// Stand-in for the Firebase Realtime Database client (not served): short name of DatabaseError. The
// in-memory store never fails; one is made only for a read cancelled by the test switch.
package com.google.firebase.database;

public class c {
    c() {
    }
}
