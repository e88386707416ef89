// Stand-in for Firebase Storage's task (firebase-storage is not served). The work is done when
// the task is made, so each listener is called as soon as it is added: progress listeners with
// every recorded snapshot, then the success or the failure listeners.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<T> {
    final List<T> progress = new ArrayList<>();
    T result;
    Exception error;

    @NonNull
    public StorageTask<T> addOnSuccessListener(@NonNull OnSuccessListener<? super T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    @NonNull
    public StorageTask<T> addOnFailureListener(@NonNull OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    @NonNull
    public StorageTask<T> addOnProgressListener(@NonNull OnProgressListener<? super T> listener) {
        for (T snapshot : progress) {
            listener.onProgress(snapshot);
        }
        return this;
    }
}
