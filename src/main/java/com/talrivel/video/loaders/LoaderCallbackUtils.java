package com.talrivel.video.loaders;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

public final class LoaderCallbackUtils<T, D> {

    public static void onError(LoaderCallback loaderCallback,
                               @N_2 LoaderTask loaderTask, @P_2 Throwable error) {
    }
}
