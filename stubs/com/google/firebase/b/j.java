// Short name for the Firebase Storage stand-in's UploadTask; every task is of this class, and
// j.a_2 is the short name for its TaskSnapshot. The short listeners go through the same
// add methods as the real-name ones.
package com.google.firebase.b;

import android.net.Uri;

import com.google.android.gms.c.b;
import com.google.android.gms.c.c;
import com.google.firebase.storage.UploadTask;

public class j extends UploadTask {

    public j(a_2 snapshot, Exception error) {
        super(snapshot, error);
    }

    /** addOnFailureListener. */
    public j a(b listener) {
        addOnFailureListener(error -> listener.a(error));
        return this;
    }

    /** addOnSuccessListener; every snapshot made is an a_2. */
    public j a(c<a_2> listener) {
        addOnSuccessListener(snapshot -> listener.a((a_2) snapshot));
        return this;
    }

    /** Short name for UploadTask.TaskSnapshot. */
    public static class a_2 extends UploadTask.TaskSnapshot {

        public a_2(Uri downloadUrl) {
            super(downloadUrl);
        }

        /** getDownloadUrl(). */
        public Uri c() {
            return getDownloadUrl();
        }
    }
}
