// Stand-in for the Firebase Storage client (not served): one instance whose references store
// uploaded bytes as files in a local folder. The instance is the short-named
// com.google.firebase.b.c, so both name sets share it.
package com.google.firebase.storage;

import com.google.firebase.b.c;
import com.google.firebase.b.h;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    boolean failUploads;

    protected FirebaseStorage() {
    }

    /** The one storage instance. */
    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Test switch: while on, every upload fails, as one the network drops or the rules refuse would. */
    public void failUploads(boolean fail) {
        failUploads = fail;
    }

    /** The root reference. */
    public StorageReference getReference() {
        return new h("");
    }
}
