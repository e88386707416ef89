/*
 * Loads video metadata and single frames through two engines. MediaMetadataRetriever work runs
 * either on the caller's thread (extract) or as jobs on one lazily created single-thread executor.
 * Both routes take a permit from a shared semaphore, so at most MAX_CONCURRENT_READS retrievers
 * are open, and each retriever is released after use. Frames for a MediaInfo come from
 * VideoFrameExtractor instances cached per source and scale, falling back to the retriever path on
 * failure or while PreviewController reports playing. Bitmaps are scaled, optionally saved to a
 * file, then handed to a PreviewCallback or SingleEmitter.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;
import reactive.Function;
import reactive.SingleEmitter;
import reactive.SingleUtils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.preview.PreviewController;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.FilePickerUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ScaleType;
import com.utils.StringUtils;
import com.utils.UriUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class FrameExtractor implements MetaDataExtractor {

    private static final String TAG = Log.getClassTag(FrameExtractor.class);
    private static final FrameExtractor INSTANCE = new FrameExtractor();

    public static final int PREVIEW_SIZE = 360;
    public static final int MAX_CONCURRENT_READS = 4;
    /**
     * Sized 16, with createPreviewTask building the extractor for a key that get does not find;
     * requestPreviewFrame uses the returned value without a null check.
     */
    private final LruCache2<PreviewKey, VideoFrameExtractor> cache =
            new LruCache2<PreviewKey, VideoFrameExtractor>(16, FrameExtractor::createPreviewTask).setSynchronized(false);

    // Limits the number of retrievers opened at the same time
    private final Semaphore semaphore = new Semaphore(MAX_CONCURRENT_READS);
    /**
     * Created on first use, so no thread exists until the first retriever job or clearQueue call.
     */
    private final LazyValue<ScheduledThreadPoolExecutor> executor = LazyValue.of(FrameExtractor::newExecutor);

    static String getTag() {
        return TAG;
    }

    @NonNull
    static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int width, int height, @NonNull ScaleType scaleType) {
        return com.talrivel.video.utils.BitmapUtils.ensureRgb565(
                com.talrivel.video.utils.BitmapUtils.scaleBitmap(bitmap, width, height, scaleType), false);
    }

    public interface PreviewCallback {

        /**
         * The bitmap is null when the file already existed and nothing was decoded; otherwise it
         * is the decoded frame, which may not have been written if the file appeared in the
         * meantime.
         */
        void onPreviewReady(@NonNull File file, @Nullable Bitmap bitmap);
    }

    @NonNull
    private <V> V withRetriever(@NonNull MetaDataSource source, @NonNull Function<MediaMetadataRetriever, V> consumer) {
        try {
            semaphore.acquire();
            try {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (UriUtils.isFileUri(source.getUri())) {
                        retriever.setDataSource(source.getUri().getPath());
                    } else {
                        retriever.setDataSource(AndroidUtils.getContext(), FilePickerUtils.grantAccess(source.getUri()));
                    }
                    return consumer.apply(retriever);
                } finally {
                    retriever.release();
                }
            } finally {
                semaphore.release();
            }
        } catch (Throwable e) {
            Log.error(TAG, e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    @NonNull
    public MetaData extract(@NonNull MetaDataSource source) {
        // Runs on the caller's thread and blocks until a permit is free.
        final MetaData metaData = withRetriever(source, FrameExtractor::readMetadata);
        GeocoderHelper.fillMissingLocation(metaData);
        return metaData;
    }

    public void requestVideoPreview(@NonNull final MetaDataSource source, @NonNull final File file, long timeMs,
            int width, int height, boolean closestSync, @NonNull ScaleType scaleType, @Nullable PreviewCallback callback) {
        // An existing file skips decoding: the callback gets the file with a null bitmap.
        if (FileUtils.fileExists(file)) {
            TaskExecutor.consumeIfNonNull(callback, new PreviewFileCallback(file));
        } else {
            Log.debug(TAG, "createVideoPreview: ", source, " - ", timeMs);
            // Decoding, scaling and saving all run later on the single executor thread, while the
            // retriever is still open.
            runWithRetriever(source, retriever -> extractPreviewFrame(timeMs, width, height, closestSync, scaleType, file,
                    callback, retriever));
        }
    }

    public void requestPreview(@NonNull MediaInfo source, @NonNull final File file, long timeMs,
                               int width, int height, boolean closestSync, @NonNull ScaleType scaleType, @Nullable PreviewCallback callback) {
        if (FileUtils.fileExists(file)) {
            TaskExecutor.consumeIfNonNull(callback, new PreviewFileCallback(file, true));
        } else if (PreviewController.getInstance().getState().isPlaying()){
            Log.warn(TAG, "Use MediaMetadataRetriever while PreviewController is playing");
            requestVideoPreview(new MetaDataSource(source), file, timeMs, width, height, closestSync, scaleType, callback);
        } else {
            Log.debug(TAG, "createVideoPreview: ", source, " - ", timeMs);
            // The wrapper saves only if the file is still absent when the frame arrives, so a file
            // written meanwhile is kept.
            requestPreviewFrame(source, timeMs, width, height, scaleType,
                    SingleUtils.wrap((Bitmap bitmap) -> saveIfMissingAndDeliver(file, callback, bitmap)));
        }
    }

    public void requestFrame(@NonNull MetaDataSource metaDataSource, long timeMs, int width, int height,
                             @NonNull ScaleType scaleType, @NonNull SingleEmitter<Bitmap> callback) {
        // closestSync is fixed to true here, and scaling is posted to the background executor, so
        // the retriever can be released before the bitmap is scaled.
        runWithRetriever(metaDataSource, retriever -> scaleAndDeliver(timeMs, width, height, scaleType, callback, retriever));
    }

    public void requestPreviewFrame(@NonNull MediaInfo source, long timeMs, int width, int height,
                             @NonNull ScaleType scaleType, @NonNull SingleEmitter<Bitmap> callback) {
        Log.info(TAG, "Request preview frame: ", "Size: ", width, "x", height, "; timeUs: ", timeMs,
                "; scaleType: ", scaleType);
        // The scale is the requested width over the video width, capped at 1. A 360 px request on
        // a 1920 px video gives 0.1875, and a 2000 px request gives 1. A zero metadata width gives
        // infinity, and so 1, when the request is positive.
        final float scale = Math.min((float) width / source.getMetaData().getWidth(), 1);
        // The key combines source and scale, so each distinct scale of one video gets its own
        // cached VideoFrameExtractor.
        final PreviewKey key = new PreviewKey(source, scale);
        final VideoFrameExtractor videoFrameExtractor = cache.get(key);
        videoFrameExtractor.setScale(scale);
        videoFrameExtractor.requestFrame(timeMs, new FrameCallback(this, width, height, scaleType, callback, source, timeMs));
    }

    private void runWithRetriever(@NonNull MetaDataSource source, @NonNull Consumer<MediaMetadataRetriever> consumer) {
        // Jobs run one at a time, in submission order, on the executor thread; clearQueue drops
        // those not yet started.
        executor.get().execute(() -> runRetriever(this, source, consumer));
    }

    private static void extractPreviewFrame(long timeMs, int width, int height,
                                            boolean closestSync, ScaleType scaleType,
                                            File file, PreviewCallback callback,
                                            MediaMetadataRetriever retriever) {
        extractFrameSync(retriever, timeMs, width, height, closestSync, scaleType,
                SingleUtils.wrap((Bitmap bitmap) -> saveAndDeliver(file, callback, bitmap)));
    }

    private static void scaleAndDeliver(long timeMs, int width, int height, ScaleType scaleType,
                                        SingleEmitter<Bitmap> callback, MediaMetadataRetriever retriever) {
        extractFrame(retriever, timeMs, width, height, true, scaleType,
                callback);
    }

    /**
     * Writes without checking for an existing file, then hands the file and bitmap to the
     * callback.
     */
    static void saveAndDeliver(File file, PreviewCallback callback, Bitmap bitmap) {
        com.talrivel.video.utils.BitmapUtils.saveCopy(bitmap, file);
        TaskExecutor.consumeIfNonNull(callback, new PreviewSaveCallback(file, bitmap));
    }

    static void saveIfMissingAndDeliver(File file, PreviewCallback callback, Bitmap bitmap) {
        if (!FileUtils.fileExists(file)) {
            com.talrivel.video.utils.BitmapUtils.saveCopy(bitmap, file);
        }
        TaskExecutor.consumeIfNonNull(callback, new PreviewSaveCallback(file, bitmap, false));
    }

    static void deliverEmptyFile(File file, PreviewCallback callback) {
        callback.onPreviewReady(file, null);
    }

    static void deliverBitmapFile(File file, Bitmap bitmap, PreviewCallback callback) {
        callback.onPreviewReady(file, bitmap);
    }

    static void deliverNullResult(File file, PreviewCallback callback) {
        callback.onPreviewReady(file, null);
    }

    static void deliverBitmapResult(File file, Bitmap bitmap, PreviewCallback callback) {
        callback.onPreviewReady(file, bitmap);
    }

    private static void deliverScaled(SingleEmitter<Bitmap> downstream, Bitmap bitmap, int width, int height,
                                      ScaleType scaleType) {
        downstream.of(scaleBitmap(bitmap, width, height, scaleType));
    }

    @NonNull
    public static FrameExtractor getInstance() {
        return INSTANCE;
    }

    private static Thread newThread(Runnable target) {
        return new Thread(target, "FrameExtractor");
    }

    private static ScheduledThreadPoolExecutor newExecutor() {
        // A ScheduledThreadPoolExecutor keeps an unbounded queue, so with one thread every job
        // waits its turn instead of starting new threads.
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, FrameExtractor::newThread);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setMaximumPoolSize(1);
        return executor;
    }

    private static void extractFrame(@NonNull MediaMetadataRetriever retriever, long timeMs,
                                     int width, int height, boolean closestSync, @NonNull ScaleType scaleType,
                                     @NonNull SingleEmitter<Bitmap> downstream) {
        final int option = closestSync ? MediaMetadataRetriever.OPTION_CLOSEST
                : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        // hasCallback set to true hands scaling to a ScaleTask on the background executor.
        extractFrameAt(retriever, timeMs, width, height, scaleType, downstream, true, option);
    }

    private static void extractFrameAt(@NonNull MediaMetadataRetriever retriever, long timeMs,
                                       int width, int height, @NonNull ScaleType scaleType,
                                       @NonNull SingleEmitter<Bitmap> downstream, boolean hasCallback, int option) {
        // From API 27 the retriever decodes straight to a frame fitting width by height; older
        // versions decode at full size and rely on scaleBitmap afterwards.
        final Bitmap source = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                ? retriever.getScaledFrameAtTime(timeMs, option, width, height)
                : retriever.getFrameAtTime(timeMs, option);
        if (source != null) {
            com.talrivel.video.utils.BitmapUtils.pooled(source);
            if (hasCallback) {
                TaskExecutor.postToBackground(new ScaleTask(source, width, height, scaleType, downstream));
            } else {
                // Inline scaling keeps the work on the executor thread while the retriever is
                // still open.
                deliverScaled(downstream, source, width, height, scaleType);
            }
        } else {
            // When the retriever produces no frame, the request ends with empty rather than an
            // error.
            downstream.empty();
        }
    }

    private static void extractFrameSync(@NonNull MediaMetadataRetriever retriever, long timeMs,
                                         int width, int height, boolean closestSync, @NonNull ScaleType scaleType,
                                         @NonNull SingleEmitter<Bitmap> downstream) {
        final int option = closestSync ? MediaMetadataRetriever.OPTION_CLOSEST
                : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        // With false, scaling runs inline, so the preview frame is scaled and saved before the
        // retriever is released.
        extractFrameAt(retriever, timeMs, width, height, scaleType, downstream, false, option);
    }

    public void clearQueue() {
        executor.get().getQueue().clear();
    }

    /**
     * Drops queued retriever jobs and releases the decoder, extractor and frame of every cached
     * VideoFrameExtractor on the thread their codecs call back on.
     */
    public void release() {
        clearQueue();
        for (PreviewKey key : cache.keys()) {
            final VideoFrameExtractor extractor = cache.remove(key);
            if (extractor != null) {
                TaskExecutor.getWorkerHandler().post(new DispatchRunnable(extractor, 2));
            }
        }
    }

    static VideoFrameExtractor createPreviewTask(PreviewKey key) {
        final VideoFrameExtractor extractor = new VideoFrameExtractor(key.source);
        extractor.setScale(key.scale);
        return extractor;
    }

    static void scaleToCallback(Bitmap bitmap, int width, int height, ScaleType scaleType, SingleEmitter<Bitmap> callback) {
        deliverScaled(callback, bitmap, width, height, scaleType);
    }

    private static void runRetriever(FrameExtractor instance, MetaDataSource source, Consumer<MediaMetadataRetriever> consumer) {
        // Follows the same open, use and release sequence as withRetriever, but for executor jobs.
        // Failures, including interruption while waiting for a permit, are only logged, and the
        // consumer's emitter gets no signal from here.
        try {
            instance.semaphore.acquire();
            try {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (UriUtils.isFileUri(source.getUri())) {
                        retriever.setDataSource(source.getUri().getPath());
                    } else {
                        retriever.setDataSource(AndroidUtils.getContext(), FilePickerUtils.grantAccess(source.getUri()));
                    }
                    consumer.accept(retriever);
                } finally {
                    retriever.release();
                }
            } finally {
                instance.semaphore.release();
            }
        } catch (Throwable e) {
            Log.error(TAG, e);
        }
    }

    /**
     * Each numeric field comes from its own retriever key; location is parsed separately from the
     * retriever's combined location string.
     */
    static MetaData readMetadata(MediaMetadataRetriever retriever) {
        final MetaData metaData = new MetaData();
        metaData.setDurationMs(ConvertUtils.parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        metaData.setWidth(ConvertUtils.parseIntOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        metaData.setHeight(ConvertUtils.parseIntOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        metaData.setRotation(ConvertUtils.parseIntOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
        parseLocation(metaData, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
        return metaData;
    }

    private static void parseLocation(@NonNull MetaData metaData, @Nullable String location) {
        if (StringUtils.isNotEmpty(location)) {
            Log.info(TAG, "Parse location: ", location);
            // Longitude starts at the last sign, with '-' searched before '+'. For
            // "+37.4210-122.0840/", latStart is 8, latitude is "+37.4210" and longitude is
            // "-122.0840".
            int latStart = location.lastIndexOf('-');
            if (latStart == -1) latStart = location.lastIndexOf('+');
            // A sign at index 0, or no sign at all, is logged as a bad format and leaves latitude
            // and longitude unset.
            if (latStart > 0) {
                try {
                    final float latitude = Float.parseFloat(location.substring(0, latStart));
                    // The final character is dropped, so the string is expected to end with one
                    // terminator after the longitude.
                    final float longitude = Float.parseFloat(location.substring(latStart, location.length() - 1));
                    metaData.setLatitude(latitude);
                    metaData.setLongitude(longitude);
                } catch (Exception e) {
                    Log.error(TAG, "Bad location format: ", location);
                }
            } else {
                Log.error(TAG, "Bad location format: ", location);
            }
        }
    }

    /**
     * Cache key for VideoFrameExtractor instances. Equality and hash use both the source and the
     * float scale, so two requests share an extractor only when their scales are exactly equal.
     */
    static class PreviewKey {

        final MediaInfo source;
        final float scale;

        PreviewKey(@NonNull MediaInfo source, float scale) {
            this.source = source;
            this.scale = scale;
        }

        @Override
        public boolean equals(Object obj) {
            return ObjectUtils.equalsWith(this, obj, PreviewKey::keysEqual);
        }

        private static Boolean keysEqual(PreviewKey self, PreviewKey o) {
            return ObjectUtils.equalsNullSafe(self.source, o.source)
                    && ObjectUtils.equalsNullSafe(self.scale, o.scale);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hashInt(source, scale);
        }
    }
}
