// Stand-in for the Firebase Realtime Database client (not served): the real-name error, extending its
// short name c. Made only for a read cancelled by the test switch (g.cancelReads).
package com.google.firebase.database;

public class DatabaseError extends c {
    DatabaseError() {
    }
}
