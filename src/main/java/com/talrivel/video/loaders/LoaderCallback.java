package com.talrivel.video.loaders;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

/**
 * Result is never null; the error passed to onLoaderError may be null.
 */
public interface LoaderCallback<T, D> {
    @N_2
    AsyncDataLoader<T, D> createLoader(@N_2 LoaderTask<T, D> loaderTask);

    void onLoadResult(@N_2 LoaderTask<T, D> loaderTask, @N_2 D result);

    void onLoaderError(@N_2 LoaderTask<T, D> loaderTask, @P_2 Throwable error);
}
