// Stand-in for Firebase Storage (firebase-storage is not served). A gs://bucket/path reference is
// served from <folder>/bucket/path, where the system property "firebase.storage.dir" names the
// folder.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

public final class FirebaseStorage {
    public static final String FOLDER_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    @NonNull
    public StorageReference getReferenceFromUrl(@NonNull String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("Not a gs:// url: " + fullUrl);
        }
        String folder = System.getProperty(FOLDER_PROPERTY, "");
        File bucket = new File(folder, uri.getAuthority());
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new StorageReference(new File(bucket, path));
    }
}
