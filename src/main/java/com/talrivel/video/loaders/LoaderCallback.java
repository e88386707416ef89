/*
 * Client contract for LoaderHelper: supplies the loader for a task, then receives either its
 * non-null result or the error raised by loadData.
 */
package com.talrivel.video.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LoaderCallback<T, D> {
    @NonNull
    AsyncDataLoader<T, D> createLoader(@NonNull LoaderTask<T, D> loaderTask);

    void onLoadResult(@NonNull LoaderTask<T, D> loaderTask, @NonNull D result);

    void onLoaderError(@NonNull LoaderTask<T, D> loaderTask, @Nullable Throwable error);
}
