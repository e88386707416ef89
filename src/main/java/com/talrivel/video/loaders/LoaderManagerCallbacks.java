package com.talrivel.video.loaders;

import android.os.Bundle;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

import com.utils.ObjectUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

/**
 * Bridges loader-manager callbacks to the LoaderTask and its weakly held LoaderCallback.
 */
class LoaderManagerCallbacks implements androidx.loader.app.a_2.a_3 {

    final LoaderTask loaderTask;

    LoaderManagerCallbacks(LoaderTask loaderTask) {
        this.loaderTask = loaderTask;
    }

    public static void dispatchResult(LoaderManagerCallbacks instance, Object data, LoaderCallback loaderCallback) {
        instance.deliverResult(data, loaderCallback);
    }

    private void deliverResult(Object data, LoaderCallback loaderCallback) {
        loaderCallback.onLoadResult(loaderTask, data);
    }

    /**
     * Falls back to EmptyLoader when the callback is gone. setTask runs before returning so the
     * loader's error path can reach the task.
     */
    @N_2
    @Override
    public androidx.loader.content.c_2 b(int i, Bundle bundle) {
        Log.info(LoaderTask.getLogTag(), "createLoader: ", loaderTask.getUri());
        LoaderCallback loaderCallback = loaderTask.getCallback();
        if (ObjectUtils.isNotNull(loaderCallback)) {
            AsyncDataLoader asyncDataLoader = loaderCallback.createLoader(loaderTask);
            asyncDataLoader.setTask(loaderTask);
            return asyncDataLoader;
        }
        AsyncDataLoader emptyLoader = loaderTask.new EmptyLoader();
        emptyLoader.setTask(loaderTask);
        return emptyLoader;
    }

    /**
     * Null results, such as those after a failed load, are neither cached nor delivered. The input
     * data is dropped after every finish either way.
     */
    @Override
    public void a(@N_2 androidx.loader.content.c_2 loader, @P_2 Object data) {
        if (data != null) {
            Log.info(LoaderTask.getLogTag(), "onLoadFinished: ", loaderTask.getUri());
            loaderTask.setCachedData(data);
            LoaderCallback loaderCallback = loaderTask.getCallback();
            TaskExecutor.consumeIfNonNull(loaderCallback, new LoaderTaskConsumer(this, data, 0));
        }
        loaderTask.clearData();
    }

    /**
     * Drops both the input data and the cached result.
     */
    @Override
    public void c(@N_2 androidx.loader.content.c_2 loader) {
        Log.info(LoaderTask.getLogTag(), "onLoaderReset: ", loaderTask.getUri());
        loaderTask.clearData();
        loaderTask.setCachedData(null);
    }
}
