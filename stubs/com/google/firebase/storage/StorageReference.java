// Stand-in for Firebase Storage's reference (firebase-storage is not served): it points at a file
// of the local folder that FirebaseStorage serves.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;

public final class StorageReference {
    private final File source;

    StorageReference(File source) {
        this.source = source;
    }

    /** Copies the referenced file to destination; the returned task holds the outcome. */
    @NonNull
    public FileDownloadTask getFile(@NonNull File destination) {
        FileDownloadTask task = new FileDownloadTask();
        task.copy(source, destination);
        return task;
    }
}
