// Stand-in for Firebase Storage's progress listener (firebase-storage is not served).
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public interface OnProgressListener<T> {
    void onProgress(@NonNull T snapshot);
}
