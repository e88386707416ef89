/*
 * Sets up the application. onCreate enables vector drawables from resources, records the app
 * context, forwards each lifecycle event to AsyncLoader as a LifecycleStateEvent, opens the
 * database, starts analytics and then runs AppInitializer. The lifecycle it reports comes from
 * LifecycleTaskQueue.
 */
package com.talrivel.video;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.talrivel.video.db.RealmManager;
import com.talrivel.video.lifecycle.LifecycleStateEvent;
import com.talrivel.video.lifecycle.LifecycleTaskQueue;
import com.utils.AndroidUtils;
import com.utils.executor.AsyncLoader;

import analytics.Analytics;

public class VideoMakerApp extends Application implements LifecycleOwner {

    /**
     * The source owner is ignored, and only the event is wrapped and posted.
     */
    private static void dispatchLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        AsyncLoader.post(new LifecycleStateEvent(event));
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return LifecycleTaskQueue.currentLifecycle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // VectorDrawableCompat compatibility
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AndroidUtils.setAppContext(this);
        // The cast gives the method reference a functional target type, because addObserver's
        // parameter type is not a functional interface.
        getLifecycle().addObserver((LifecycleEventObserver) VideoMakerApp::dispatchLifecycleEvent);
        RealmManager.ensureOpen();
        Analytics.start();
        new AppInitializer().initialize(this);
    }
}
