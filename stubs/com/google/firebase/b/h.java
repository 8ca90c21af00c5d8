// Short name for the Firebase Storage stand-in's StorageReference; every reference is of this
// class.
package com.google.firebase.b;

import com.google.firebase.storage.StorageReference;

public class h extends StorageReference {

    public h(String path) {
        super(path);
    }

    /** child(name). */
    public h a(String name) {
        return (h) child(name);
    }

    /** putBytes(bytes). */
    public j a(byte[] bytes) {
        return (j) putBytes(bytes);
    }
}
