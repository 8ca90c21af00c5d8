// Short name for the Firebase Storage stand-in's FirebaseStorage; the one instance is of this
// class, so c.a() and FirebaseStorage.getInstance() are the same object.
package com.google.firebase.b;

import com.google.firebase.storage.FirebaseStorage;

public class c extends FirebaseStorage {

    public c() {
    }

    /** FirebaseStorage.getInstance(). */
    public static c a() {
        return (c) getInstance();
    }

    /** getReference(). */
    public h c() {
        return (h) getReference();
    }
}
