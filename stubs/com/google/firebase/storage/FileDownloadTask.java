// Stand-in for Firebase Storage's file download (firebase-storage is not served): copies a local
// file in chunks and records a snapshot per chunk.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private static final int CHUNK = 64 * 1024;

    FileDownloadTask() {
    }

    public static class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    void copy(File source, File destination) {
        if (!source.isFile()) {
            // A missing source fails the task with a FileNotFoundException here, where Firebase
            // fails it with a StorageException whose code says the object was not found.
            error = new FileNotFoundException("Object does not exist at location: " + source);
            return;
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                progress.add(new TaskSnapshot(done, total));
            }
        } catch (IOException e) {
            error = e;
            return;
        }
        result = new TaskSnapshot(done, total);
    }
}
