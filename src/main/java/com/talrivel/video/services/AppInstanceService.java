/*
 * Service that watches for the app's task being removed: binding is refused, queued work is
 * ignored, and onTaskRemoved hands a single static callback to the task executor and then stops
 * the service.
 */
package com.talrivel.video.services;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.preview.PreviewActionConsumer;
import com.talrivel.video.servicemanager.CompatService;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

public class AppInstanceService extends CompatService {
    private static final String TAG = "AppInstanceService";
    /**
     * Only one callback is held; a later setListener call replaces it.
     */
    private static TaskRemovedCallback listener;

    public interface TaskRemovedCallback {
        void onEvent();
    }

    public static void setListener(TaskRemovedCallback callback) {
        listener = callback;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null overrides CompatService's binder, so clients cannot bind to this service.
        return null;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        Log.debug(TAG, "onTaskRemoved");
        super.onTaskRemoved(intent);
        TaskExecutor.consumeIfNonNull(listener, new PreviewActionConsumer(24));
        stopSelf();
    }
}
