/*
 * Manages video thumbnail files under AppFolders.getSharedFolder, plus an in-memory LRU of decoded
 * bitmaps keyed by the file URI of each thumbnail. A thumbnail's path is built from three parts: a
 * folder named from its size and scale type, the MD5 of the source URI, and a suffix made from the
 * rounded time. Requests are wrapped in task objects. requestThumbnail loads an existing file
 * through ThumbnailLoadObserver or asks MetaDataManager to generate one. Generation results come
 * back to onThumbnailReady, which caches the bitmap and posts a BitmapResult to AsyncLoader.
 * Cleanup walks the shared folder, and an atomic flag stops overlapping runs.
 */
package com.talrivel.video.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.IndexedAction;
import com.talrivel.video.controllers.media.metadata.MetaDataManager;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.StringUtils;
import com.utils.UriUtils;
import com.utils.VideoResolution;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

import reactive.SingleEmitter;
import reactive.SingleUtils;
import tasks.TaskChain;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailCache {
    private static final String TAG = Log.getClassTag(ThumbnailCache.class);

    /**
     * getTime hands this parameter's value to parseLongOrDefault with the caller's time as
     * fallback. So for a URI ending "?time=250000" the parameter's value replaces the time
     * argument and, after rounding, gives the key "_200000".
     */
    public static final String TIME_PARAM = "time";

    /**
     * Set while cleanPreviewCache runs, so a concurrent call skips the walk. It is cleared in a
     * finally block, so an exception during the walk does not leave cleanup blocked.
     */
    private static final AtomicBoolean cleaning = new AtomicBoolean(false);

    /**
     * Its size chooses the folder used for logo files in getLogoFile.
     */
    public static final VideoResolution DEFAULT_RESOLUTION = VideoResolution.HD_720p;

    /**
     * Filled in onThumbnailReady under Uri.fromFile of the generated file, and read by the two
     * fetchCachedBitmap methods with file URIs.
     */
    private static final LruCache2<Uri, Bitmap> bitmapCache =
            new LruCache2<>(128, new SelectedMapper(15));

    /**
     * Uses time 0, but a time query parameter on the URI still takes precedence.
     */
    public static void createThumbnail(@NonNull Uri uri, int size, @NonNull ScaleType type) {
        createThumbnailAtTime(uri, 0L, size, type);
    }

    public static void createThumbnailAtTime(
            @NonNull Uri uri, long time, int size, @NonNull ScaleType scaleType) {
        // Variant 1 makes ThumbnailOwner.run call regenerateThumbnail, which generates even when
        // the file already exists. Compare scheduleThumbnail.
        TaskExecutor.runOffMainThread(new ThumbnailOwner(uri, time, size, scaleType, 1));
    }

    public static void regenerateThumbnail(Uri uri, long time, int size, ScaleType scaleType) {
        regenerate(uri, time, size, scaleType);
    }

    private static void regenerate(Uri uri, long time, int size, ScaleType scaleType) {
        // Targets the file derived from the same arguments and always passes exact as false.
        generateThumbnail(uri, getThumbnailFileAtTime(uri, time, size, scaleType), time, size, false, scaleType);
    }

    public static void requestThumbnail(
            @NonNull Uri uri, long time, int size, boolean exact, @NonNull ScaleType scaleType) {
        TaskExecutor.runOffMainThread(new CachedThumbnailTask(uri, time, size, scaleType, exact));
    }

    /**
     * Hands the cache's current value for the key straight to the emitter's of method. No disk
     * read happens here.
     */
    private static void fetchCachedBitmap(@NonNull Uri uri, @NonNull SingleEmitter<Bitmap> callback) {
        callback.of(bitmapCache.get(uri));
    }

    public static void fetchCachedBitmapForFile(@NonNull File file, @NonNull SingleEmitter<Bitmap> callback) {
        callback.of(bitmapCache.get(Uri.fromFile(file)));
    }

    /**
     * Writes nothing itself. The bitmap and its target file travel to AsyncLoader inside a
     * BitmapResult.
     */
    private static void enqueueSave(
            @NonNull Uri uri,
            long time,
            int size,
            @NonNull File file,
            @NonNull Bitmap bitmap) {
        AsyncLoader.post(new BitmapResult(uri, time, size, file, bitmap));
    }

    /**
     * Only releases MetaDataManager resources. The bitmap cache and the files on disk are left
     * untouched.
     */
    public static void reset() {
        MetaDataManager.releaseResources();
    }

    /**
     * Message carrying one finished thumbnail, the file it belongs in, and the source URI, time
     * and size it was made for. All fields are final.
     */
    public static class BitmapResult implements TaskMarker {
        @NonNull
        private final Bitmap bitmap;
        @NonNull
        public final File file;
        @NonNull
        public final Uri uri;
        public final long time;
        public final int size;

        BitmapResult(
                @NonNull Uri uri,
                long time,
                int size,
                @NonNull File file,
                @NonNull Bitmap bitmap) {
            this.uri = uri;
            this.time = time;
            this.size = size;
            this.bitmap = bitmap;
            this.file = file;
        }

        @NonNull
        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    private static void cleanPreviewCache() {
        // compareAndSet lets one caller in at a time. Callers that arrive while a walk is running
        // return at once instead of waiting.
        if (cleaning.compareAndSet(false, true)) {
            Log.warn(TAG, "Run cleanPreviewCache");
            try {
                File dir = AppFolders.getSharedFolder();
                // Applies IndexedFileAction(2) to the entries of the shared folder.
                FileUtils.forEachFile(dir, new IndexedFileAction(2));
            } finally {
                cleaning.set(false);
            }
        }
    }

    public static void runCleanup() {
        cleanPreviewCache();
    }

    /**
     * Example: size 320 with a scale type whose ordinal is 1 gives the folder "320_1". The folder
     * and its no-media marker are created on first use. A size of 0 or less gives null. Because
     * the name uses the enum ordinal, reordering the ScaleType constants changes which folder
     * existing sizes map to.
     */
    @Nullable
    public static File getSizeDir(int size, @NonNull ScaleType scaleType) {
        if (size > 0) {
            File sizeDir = new File(AppFolders.getSharedFolder(), size + "_" + scaleType.ordinal());
            if (!FileUtils.isDirectory(sizeDir)) {
                FileUtils.createDirectory(sizeDir);
                FileUtils.createNoMediaFile(sizeDir);
            }
            return sizeDir;
        }
        return null;
    }

    @NonNull
    public static File getThumbnailFile(@NonNull Uri source, int size, @NonNull ScaleType scaleType) {
        // Time -1 gives an empty suffix unless the URI has a time parameter, because roundTime
        // leaves negative values unchanged and getKeyForTime returns "" for them.
        return getThumbnailFileAtTime(source, -1L, size, scaleType);
    }

    @NonNull
    public static File getThumbnailFileAtTime(
            @NonNull Uri source,
            long time,
            int size,
            @NonNull ScaleType scaleType) {
        String key = getKeyForTime(source, time);
        return getLocalFile(source, key, size, scaleType);
    }

    @NonNull
    public static File getLocalFile(
            @NonNull Uri uri,
            @NonNull String suffix,
            int size,
            @NonNull ScaleType scaleType) {
        File dir = getSizeDir(size, scaleType);
        // A file URI that already points into the target size folder is treated as its own
        // thumbnail and returned as it is, rather than hashed into a new name.
        if (UriUtils.isFileUri(uri)) {
            File localFile = UriUtils.toFile(uri);
            if (FileUtils.isSameFile(dir, localFile.getParentFile())) {
                return localFile;
            }
        }
        // Example: the key "_200000" gives "<md5 of the URI>_200000.thumb" in the size folder. The
        // hash covers the whole URI string, so the same media with a different query string gets a
        // different file.
        String name = Md5Utils.md5(uri.toString()) + suffix + ".thumb";
        return new File(dir, name);
    }

    @NonNull
    public static File getFileThumbnail(
            @NonNull File file,
            int size,
            @NonNull ScaleType scaleType) {
        return getThumbnailFile(Uri.fromFile(file), size, scaleType);
    }

    private static void generateThumbnail(
            @NonNull Uri source,
            @NonNull File thumbnailPath,
            long time,
            int size,
            boolean exact,
            @NonNull ScaleType scaleType) {
        // Rounds the time the same way getKeyForTime does, so the frame requested matches the time
        // named in the file's key. The callback still receives the unrounded time.
        long rounded = roundTime(getTime(source, time));
        MetaDataManager.generateThumbnail(
                source,
                thumbnailPath,
                rounded,
                size,
                exact,
                scaleType,
                (imageFile, bitmap) ->
                        onThumbnailReady(source, time, size, thumbnailPath, imageFile, bitmap));
    }

    private static void onThumbnailReady(
            Uri source,
            long time,
            int size,
            File targetFile,
            File generatedFile,
            @Nullable Bitmap bitmap) {
        // When a bitmap arrives, it is cached under the generated file's URI and queued for saving
        // against the expected target file, which may differ from generatedFile.
        if (bitmap != null) {
            bitmapCache.put(Uri.fromFile(generatedFile), bitmap);
            enqueueSave(source, time, size, targetFile, bitmap);
            return;
        }
        // When no bitmap arrives, the cache is asked for one under the generated file's URI.
        // ThumbnailBitmapCallback variant 0 forwards whatever comes back to storeBitmap.
        SingleEmitter<Bitmap> callback = SingleUtils.wrap(new ThumbnailBitmapCallback(source, time, size, targetFile, 0));
        fetchCachedBitmapForFile(generatedFile, callback);
    }

    private static void saveCachedBitmap(Uri source, long time, int size, File file, Bitmap bitmap) {
        enqueueSave(source, time, size, file, bitmap);
    }

    public static void storeBitmap(Uri source, long time, int size, File file, Bitmap bitmap) {
        saveCachedBitmap(source, time, size, file, bitmap);
    }

    private static void generateIfMissing(Uri source, long time, int size, ScaleType scaleType) {
        File thumbnail = getThumbnailFileAtTime(source, time, size, scaleType);
        // An existing file is kept as it is, however it was made. Only a missing file triggers
        // generation, with exact set to false.
        if (!FileUtils.fileExists(thumbnail)) {
            generateThumbnail(source, thumbnail, time, size, false, scaleType);
        }
    }

    public static void ensureThumbnail(Uri source, long time, int size, ScaleType scaleType) {
        generateIfMissing(source, time, size, scaleType);
    }

    public static void scheduleThumbnail(@NonNull Uri uri, long time, int size, @NonNull ScaleType scaleType) {
        // Variant 0 makes ThumbnailOwner.run call ensureThumbnail, so nothing is generated when
        // the file already exists. This path uses postToBackground, not runOffMainThread.
        TaskExecutor.postToBackground(new ThumbnailOwner(uri, time, size, scaleType, 0));
    }

    private static void generateInto(
            Uri source,
            File file,
            long time,
            int size,
            boolean exact,
            ScaleType scaleType) {
        generateThumbnail(source, file, time, size, exact, scaleType);
    }

    public static void generateFileThumbnail(
            Uri source,
            File file,
            long time,
            int size,
            boolean exact,
            ScaleType scaleType) {
        generateInto(source, file, time, size, exact, scaleType);
    }

    private static void loadOrGenerate(
            Uri source,
            long time,
            int size,
            ScaleType scaleType,
            boolean exact) {
        File file = getThumbnailFileAtTime(source, time, size, scaleType);
        // If the file exists, its cached bitmap is looked up and ThumbnailLoadObserver continues
        // from there. If the file is missing, generation starts straight away.
        if (FileUtils.fileExists(file)) {
            fetchCachedBitmap(Uri.fromFile(file), new ThumbnailLoadObserver(source, file, time, size, exact, scaleType));
        } else {
            generateThumbnail(source, file, time, size, exact, scaleType);
        }
    }

    public static void loadThumbnail(
            Uri source,
            long time,
            int size,
            ScaleType scaleType,
            boolean exact) {
        loadOrGenerate(source, time, size, scaleType, exact);
    }

    private static void loadThumbnailAsync(
            Uri source,
            long time,
            int size,
            File targetFile,
            boolean exact,
            ScaleType scaleType,
            TaskChain tasks) {
        // Attaches two steps to the chain. ThumbnailBitmapCallback variant 1 queues a bitmap
        // result through writeBitmap. orElse receives a ThumbnailGenerationTask that generates
        // into targetFile with the same arguments.
        tasks
                .onResult(new ThumbnailBitmapCallback(source, time, size, targetFile, 1))
                .orElse(new ThumbnailGenerationTask(source, targetFile, time, size, exact, scaleType));
    }

    public static void loadThumbnailWithCallback(
            Uri source,
            long time,
            int size,
            File targetFile,
            boolean exact,
            ScaleType scaleType,
            TaskChain tasks) {
        loadThumbnailAsync(source, time, size, targetFile, exact, scaleType, tasks);
    }

    private static void saveBitmap(
            Uri source,
            long time,
            int size,
            File file,
            Bitmap bitmap) {
        enqueueSave(source, time, size, file, bitmap);
    }

    public static void writeBitmap(Uri source, long time, int size, File file, Bitmap bitmap) {
        saveBitmap(source, time, size, file, bitmap);
    }

    private static Bitmap loadImage(Uri imagePath) {
        return BitmapUtils.loadBitmap(imagePath, null);
    }

    public static Bitmap decodeImage(Uri imagePath) {
        return loadImage(imagePath);
    }

    @NonNull
    public static String getThumbnailKey(@NonNull Uri source) {
        // Example: time 0 rounds to 0 and gives the key "_0", so this key differs from the empty
        // one produced by getThumbnailFile's -1.
        return getKeyForTime(source, 0L);
    }

    @NonNull
    public static String getKeyForTime(@NonNull Uri source, long time) {
        long rounded = roundTime(getTime(source, time));
        // Example: 123456 rounds to 100000 and gives "_100000". A time of 0 gives "_0", and any
        // negative time gives "".
        return rounded < 0L ? "" : "_" + rounded;
    }

    @NonNull
    public static String getLogoKey(@NonNull Uri source) {
        // Example: with no time parameter the key is "_0_logo". The "_logo" ending keeps a logo
        // from sharing a file with the plain thumbnail of the same URI.
        return getThumbnailKey(source) + "_logo";
    }

    @NonNull
    public static File getLogoFile(@NonNull Uri source, @NonNull ScaleType scaleType) {
        // Always uses the folder for DEFAULT_RESOLUTION's size, whatever size the caller works
        // with elsewhere.
        return getLocalFile(source, getLogoKey(source), DEFAULT_RESOLUTION.getSize(), scaleType);
    }

    // Positive times are rounded down to a multiple of 100000
    public static long roundTime(long time) {
        // Example: 199999 becomes 100000 and 250000 becomes 200000. Zero and negative values pass
        // through unchanged, so -1 still yields an empty key.
        return time > 0L ? time / 100000L * 100000L : time;
    }

    private static long getTime(@NonNull Uri uri, long fallback) {
        // The argument is the fallback passed to parseLongOrDefault, so the URI's time parameter
        // takes precedence whenever it yields a value.
        return ConvertUtils.parseLongOrDefault(uri.getQueryParameter(TIME_PARAM), fallback);
    }

    private static boolean checkJpeg(File file) {
        // Compares the extension with "jpg" through equalsNullSafe, so an extension such as "jpeg"
        // does not count as a match.
        return StringUtils.equalsNullSafe(FileUtils.getExtension(file), "jpg");
    }

    public static boolean isJpeg(File file) {
        return checkJpeg(file);
    }

    public static void scheduleCleanup() {
        // Posts IndexedAction(10) to the background executor. This method does not call runCleanup
        // itself.
        TaskExecutor.postToBackground(new IndexedAction(10));
    }
}
