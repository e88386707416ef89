/*
 * State for one loader registered under a Uri and a LoaderManager: a process-wide id, the input
 * data for the next load and the last result. The manager, callback and cached result are held
 * through weak references and can be collected, after which their getters return null.
 * LoaderHelper sets the callback and data before each start, and LoaderManagerCallbacks clears
 * them as the loader finishes or resets.
 */
package com.talrivel.video.loaders;

import androidx.loader.app.LoaderManager;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.fragments.selected.SelectedMapper;
import com.utils.Log;
import com.utils.ToStringHelper;
import com.utils.executor.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class LoaderTask<T, D> {

    private static final String LOG_TAG = Log.getClassTag(LoaderTask.class);

    /**
     * Starts at 1 and is shared by all tasks, so each construction gets a distinct id.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Built once per task and passed on every init and restart, tying the LoaderManager's
     * callbacks to this task.
     */
    private final LoaderManager.LoaderCallbacks<D> loaderCallbacks = new LoaderManagerCallbacks(this);

    private final int loaderId;
    private final Uri uri;
    private final WeakReference<LoaderManager> activityRef;
    /**
     * Held strongly until clearData, which runs after each finished load and on reset.
     */
    private T data;
    private WeakReference<LoaderCallback<T, D>> callbackRef;
    private WeakReference<D> dataRef = new WeakReference<>(null);

    LoaderTask(@NonNull LoaderManager activity, @NonNull Uri uri) {
        this.loaderId = NEXT_ID.getAndIncrement();
        this.uri = uri;
        this.activityRef = new WeakReference<>(activity);
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public LoaderCallback<T, D> getCallback() {
        // callbackRef stays null until setCallback runs, and its target may later be collected, so
        // callers must allow null.
        return (LoaderCallback<T, D>) TaskExecutor.mapNullable(callbackRef, new SelectedMapper(2));
    }

    @Nullable
    public D getCachedData() {
        return dataRef.get();
    }

    public int getLoaderId() {
        return loaderId;
    }

    @Nullable
    LoaderManager getActivity() {
        return activityRef.get();
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    @NonNull
    public LoaderManager.LoaderCallbacks<D> getLoaderCallbacks() {
        return loaderCallbacks;
    }

    void clearData() {
        data = null;
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    void setCallback(@NonNull LoaderCallback<T, D> callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void setCachedData(D data) {
        // Null clears the existing reference in place instead of replacing it, so getCachedData
        // then returns null.
        if (data != null) {
            this.dataRef = new WeakReference<>(data);
        } else {
            dataRef.clear();
        }
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper.ofClass(LoaderTask.class).add("loaderId", loaderId).add("loaderUri", uri).toString();
    }

    /**
     * Fallback used when no callback exists at create time; its load always fails by throwing.
     */
    final class EmptyLoader extends AsyncDataLoader<T, D> {

        @NonNull
        @Override
        public D loadData() throws Exception {
            throw new Exception("Empty loader");
        }
    }
}
