package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

import com.talrivel.video.fragments.selected.SelectedMapper;
import com.utils.Log;
import com.utils.ToStringHelper;
import com.utils.executor.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One load keyed by Uri within one activity. It holds the activity, the callback and the result
 * weakly, so it never keeps them alive.
 */
public class LoaderTask<T, D> {

    private static final String LOG_TAG = Log.getClassTag(LoaderTask.class);

    /**
     * Ids start at 1 and are unique across all tasks in the process, even when created on several
     * threads.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final androidx.loader.app.a_2.a_3<D> loaderCallbacks = new LoaderManagerCallbacks(this);

    private final int loaderId;
    private final Uri uri;
    private final WeakReference<androidx.loader.app.a_2> activityRef;
    private T data;
    private WeakReference<LoaderCallback<T, D>> callbackRef;
    /**
     * Starts with an empty reference so getCachedData returns null rather than throwing.
     */
    private WeakReference<D> dataRef = new WeakReference<>(null);

    LoaderTask(@N_2 androidx.loader.app.a_2 activity, @N_2 Uri uri) {
        this.loaderId = NEXT_ID.getAndIncrement();
        this.uri = uri;
        this.activityRef = new WeakReference<>(activity);
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    @P_2
    public T getData() {
        return data;
    }

    /**
     * Null when no callback was set or it has been collected.
     */
    @P_2
    public LoaderCallback<T, D> getCallback() {
        return TaskExecutor.mapNullable(callbackRef, new SelectedMapper(2));
    }

    @P_2
    public D getCachedData() {
        return dataRef.get();
    }

    public int getLoaderId() {
        return loaderId;
    }

    @P_2
    androidx.loader.app.a_2 getActivity() {
        return activityRef.get();
    }

    @N_2
    public Uri getUri() {
        return uri;
    }

    @N_2
    public androidx.loader.app.a_2.a_3<D> getLoaderCallbacks() {
        return loaderCallbacks;
    }

    void clearData() {
        data = null;
    }

    public void setData(@P_2 T data) {
        this.data = data;
    }

    void setCallback(@N_2 LoaderCallback<T, D> callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Null clears the held reference instead of replacing it.
     */
    public void setCachedData(D data) {
        if (data != null) {
            this.dataRef = new WeakReference<>(data);
        } else {
            dataRef.clear();
        }
    }

    @N_2
    @Override
    public String toString() {
        return ToStringHelper.h(LoaderTask.class).b("loaderId", loaderId).b("loaderUri", uri).toString();
    }

    /**
     * Stands in when no callback is available. loadData always throws, so the error path runs and
     * the result is null.
     */
    final class EmptyLoader extends AsyncDataLoader<T, D> {

        @N_2
        @Override
        public D loadData() throws Exception {
            throw new Exception("Empty loader");
        }
    }
}
