// Stand-in for the Firebase Storage client (not served): one instance whose references store
// uploaded bytes as files in a local folder.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    boolean failUploads;

    protected FirebaseStorage() {
    }

    /** The one storage instance. */
    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** Test switch: while on, every upload fails, as one the network drops or the rules refuse would. */
    public void failUploads(boolean fail) {
        failUploads = fail;
    }

    /** The root reference. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
