// Stand-in for Firebase Storage's StorageReference (not served): a path under the local storage
// folder (system property "storage.dir", default <java.io.tmpdir>/storage-standin). putBytes
// writes the file at once and gives a finished UploadTask (a failed one while the test switch is
// on).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    protected StorageReference(String path) {
        this.path = path;
    }

    /** The reference to a child path. */
    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Writes the bytes to this reference's file; the task has finished when this returns. */
    public UploadTask putBytes(byte[] bytes) {
        // The upload ends before putBytes returns here, unlike the real client, whose task runs in
        // the background.
        if (FirebaseStorage.getInstance().failUploads) {
            return new UploadTask(null, new IOException("Upload refused"));
        }
        String dir = System.getProperty("storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "storage-standin").getPath());
        File file = new File(dir, path);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
        return new UploadTask(new UploadTask.TaskSnapshot(Uri.fromFile(file)), null);
    }
}
