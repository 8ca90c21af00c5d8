// Stand-in for the Firebase Realtime Database client (not served): short name of Transaction, with its
// handler (a_2) and result (b).
package com.google.firebase.database;

public class m {
    private m() {
    }

    /** A successful result: the handler's data is written. */
    public static b a(i data) {
        return new b(data);
    }

    public interface a_2 {
        b a(i data);

        void a(c error, boolean committed, com.google.firebase.database.b snapshot);
    }

    public static class b {
        final i data;

        b(i data) {
            this.data = data;
        }
    }
}
