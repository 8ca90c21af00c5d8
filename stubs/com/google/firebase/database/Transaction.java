// Stand-in for the Firebase Realtime Database client (not served): a transaction's handler and
// result.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    /** A successful result: the handler's data is written. */
    public static Result success(MutableData data) {
        return new Result(data);
    }

    public interface Handler {
        Result doTransaction(MutableData data);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }
}
