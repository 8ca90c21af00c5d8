// Stand-in for the Firebase Realtime Database client (not served): the in-memory store never fails;
// an error is made only for a read cancelled by the test switch (FirebaseDatabase.cancelReads).
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
