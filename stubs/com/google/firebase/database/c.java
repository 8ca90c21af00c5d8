// Stand-in for the Firebase Realtime Database client (not served): short name of DatabaseError. The
// in-memory store never fails, so none is ever made.
package com.google.firebase.database;

public class c {
    c() {
    }
}
