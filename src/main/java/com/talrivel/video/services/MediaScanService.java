/*
 * Decides when a media scan is needed and starts one on the executor, never two at once. Content
 * observers on the image, video and audio media store collections feed changes into a five-second
 * debounce that calls requestScan, which posts a throttled ScanTask. The task uses the shared
 * scanning flag so an overlapping run returns at once. It skips the scan while transcoding or
 * preview is active, and it only calls MediaScanner.startScan when the required permissions are
 * held. registerObservers and unregisterObservers are paired by an atomic flag, so a repeated call
 * does nothing.
 */
package com.talrivel.video.services;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.talrivel.video.data.loaders.AudioTemplateLoader;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

import reactive.CompletableEmitter;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaScanService {

    private static final String TAG = Log.getClassTag(MediaScanService.class);

    /**
     * True only while ScanTask.run is inside its guarded block, so requestScan can skip posting
     * during a scan; the package reads it through isScanning.
     */
    private static final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * One observer instance serves all three URIs, so a single unregister call removes every
     * registration.
     */
    private static final MediaChangeObserver observer = new MediaChangeObserver();
    private static final AtomicBoolean observerRegistered = new AtomicBoolean(false);

    public static boolean isScanNeeded() {
        long currentTime = SystemClock.uptimeMillis();
        long lastScanStart = MediaScanner.getLastScanStart();
        long latestFileDate = MediaScanner.getLatestFileDate();
        // True when no scan has started yet, or when the last scan left latestFileDate at 0 and
        // more than SCAN_INTERVAL_MS has passed since it began: a start at 10,000 ms uptime, a
        // date of 0 and now 75,000 gives 65,000 > 60,000, so true.
        return lastScanStart == 0 || (latestFileDate == 0 && currentTime - lastScanStart > MediaScanner.SCAN_INTERVAL_MS);
    }

    public static void registerObservers() {
        // Only the caller that flips false to true registers; further calls do nothing until
        // unregisterObservers resets the flag.
        if (observerRegistered.compareAndSet(false, true)){
            ContentResolver resolver = AndroidUtils.getContext().getContentResolver();
            // Passing true also reports changes to descendant URIs of each collection.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    public static void unregisterObservers() {
        if (observerRegistered.compareAndSet(true, false)){
            ContentResolver resolver = AndroidUtils.getContext().getContentResolver();
            resolver.unregisterContentObserver(observer);
        }
    }

    public static void requestScan() {
        // This check only avoids posting while a scan runs; ScanTask repeats it atomically, so two
        // tasks that both pass here still cannot scan at the same time.
        if (!scanning.get()) {
            TaskExecutor.postThrottled(new ScanTask(), Log.joinObjectName(TAG, "startScan"), 2000);
        }
    }

    private static class ScanTask implements CompletableEmitter {
        @Override
        public void run() {
            // The compareAndSet is the real gate, and the finally block below clears the flag on
            // every path out, early returns included.
            if (scanning.compareAndSet(false, true)) {
                try {
                    // A skipped scan still clears the flag through finally, so a later change or
                    // request can try again.
                    if (VideoTranscoder.getInstance().isActive()) {
                        Log.warn(TAG, "Skip scan: Transcode is active");
                        return;
                    }
                    if (PreviewController.getInstance().isActive()) {
                        Log.warn(TAG, "Skip scan: Preview is active");
                        return;
                    }

                    Log.debug(TAG, "Start scanning files");

                    PermissionManager permissionManager = PermissionManager.getInstance();
                    if (permissionManager.hasRequiredPermissions()) {
                        // The audio template loader is initialised before each permitted scan;
                        // without permissions the task ends without scanning.
                        AudioTemplateLoader.getInstance().init();
                        MediaScanner.startScan();
                    }
                } finally {
                    scanning.set(false);
                }
            }
        }
    }

    static String getLogTag() {
        return TAG;
    }

    static AtomicBoolean isScanning() {
        return scanning;
    }

    static class MediaChangeObserver extends ContentObserver {

        private static final long DEBOUNCE_MS = 5000;

        /**
         * Uptime of the most recent change notification; onChange writes it and triggerScan
         * compares against it.
         */
        private long lastChangeTime = 0;

        MediaChangeObserver() {
            // Change notifications are delivered on the handler from
            // TaskExecutor.getLazyHandler().
            super(TaskExecutor.getLazyHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.info(TAG, "MediaContentObserver.onChange");
            lastChangeTime = SystemClock.uptimeMillis();
            // Each change posts its own delayed check, and only a check that runs at least
            // DEBOUNCE_MS after the latest change requests a scan: with changes at 0 and 3,000 ms,
            // the check at 5,000 sees 2,000 ms and does nothing, while the check at 8,000 sees
            // 5,000 and scans.
            TaskExecutor.postDelayedOnExecutor(new TaskRunnable(this, 0), DEBOUNCE_MS);
        }

        /**
         * Static bridge used by TaskRunnable type 0 to reach the private check.
         */
        public static void triggerScan(MediaChangeObserver instance) {
            instance.triggerScan();
        }

        private void triggerScan() {
            long elapsedTime = SystemClock.uptimeMillis() - lastChangeTime;
            if (elapsedTime >= DEBOUNCE_MS) {
                requestScan();
            }
        }
    }
}
