/*
 * Base for AsyncTaskLoader subclasses that run loadData on the loader's background thread and turn
 * any thrown error into a callback. A failed load logs the error and returns null. It then looks
 * up the task's LoaderCallback and, if one is present, routes it through LoaderTaskConsumer to
 * reportError, which hands an ActionRouter to TaskExecutor.runNowOrPost. setTask must be called
 * before a load, because the error path reads getTask(); LoaderManagerCallbacks does this in
 * onCreateLoader.
 */
package com.talrivel.video.loaders;

import androidx.loader.content.AsyncTaskLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

public abstract class AsyncDataLoader<T, D> extends AsyncTaskLoader<D> {

    /**
     * Used as the update throttle, so finished loads are delivered at most once per 500 ms.
     */
    private static final long TIMEOUT_MS = 500;

    private final String logTag = Log.getClassTag(getClass());

    private LoaderTask<T, D> task;

    public AsyncDataLoader() {
        super(AndroidUtils.getContext());
        setUpdateThrottle(TIMEOUT_MS);
    }

    private void postErrorToMain(Throwable error, LoaderCallback<T, D> callback) {
        TaskExecutor.runNowOrPost(new ActionRouter(this, 8, callback, error));
    }

    /**
     * Reached through reportErrorDirect; it reports the error against whatever task is currently
     * set.
     */
    private void deliverError(LoaderCallback<T, D> callback, Throwable error) {
        callback.onLoaderError(getTask(), error);
    }

    @Override
    @Nullable
    public final D loadInBackground() {
        try {
            return loadData();
        } catch (Throwable ex) {
            Log.error(logTag, ex);
            postErrorCallback(ex);
            // Null reaches onLoadFinished, which skips result delivery for null data.
            return null;
        }
    }

    private void postErrorCallback(@NonNull Throwable error) {
        // If no callback was ever set, or it has been collected, the consumer is not run and the
        // error is only logged.
        LoaderCallback<T, D> loaderCallback = getTask().getCallback();
        TaskExecutor.consumeIfNonNull(loaderCallback, new LoaderTaskConsumer(this, error, 1));
    }

    public static void reportError(AsyncDataLoader instance, LoaderCallback callback, Throwable error) {
        instance.postErrorToMain(error, callback);
    }

    public static void reportErrorDirect(AsyncDataLoader instance, LoaderCallback callback, Throwable error) {
        instance.deliverError(callback, error);
    }

    @NonNull
    public abstract D loadData() throws Exception;


    @NonNull
    public LoaderTask<T, D> getTask() {
        return task;
    }

    public void setTask(@NonNull LoaderTask<T, D> task) {
        this.task = task;
    }

}
