/*
 * Connects the content loader to MainActivity. createLoader supplies a new ContentLoader for each
 * loader task, and a finished result is wrapped in a MainActivityUriAction and handed to
 * TaskExecutor instead of being applied on the spot. The static deliverContent entry forwards a
 * result to the activity's onContentLoaded, and loader errors are passed on to
 * LoaderCallbackUtils.onError.
 */
package com.talrivel.video.activities.main;

import androidx.annotation.NonNull;

import com.talrivel.video.loaders.AsyncDataLoader;
import com.talrivel.video.loaders.ContentLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderCallbackUtils;
import com.talrivel.video.loaders.LoaderTask;
import com.utils.executor.TaskExecutor;

class LoaderCallbacks implements LoaderCallback<Void, ContentLoader.LoadResult> {
    final MainActivity activity;

    LoaderCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Static so that code outside this class can push a load result into the private handler,
     * which passes it to onContentLoaded.
     */
    static void deliverContent(LoaderCallbacks callbacks, ContentLoader.LoadResult loadResult) {
        callbacks.onContentDelivered(loadResult);
    }

    private void onContentDelivered(ContentLoader.LoadResult loadResult) {
        activity.onContentLoaded(loadResult);
    }

    @Override
    public final void onLoaderError(LoaderTask loaderTask, Throwable throwable) {
        LoaderCallbackUtils.onError(this, loaderTask, throwable);
    }

    @NonNull
    @Override
    public AsyncDataLoader<Void, ContentLoader.LoadResult> createLoader(@NonNull LoaderTask<Void, ContentLoader.LoadResult> loaderTask) {
        return new ContentLoader();
    }

    @Override
    public void onLoadResult(@NonNull LoaderTask<Void, ContentLoader.LoadResult> loaderTask, @NonNull ContentLoader.LoadResult loadResult) {
        // The result is only posted here; the activity is updated when TaskExecutor runs the
        // action.
        TaskExecutor.postAndGetTask(new MainActivityUriAction(this, loadResult, 0));
    }
}
