/*
 * Gives access to the Firebase app, analytics, remote config and storage clients, and downloads
 * files from Cloud Storage. The clients sit in LazyValue holders read by firebaseApp(),
 * analytics(), remoteConfig() and storage(); getFirebaseApp, getAnalytics and getRemoteConfig
 * instead call the create methods on every call. downloadFile starts a storage download and relays
 * success, failure and progress to an optional DownloadCallback. downloadFileBlocking builds on
 * it: an executor thread downloads into a temp file while the caller waits on a CountDownLatch,
 * and the callback's onSuccess moves the temp file over the target.
 */
package com.talrivel.video.data.managers;

import downloads.DownloadCallback;
import progress.LoadProgress;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.talrivel.transcoder.ErrorDispatchTask;
import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.core.SwitchFunction;
import com.talrivel.video.utils.NetworkMonitor;
import com.utils.AndroidUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ResourceUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseManager {
    private static final String TAG = Log.getClassTag(FirebaseManager.class);
    public static final String STORAGE_SCHEME = "gs";

    private static final LazyValue<FirebaseApp> appHolder = LazyValue.of(new SwitchFunction(8));
    private static final LazyValue<FirebaseAnalytics> analyticsHolder = LazyValue.of(new SwitchFunction(9));
    private static final LazyValue<FirebaseRemoteConfig> remoteConfigHolder = LazyValue.of(new SwitchFunction(10));
    private static final LazyValue<FirebaseStorage> storageHolder = LazyValue.of(new SwitchFunction(11));

    /**
     * Reaches onError through deliverError with no null check, so callback must be non-null here.
     */
    public static void reportDownloadError(Exception e, DownloadCallback callback) {
        deliverError(e, callback);
    }

    /**
     * Forwards a snapshot only while 0 < downloaded < total: with total 0 nothing happens, and a
     * snapshot such as 500 of 500 is logged as a warning instead of reported.
     */
    abstract static class ProgressListener implements OnProgressListener<FileDownloadTask.TaskSnapshot> {
        @Override
        public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
            long total = taskSnapshot.getTotalByteCount();
            if (total > 0) {
                long downloaded = taskSnapshot.getBytesTransferred();
                if (downloaded < total) {
                    onProgressChanged(downloaded, total);
                } else {
                    Log.warn(getTag(), "Bad progress: ", downloaded, "; total: ", total);
                }
            }
        }

        public abstract void onProgressChanged(long downloaded, long total);
    }

    static String getTag() {
        return TAG;
    }

    public static FirebaseAnalytics getAnalytics() {
        return createAnalytics();
    }

    public static FirebaseApp getFirebaseApp() {
        return createFirebaseApp();
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        return createRemoteConfig();
    }

    public static void downloadFile(@NonNull Uri uri, @NonNull File toFile, @Nullable DownloadCallback callback) {
        Log.debug(TAG, "Start download from ", uri, " to ", toFile);
        FileDownloadTask ref = storage().getReferenceFromUrl(uri.toString()).getFile(toFile);
        ref.addOnSuccessListener((OnSuccessListener<FileDownloadTask.TaskSnapshot>) taskSnapshot -> onDownloadComplete(toFile, callback, taskSnapshot));
        ref.addOnFailureListener(error -> onDownloadFailed(toFile, callback, error));
        ref.addOnProgressListener(new ProgressListener() {
            private static void notifyProgress(long downloaded, long total, DownloadCallback target) {
                target.onProgress(downloaded, total);
            }

            @Override
            public void onProgressChanged(long downloaded, long total) {
                Log.debug(FirebaseManager.getTag(), "Download file progress: ", downloaded, "/", total);
                TaskExecutor.consumeIfNonNull(callback, lambda -> notifyProgress(downloaded, total, lambda));
            }
        });
    }

    /**
     * Must not be called on the main thread: the storage listeners are delivered there, so a wait
     * on the latch from that thread would never end. Returns false at once when NetworkMonitor
     * reports no connection.
     */
    public static boolean downloadFileBlocking(@NonNull Uri uri, @NonNull File toFile) {
        AtomicBoolean success = new AtomicBoolean(false);
        if (NetworkMonitor.isConnected()) {
            final Uri fileUri = Uri.fromFile(toFile);
            // The download lands in a temp file so that toFile is replaced only in onSuccess.
            File tempFile = FileUtils.getTempFile(toFile);
            FileUtils.prepareEmptyFile(tempFile);
            // Count 1, released by whichever comes first: onSuccess, onError or the interrupt
            // handler below.
            final CountDownLatch latch = new CountDownLatch(1);
            TaskExecutor.getExecutor().execute(() -> runBlockingDownload(uri, tempFile, toFile, success, latch, fileUri));
            try {
                // An interrupt ends the wait early. The method then returns whatever success holds
                // at that moment, and a download finishing later no longer replaces toFile.
                latch.await();
            } catch (InterruptedException e) {
                // This is the lock onSuccess holds while it checks the count and moves the file,
                // so the check, the move and this count-down cannot interleave.
                synchronized (latch) {
                    latch.countDown();
                }
                // Restores the interrupt flag that await cleared, so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
        return success.get();
    }

    private static void runBlockingDownload(Uri uri, File tempFile, File toFile, AtomicBoolean success, CountDownLatch latch, Uri fileUri) {
        downloadFile(uri, tempFile, new DownloadCallback() {
            @Override
            public void onSuccess() {
                synchronized (latch) {
                    // A zero count means the waiter has already returned, so the temp file is
                    // discarded; if the move fails, success stays false but the latch is still
                    // released.
                    if (latch.getCount() == 0) {
                        FileUtils.deleteFile(tempFile);
                    } else if (FileUtils.moveFile(tempFile, toFile)) {
                        success.set(true);
                    }
                    latch.countDown();
                }
            }

            @Override
            public void onProgress(long progress, long maxValue) {
                // Progress goes out as an event keyed by the destination URI, with both values
                // narrowed to int.
                AsyncLoader.post(new LoadProgress(fileUri, (int) progress, (int) maxValue));
            }

            @Override
            public void onError(Exception e) {
                // No lock is taken: a countDown on a zero latch has no effect, and no file is
                // moved here.
                FileUtils.deleteFile(tempFile);
                latch.countDown();
            }
        });
    }

    private static void onDownloadComplete(File toFile, DownloadCallback callback, FileDownloadTask.TaskSnapshot taskSnapshot) {
        Log.debug(TAG, "Download file complete: ", toFile);
        TaskExecutor.consumeIfNonNull(callback, new CleanupDispatcher(10));
    }

    private static void deliverError(Exception error, DownloadCallback callback) {
        callback.onError(error);
    }

    private static void onDownloadFailed(File toFile, DownloadCallback callback, @NonNull Exception error) {
        Log.warn(TAG, "Download file fail: ", toFile, " ", error.getMessage());
        TaskExecutor.consumeIfNonNull(callback, new ErrorDispatchTask(error, 1));
    }

    @NonNull
    public static FirebaseAnalytics analytics() {
        return analyticsHolder.get();
    }

    @NonNull
    public static FirebaseApp firebaseApp() {
        return appHolder.get();
    }

    @NonNull
    public static FirebaseRemoteConfig remoteConfig() {
        return remoteConfigHolder.get();
    }

    @NonNull
    public static FirebaseStorage storage() {
        return storageHolder.get();
    }

    private static FirebaseApp createFirebaseApp() {
        // The app id is only logged; initializeApp reads its options from the context's resources.
        final String appId = ResourceUtils.getString(ResourceUtils.getStringResId("google_app_id"));
        Log.debug(TAG, "AppId: ", appId);
        return FirebaseApp.initializeApp(AndroidUtils.getContext());
    }

    private static FirebaseAnalytics createAnalytics() {
        FirebaseApp app = FirebaseManager.firebaseApp();
        return FirebaseAnalytics.getInstance(AndroidUtils.getContext());
    }

    private static FirebaseRemoteConfig createRemoteConfig() {
        FirebaseApp app = firebaseApp();
        // getInstance() uses the default app that firebaseApp() above has initialized; the
        // settings are builder defaults, applied asynchronously without waiting.
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
        config.setConfigSettingsAsync(settings);
        return config;
    }
}
