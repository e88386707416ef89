package com.talrivel.video.servicemanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.utils.AndroidUtils;
import com.utils.Log;

/**
 * Starts the app's JobIntentServices. A service declared in the manifest gets its work enqueued
 * directly; LocalService and LongTermService hand an intent whose component names another
 * service on to that service (dispatchIntent).
 */
public final class ServiceLauncher {
    private static final String TAG = Log.getClassTag(ServiceLauncher.class);
    static final String EXTRA_TARGET = "target_intent";

    private ServiceLauncher() {
    }

    /**
     * A service class with the intent to start it with, started later by start().
     */
    public static final class ServiceBinding {
        public final Class<?> serviceClass;
        public final Intent intent;

        public ServiceBinding(@NonNull Class<?> serviceClass, @NonNull Intent intent) {
            this.serviceClass = serviceClass;
            this.intent = intent;
        }
    }

    public static void launch(@NonNull Context context, @NonNull Class<?> serviceClass) {
        launchWithIntent(context, serviceClass, new Intent());
    }

    public static void launchClass(@NonNull Context context, @NonNull Class<?> serviceClass) {
        launch(context, serviceClass);
    }

    /**
     * The job id is the class name's hash, so each service class keeps one id across calls, as
     * JobIntentService requires.
     */
    public static void launchWithIntent(@NonNull Context context, @NonNull Class<?> serviceClass, @NonNull Intent intent) {
        Log.info(TAG, "launch ", serviceClass.getSimpleName());
        intent.setComponent(new ComponentName(context, serviceClass));
        JobIntentService.enqueueWork(context, serviceClass, serviceClass.getName().hashCode(), intent);
    }

    /**
     * With longTerm the work goes through LongTermService, else through LocalService.
     */
    public static void start(@NonNull ServiceBinding binding, @NonNull Context context, boolean longTerm) {
        Intent intent = new Intent(binding.intent);
        intent.setComponent(new ComponentName(context, binding.serviceClass));
        launchWithIntent(context, longTerm ? LongTermService.class : LocalService.class, new Intent().putExtra(EXTRA_TARGET, intent));
    }

    /**
     * Forwards the target intent that start() wrapped to the service its component names.
     */
    public static void dispatchIntent(@NonNull Intent intent) {
        Intent target = intent.getParcelableExtra(EXTRA_TARGET);
        if (target == null || target.getComponent() == null) {
            Log.warn(TAG, "Nothing to dispatch: ", intent);
            return;
        }
        try {
            Context context = AndroidUtils.getContext();
            launchWithIntent(context, Class.forName(target.getComponent().getClassName()), target);
        } catch (ClassNotFoundException e) {
            Log.error(TAG, e);
        }
    }
}
