// Stand-in for Firebase Storage's UploadTask (not served): the upload has already finished when
// the task is made, so each listener is called as it is added, if its outcome happened.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {
    private final TaskSnapshot snapshot;
    private final Exception error;

    /** Exactly one of snapshot (success) and error (failure) is non-null. */
    protected UploadTask(TaskSnapshot snapshot, Exception error) {
        this.snapshot = snapshot;
        this.error = error;
    }

    /** Calls the listener with the snapshot if the upload succeeded. */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            // The listener runs at once on the caller's thread here, whereas the real client calls
            // it later on the main thread.
            listener.onSuccess(snapshot);
        }
        return this;
    }

    /** Calls the listener with the error if the upload failed. */
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    /** The result of a finished upload. */
    public static class TaskSnapshot {
        private final Uri downloadUrl;

        protected TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** The file:// Uri of the stored file. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
