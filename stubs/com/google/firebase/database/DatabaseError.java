// Stand-in for the Firebase Realtime Database client (not served): the real-name error, extending its
// short name c. Never made by the in-memory store.
package com.google.firebase.database;

public class DatabaseError extends c {
    DatabaseError() {
    }
}
