/*
 * Bridges androidx LoaderManager callbacks to one LoaderTask. On create it asks the task's current
 * LoaderCallback for a loader, or falls back to LoaderTask's EmptyLoader, and binds the task to
 * it. A finished non-null result is cached weakly on the task and passed to the callback if that
 * is still reachable. The task's input data is cleared after every finish, and a reset clears both
 * the input and the cached result.
 */
package com.talrivel.video.loaders;

import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ObjectUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

class LoaderManagerCallbacks implements LoaderManager.LoaderCallbacks {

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

    @NonNull
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Log.info(LoaderTask.getLogTag(), "createLoader: ", loaderTask.getUri());
        LoaderCallback loaderCallback = loaderTask.getCallback();
        if (ObjectUtils.isNotNull(loaderCallback)) {
            AsyncDataLoader asyncDataLoader = loaderCallback.createLoader(loaderTask);
            asyncDataLoader.setTask(loaderTask);
            return asyncDataLoader;
        }
        // EmptyLoader's loadData always throws, so with no callback the load fails, is logged and
        // delivers null. No error callback runs, because none is set.
        AsyncDataLoader emptyLoader = loaderTask.new EmptyLoader();
        emptyLoader.setTask(loaderTask);
        return emptyLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, @Nullable Object data) {
        if (data != null) {
            Log.info(LoaderTask.getLogTag(), "onLoadFinished: ", loaderTask.getUri());
            loaderTask.setCachedData(data);
            LoaderCallback loaderCallback = loaderTask.getCallback();
            // The callback is looked up only at finish time, so a callback collected meanwhile
            // gets nothing while the result stays cached.
            TaskExecutor.consumeIfNonNull(loaderCallback, new LoaderTaskConsumer(this, data, 0));
        }
        // Runs even for null data, so a failed load also drops the input set by startLoader.
        loaderTask.clearData();
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        Log.info(LoaderTask.getLogTag(), "onLoaderReset: ", loaderTask.getUri());
        loaderTask.clearData();
        loaderTask.setCachedData(null);
    }
}
