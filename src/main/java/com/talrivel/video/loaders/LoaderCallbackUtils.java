/*
 * Declares a static onError entry point taking a callback, task and nullable error; its body does
 * nothing with them.
 */
package com.talrivel.video.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LoaderCallbackUtils<T, D> {

    public static void onError(LoaderCallback loaderCallback,
                               @NonNull LoaderTask loaderTask, @Nullable Throwable error) {
    }
}
