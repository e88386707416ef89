/*
 * Keeps a map from loader Uri to LoaderTask for each LoaderManager, and drives those tasks through
 * the androidx LoaderManager. startLoader finds or creates the task for a Uri and stores the
 * callback and input data on it. It then posts an immediate init when the manager has no loader
 * with that id, or otherwise schedules a restart 500 ms later keyed by the Uri. Init and restart
 * later resolve the task's weak LoaderManager reference and, if it is still set, call initLoader
 * or restartLoader followed by forceLoad. scheduleUriReset posts a throttled reset of a Uri across
 * every registered manager.
 */
package com.talrivel.video.loaders;

import androidx.loader.app.LoaderManager;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.activities.progress.MultiActionTask;
import com.utils.Log;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;

import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class LoaderHelper {

    private static final String LOADER_PATH = "loader";

    private static final String TAG = Log.getClassTag(LoaderHelper.class);

    /**
     * Weak keys let a LoaderManager's entry go once nothing else holds the manager. WeakHashMap is
     * not thread-safe, so every access synchronizes on this map.
     */
    private static final WeakHashMap<LoaderManager, LoaderMap> LOADERS_BY_ACTIVITY = new WeakHashMap<>();

    public static @NonNull Uri getLoaderUri(@NonNull String loaderName) {
        return UriUtils.buildUri(LOADER_PATH, null, loaderName);
    }

    @NonNull
    private static LoaderMap getLoaderMap(@NonNull LoaderManager activity) {
        // Lookup and insert happen under one lock, so two threads asking for the same manager get
        // the same LoaderMap.
        synchronized (LOADERS_BY_ACTIVITY) {
            LoaderMap loaderMap = LOADERS_BY_ACTIVITY.get(activity);
            if (loaderMap == null) {
                loaderMap = new LoaderMap();
                LOADERS_BY_ACTIVITY.put(activity, loaderMap);
            }
            return loaderMap;
        }
    }

    public static void removeLoaderMap(@NonNull LoaderManager activity) {
        synchronized (LOADERS_BY_ACTIVITY) {
            LOADERS_BY_ACTIVITY.remove(activity);
        }
    }

    private static LoaderTask findLoaderInMap(Uri uri, LoaderMap loaderMap) {
        return loaderMap.get(uri);
    }

    @Nullable
    private static <T, D> LoaderTask<T, D> findLoader(@NonNull LoaderManager activity, @NonNull Uri uri) {
        // getLoaderMap creates an empty map on first lookup, so a null result here means this
        // manager has no task for the Uri.
        LoaderMap loaderIdMap = getLoaderMap(activity);
        return TaskExecutor.mapNullable(loaderIdMap, loaderMap -> findLoaderInMap(uri, loaderMap));
    }

    public static void resetLoaders(Uri loaderUri) {
        resetLoadersNow(loaderUri);
    }

    private static void resetLoadersNow(Uri loaderUri) {
        synchronized (LOADERS_BY_ACTIVITY) {
            for (LoaderMap loaderIdMap : LOADERS_BY_ACTIVITY.values()) {
                LoaderTask task = (LoaderTask) loaderIdMap.get(loaderUri);
                // For each manager holding a task under this Uri, the task goes to
                // CleanupDispatcher; managers without one are skipped.
                TaskExecutor.consumeIfNonNull(task, new CleanupDispatcher(19));
            }
        }
    }

    public static void scheduleUriReset(@NonNull Uri loaderUri) {
        // Keyed by TAG plus the Uri string with a 1000 ms window, so requests for different Uris
        // are keyed apart.
        TaskExecutor.postThrottled(new LoaderAction(loaderUri, 2),
                Log.joinObjectName(TAG, loaderUri.toString()), 1000L);
    }

    public static void restartLoader(LoaderTask loader) {
        restartLoaderAsync(loader);
    }

    private static void restartLoaderAsync(LoaderTask loader) {
        TaskExecutor.consumeIfNonNull(loader.getActivity(), new LoaderConsumer(loader, 1));
    }

    public static void restartLoaderWithManager(LoaderTask loader, LoaderManager activity) {
        restartLoaderNow(loader, activity);
    }

    private static void restartLoaderNow(LoaderTask loader, LoaderManager activity) {
        Log.info(TAG, "Restart loader: ", loader);
        // No Bundle is passed. forceLoad starts a load at once, because the base Loader does
        // nothing in onStartLoading.
        activity.restartLoader(loader.getLoaderId(), null, loader.getLoaderCallbacks()).forceLoad();
    }

    public static void initLoader(LoaderTask loader) {
        initLoaderAsync(loader);
    }

    private static void initLoaderAsync(LoaderTask loader) {
        TaskExecutor.consumeIfNonNull(loader.getActivity(), new LoaderConsumer(loader, 0));
    }

    public static void initLoaderWithManager(LoaderTask loader, LoaderManager activity) {
        initLoaderNow(loader, activity);
    }

    private static void initLoaderNow(LoaderTask loader, LoaderManager activity) {
        Log.info(TAG, "Init loader: ", loader);
        // initLoader reuses an existing loader with this id instead of calling onCreateLoader;
        // forceLoad then reloads in either case.
        activity.initLoader(loader.getLoaderId(), null, loader.getLoaderCallbacks()).forceLoad();
    }

    public static void startLoader(Uri loaderUri, LoaderManager activity, LoaderCallback callback, Object data) {
        startLoaderNow(loaderUri, activity, callback, data);
    }

    @NonNull
    private static <T, D> LoaderTask<T, D> findOrCreateLoader(@NonNull LoaderManager activity, @NonNull Uri loaderUri) {
        LoaderTask loader = findLoader(activity, loaderUri);
        return loader == null ? createLoaderEntry(activity, loaderUri) : loader;
    }

    private static void startLoaderNow(Uri loaderUri, LoaderManager activity, LoaderCallback callback, Object data) {
        Log.info(TAG, "startLoader: ", loaderUri);
        LoaderTask loader = findOrCreateLoader(activity, loaderUri);
        // A reused task has its callback and data overwritten, so the latest caller's callback
        // receives the next result.
        loader.setCallback(callback);
        loader.setData(data);
        // Chooses by whether the manager already holds a loader with this id. For example, the
        // first call for a Uri finds none and posts an init, while a second call finds one and
        // schedules a restart 500 ms later.
        if (activity.getLoader(loader.getLoaderId()) == null) {
            postLoaderStart(loader);
        } else {
            scheduleLoadDelayed(loader);
        }
    }

    public static void scheduleLoad(LoaderTask loader) {
        scheduleLoadDelayed(loader);
    }

    private static <T, D> void scheduleLoadDelayed(@NonNull LoaderTask<T, D> loader) {
        // Keyed by TAG and the Uri string, with a 500 ms delay.
        TaskExecutor.postDeferredUnflagged(new LoaderAction(loader, 1),
                Log.joinObjectName(TAG, loader.getUri().toString()), 500L);
    }

    private static <T, D> void postLoaderStart(@NonNull LoaderTask<T, D> loader) {
        TaskExecutor.runNowOrPost(new LoaderAction(loader, 0));
    }

    @NonNull
    private static <T, D> LoaderTask<T, D> createLoaderEntry(@NonNull LoaderManager fragmentActivity, @NonNull Uri loaderUri) {
        // Each new task takes the next id from LoaderTask's static counter, so ids are distinct
        // across all managers in the process.
        LoaderTask loader = new LoaderTask(fragmentActivity, loaderUri);
        getLoaderMap(fragmentActivity).put(loaderUri, loader);
        return loader;
    }

    public static <T, D> void deliverLoaderData(@NonNull LoaderManager fragmentActivity, @NonNull Uri loaderUri, @Nullable T data, @NonNull LoaderCallback<T, D> callback) {
        TaskExecutor.runNowOrPost(new MultiActionTask(1, loaderUri, fragmentActivity, callback, data));
    }

    /**
     * ConcurrentHashMap, so per-Uri reads and puts need no extra lock once the map is obtained; it
     * rejects null keys and values.
     */
    private static class LoaderMap extends ConcurrentHashMap<Uri, LoaderTask<?, ?>> {

    }
}
