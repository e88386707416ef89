package com.talrivel.video.loaders;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

/**
 * Base loader that turns any failure of loadData into an error callback on its task instead of an
 * exception.
 */
public abstract class AsyncDataLoader<T, D> extends androidx.loader.content.a_2<D> {

    private static final long TIMEOUT_MS = 500;

    private final String logTag = Log.getClassTag(getClass());

    private LoaderTask<T, D> task;

    public AsyncDataLoader() {
        super(AndroidUtils.getContext());
        // TIMEOUT_MS is 500 ms.
        L(TIMEOUT_MS);
    }

    private void postErrorToMain(Throwable error, LoaderCallback<T, D> callback) {
        TaskExecutor.runNowOrPost(new ActionRouter(this, 8, callback, error));
    }

    private void deliverError(LoaderCallback<T, D> callback, Throwable error) {
        callback.onLoaderError(getTask(), error);
    }

    /**
     * Any Throwable from loadData is logged and sent to the callback. The method then returns
     * null, which LoaderManagerCallbacks does not deliver or cache.
     */
    @Override
    @P_2
    public final D I() {
        try {
            return loadData();
        } catch (Throwable ex) {
            Log.error(logTag, ex);
            postErrorCallback(ex);
            return null;
        }
    }

    /**
     * setTask must have run first, or getTask() is null here. The error goes through
     * LoaderTaskConsumer kind 1 to reportError.
     */
    private void postErrorCallback(@N_2 Throwable error) {
        LoaderCallback<T, D> loaderCallback = getTask().getCallback();
        TaskExecutor.consumeIfNonNull(loaderCallback, new LoaderTaskConsumer(this, error, 1));
    }

    public static void reportError(AsyncDataLoader instance, LoaderCallback callback, Throwable error) {
        instance.postErrorToMain(error, callback);
    }

    public static void reportErrorDirect(AsyncDataLoader instance, LoaderCallback callback, Throwable error) {
        instance.deliverError(callback, error);
    }

    @N_2
    public abstract D loadData() throws Exception;


    @N_2
    public LoaderTask<T, D> getTask() {
        return task;
    }

    public void setTask(@N_2 LoaderTask<T, D> task) {
        this.task = task;
    }

}
