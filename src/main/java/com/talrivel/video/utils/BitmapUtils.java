/*
 * Decodes, scales, crops, orients, composes and saves Android bitmaps for image previews and
 * framed thumbnails. Image reads go through TaskExecutor.callExclusive with the shared four-permit
 * loadSemaphore, and file writes go through writeSemaphore, so callers on many threads share those
 * two limits. Building a preview reads the image size and EXIF orientation first, derives a decode
 * sample size from the ScaleType scale, decodes, then rotates or mirrors the result. Most bitmaps
 * produced here pass through pooled(), which registers them in the shared bitmapPool under a lock
 * and returns the same instance. Saving picks the compression format from the file extension and
 * logs failures instead of throwing.
 */
package com.talrivel.video.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;

import com.talrivel.video.controllers.media.UriLoader;
import com.talrivel.video.controllers.media.metadata.FrameExtractor;
import com.talrivel.video.core.R;
import com.utils.AndroidUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ResourceUtils;
import com.utils.Resolution;
import com.utils.ScaleType;
import com.utils.StreamUtils;
import com.utils.UriUtils;
import com.utils.VideoAspectRatio;
import com.utils.ViewUtils;
import com.utils.WeakSet;
import com.utils.executor.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

public class BitmapUtils {

    private static final String TAG = Log.getClassTag(BitmapUtils.class);

    /**
     * Four permits, shared by readSize, readExifCached, loadFile and loadUriChecked, each of which
     * hands it to TaskExecutor.callExclusive together with its task.
     */
    private static final Semaphore loadSemaphore = new Semaphore(4);
    /**
     * Handed only to writeBitmap's runExclusive call; saveCopy's background task also reaches it,
     * because that task's run() goes through saveFile and then writeBitmap.
     */
    private static final Semaphore writeSemaphore = new Semaphore(4);

    /**
     * Receives every bitmap given to pooled(); access is serialized by synchronizing on the set
     * itself.
     */
    private static final WeakSet<Bitmap> bitmapPool = new WeakSet<>();

    /**
     * Shared rule for computeScale and computeResolutionScale, where each factor is destination
     * size over source size on one axis. For example, scaleX 0.5 and scaleY 0.25 give 0.25 for
     * CENTER_INSIDE, 0.5 for CENTER_FILL and 0.375 for CENTER_CROP; a ScaleType not listed gives
     * 1.
     */
    public static float scaleForType(float scaleX, float scaleY, @NonNull ScaleType type) {
        switch (type) {
            case CENTER_INSIDE:
                return Math.min(scaleX, scaleY);
            case CENTER_FILL:
                return Math.max(scaleX, scaleY);
            case CENTER_CROP:
                return (scaleX + scaleY) / 2;
            case FIT_WIDTH:
                return scaleX;
            case FIT_HEIGHT:
                return scaleY;
            default:
                return 1F;
        }
    }

    /**
     * Compute a scale factor to fit {@code src} into {@code dst} using the given {@link ScaleType}.
     * <p>
     * The returned value is:
     *  - For CENTER_INSIDE: min(scaleX, scaleY)
     *  - For CENTER_FILL: max(scaleX, scaleY)
     *  - For CENTER_CROP: the average of scaleX and scaleY
     *  - For FIT_WIDTH: scaleX only
     *  - For FIT_HEIGHT: scaleY only
     *  - Otherwise: 1 */
    public static float computeScale(@NonNull Rect src, @NonNull Rect dst, @NonNull ScaleType type) {
        // A zero-width or zero-height src makes a factor infinite or NaN, which is why getPreview
        // rejects empty sizes before calling this.
        float scaleX = dst.width() / (float) src.width();
        float scaleY = dst.height() / (float) src.height();
        return scaleForType(scaleX, scaleY, type);
    }

    /**
     * Reads the rotated width and height on both sides, then applies the same ScaleType rule as
     * computeScale.
     */
    public static float computeResolutionScale(@NonNull Resolution src, @NonNull Resolution dst, @NonNull ScaleType type) {
        float scaleX = dst.getRotatedWidth()  / (float) src.getRotatedWidth();
        float scaleY = dst.getRotatedHeight() / (float) src.getRotatedHeight();
        return scaleForType(scaleX, scaleY, type);
    }


    /** A pooled bitmap scale copy of {@code shot} with given {@code ScaleType} */
    @NonNull
    public static Bitmap scaleBitmap(@NonNull Bitmap shot, int dstWidth, int dstHeight, @NonNull ScaleType scaleType) {
        Rect dst = new Rect(0, 0, dstWidth, dstHeight);
        Rect src = new Rect(0, 0, shot.getWidth(), shot.getHeight());
        // When the size already matches, the input itself is returned, without a copy and without
        // pooling.
        if (dst.equals(src)) return shot;

        // CENTER_INSIDE is replaced by a single-axis fit chosen by the source shape: a 1920x1080
        // shot becomes FIT_WIDTH, while a portrait or square shot becomes FIT_HEIGHT.
        if (scaleType == ScaleType.CENTER_INSIDE) {
            scaleType = src.right > src.bottom
                    ? ScaleType.FIT_WIDTH : ScaleType.FIT_HEIGHT;
        }

        // Example with FIT_WIDTH, a 1920x1080 shot and a 480x480 target: the scale is 0.25, the
        // crop is min(1920, 480/0.25)=1920 by min(1080, 1920)=1080, so the whole shot is kept, and
        // the second scale of 0.25 yields a 480x270 bitmap.
        Rect cropRect = computeCropRect(src, dst, scaleType);
        float scale = computeScale(cropRect, dst, scaleType);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The crop rectangle is in the shot's own pixel coordinates because src starts at 0,0; the
        // final argument turns on filtering while scaling.
        return pooled(Bitmap.createBitmap(shot,
                cropRect.left, cropRect.top, cropRect.width(), cropRect.height(),
                matrix, true));
    }

    /** Return a scaled preview thumbnail of image specified by {@code uri} or null if something going wrong */
    @Nullable
    public static Bitmap getPreview(@NonNull Uri uri, int dstWidth, int dstHeight, @NonNull ScaleType scaleType) {
        try {
            // Only the size is read here; getPreview rejects a zero width or height before any
            // pixels are decoded.
            Rect rect = readSize(uri);
            if (rect.width() == 0 || rect.height() == 0) {
                throw new IllegalArgumentException("Bad image size: " + rect);
            }

            Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
            ExifInfo orientation = readOrientation(uri);
            // For a 90 or 270 degree EXIF rotation, a stored 4000x3000 image is displayed as
            // 3000x4000, so the axes are swapped and the scale is computed against the displayed
            // shape.
            Rect srcRect = orientation.isQuarterTurn()
                    ? swapRectAxes(rect) : rect;
            float scale = computeScale(srcRect, dstRect, scaleType);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 4000x3000 source, a 400x300 target and CENTER_INSIDE give a scale of 0.1,
            // so inSampleSize is 10. When the scale is 2 or more, round(1/scale) is 0, and
            // BitmapFactory decodes at full size for any value below 1.
            options.inSampleSize = Math.round(1 / scale);
            // RGB_565 uses two bytes per pixel and has no alpha channel, which keeps preview
            // decodes small.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Orientation is applied after decoding, on the already subsampled bitmap; a failed
            // decode yields null here instead of an exception.
            Bitmap bitmap = loadUriChecked(uri, options);
            return bitmap != null ? applyOrientation(bitmap, orientation) : null;

        } catch (Throwable e) {
            Log.error(TAG, Log.lazyFormat("Get preview for %s fail", uri), e);
        }

        return null;
    }

    /** Compute crop rectangle for given source {@code src} into {@code dst} using the given {@link ScaleType}.
     * The crop rectangle is centered in {@code src}. */
    public static Rect computeCropRect(@NonNull Rect src, @NonNull Rect dst, @NonNull ScaleType scaleType) {
        // Example with CENTER_FILL, a 1000x500 src and a 100x100 dst: the scale is max(0.1,
        // 0.2)=0.2, the crop is min(1000, 500) by min(500, 500), so 500x500, and it is centered at
        // (250, 0, 750, 500).
        float scale = computeScale(src, dst, scaleType);
        int cropWidth = Math.min(src.width(),
                Math.round(dst.width() / scale));
        int cropHeight = Math.min(src.height(),
                Math.round(dst.height() / scale));

        Rect cropRect = new Rect();
        // Offsets use only src's width and height, not its left or top, so the result is relative
        // to src's origin.
        cropRect.left = (src.width() - cropWidth) / 2;
        cropRect.right = cropRect.left + cropWidth;

        cropRect.top = (src.height() - cropHeight) / 2;
        cropRect.bottom = cropRect.top + cropHeight;
        return cropRect;
    }

    /** Draws the bitmap into a new bitmap of the given size, repeating it along the chosen axes. */
    @NonNull
    public static Bitmap tileBitmap(@NonNull Bitmap shot, int width, int height, boolean tileX, boolean tileY) {
        // If either size is non-positive, both are replaced by the bitmap's own size.
        if (width <= 0 || height <= 0) {
            width = shot.getWidth();
            height = shot.getHeight();
        }

        Bitmap canvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas surface = new Canvas(canvas);

        BitmapDrawable drawable = new BitmapDrawable(AndroidUtils.getResources2(), shot);
        if (tileX) drawable.setTileModeX(Shader.TileMode.REPEAT);
        if (tileY) drawable.setTileModeY(Shader.TileMode.REPEAT);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(surface);

        // Unlike most helpers here, the new ARGB_8888 bitmap is not passed through pooled().
        return canvas;
    }

    @NonNull
    public static Drawable tileDrawable(@NonNull Drawable drawable, int width, int height, boolean tileX, boolean tileY) {
        // A BitmapDrawable yields its own bitmap; any other drawable is first rasterized at its
        // intrinsic size by toBitmap.
        Bitmap shot = toBitmap(drawable);
        Bitmap canvas = tileBitmap(shot, width, height, tileX, tileY);
        return new BitmapDrawable(AndroidUtils.getResources2(), canvas);
    }

    /* JPEG Exif */

    public static class ExifInfo {
        /**
         * Holds the orientation that readOrientation decodes from EXIF, which applyOrientation and
         * applyExifTransform turn into a Matrix and getPreview uses to decide whether to swap
         * axes.
         */
        public ExifInfo(int rotate, boolean flipX, boolean flipY) {
            this.rotation = rotate;
            this.mirrorX = flipX;
            this.mirrorY = flipY;
        }

        /**
         * Degrees passed to Matrix.postRotate; readOrientation only ever sets 0, 90, 180 or 270.
         */
        int rotation;
        /**
         * Each mirror flag becomes a -1 scale factor on its axis in applyExifTransform.
         */
        boolean mirrorX;
        boolean mirrorY;

        /**
         * True when the displayed width and height are swapped relative to the stored pixels.
         */
        public boolean isQuarterTurn() {
            return rotation == 90 || rotation == 270;
        }

        public boolean isFlipped() {
            return mirrorX || mirrorY;
        }

        /**
         * False only for the identity orientation, in which case applyOrientation returns its
         * input untouched.
         */
        public boolean needsTransform() {
            return rotation != 0 || mirrorX || mirrorY;
        }
    }

    @NonNull
    private static Rect readSize(@NonNull Uri uri) {
        // The result from the executor is cast to Rect; access is bounded by loadSemaphore like
        // the other loads.
        UriLoader loader = new UriLoader(uri, 1);
        return (Rect) TaskExecutor.callExclusive(loadSemaphore, loader);
    }

    @NonNull
    private static ExifInfo readOrientation(@NonNull Uri uri) {
        // A missing EXIF block is treated the same as ORIENTATION_NORMAL.
        ExifInterface exif = readExifCached(uri);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }

        boolean flipX = false;
        boolean flipY = false;
        int rotation = 0;
        // Any orientation value not listed, such as an undefined one, leaves rotation at 0 with no
        // mirroring.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                flipX = true;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                flipY = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            // Transpose and transverse combine a vertical mirror with a quarter turn, so they also
            // count as quarter turns for size swapping.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                flipY = true;
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                flipY = true;
                rotation = 90;
                break;
        }
        return new ExifInfo(rotation, flipX, flipY);
    }

    @Nullable
    public static ExifInterface readExifCached(@NonNull Uri uri) {
        UriLoader loader = new UriLoader(uri, 2);
        // Shares loadSemaphore with the size reads and bitmap decodes.
        return (ExifInterface) TaskExecutor.callExclusive(loadSemaphore, loader);
    }

    private static ExifInterface readExif(Uri uri) throws IOException {
        // File URIs are opened by path; other URIs go through a stream that try-with-resources
        // closes once the ExifInterface constructor has read the metadata.
        if (UriUtils.isFileUri(uri)) {
            return new ExifInterface(uri.getPath());
        }
        try (InputStream inputStream = AndroidUtils.openUriStream(uri)) {
            return new ExifInterface(inputStream);
        }
    }

    /**
     * @return a rectangle with swapped width and height, for images rotated by a quarter turn */
    @NonNull
    private static Rect swapRectAxes(@NonNull Rect src) {
        // For a rect of (0, 0, 4000, 3000), this builds (0, 0, 3000, 4000): left and top trade
        // places, and so do right and bottom.
        return new Rect(src.top, src.left, src.bottom, src.right);
    }

    /* Bitmap helper methods */

    /** A pooled raw bitmap copy of {@code source} with applied transformations */
    @NonNull
    public static Bitmap applyOrientation(@NonNull Bitmap source, @NonNull ExifInfo info) {
        Bitmap bitmap = source;
        // Without a transform, the source is returned as is and is not pooled.
        if (info.needsTransform()) {
            Matrix transform = new Matrix();
            applyExifTransform(transform, info);
            // Both the source and the transformed copy are registered in the pool. Filtering is
            // off because quarter turns and mirrors map pixels one to one.
            bitmap = Bitmap.createBitmap(pooled(bitmap), 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), transform, false);
            bitmap = pooled(bitmap);
        }
        return bitmap;
    }

    private static void applyExifTransform(@NonNull Matrix m, @NonNull ExifInfo info) {
        // Rotation is applied first and the mirror afterwards, since both are post-concatenated.
        // For example, TRANSVERSE becomes postRotate(90) followed by postScale(1, -1).
        if (info.rotation != 0) m.postRotate(info.rotation);
        if (info.isFlipped()) m.postScale(signOf(info.mirrorX),
                signOf(info.mirrorY));
    }

    private static int signOf(boolean flip) {
        return flip ? -1 : 1;
    }

    @NonNull
    private static Bitmap copyCrop(@NonNull Bitmap origin, int x, int y, int width, int height, @NonNull Bitmap.Config config) {
        boolean mutable = true;
        // The subset is copied into the requested config as a mutable bitmap so that callers such
        // as createAspectFrame can draw on it; both the intermediate bitmap and the result are
        // pooled.
        origin = Bitmap.createBitmap(origin, x, y, width, height);
        origin = pooled(origin).copy(config, mutable);
        return pooled(origin);
    }

    private static Rect readBounds(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed; no pixel memory is allocated, and just outWidth and outHeight
        // are filled.
        options.inJustDecodeBounds = true;
        if (UriUtils.isFileUri(uri)) {
            BitmapFactory.decodeFile(uri.getPath(), options);
        } else {
            try (InputStream inputStream = AndroidUtils.openUriStream(uri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
        }
        // Returned with its origin at 0,0, which the crop and swap helpers above rely on.
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * A public entry point that calls readBounds directly, without going through loadSemaphore or
     * the executor.
     */
    public static Rect readImageBounds(Uri uri) throws IOException {
        return readBounds(uri);
    }

    /**
     * Reads EXIF directly on the calling thread, bypassing readExifCached and loadSemaphore.
     */
    public static ExifInterface readExifInterface(Uri uri) throws IOException {
        return readExif(uri);
    }

    /**
     * Decodes on the calling thread, without loadSemaphore; returns null for a missing file.
     */
    public static Bitmap decodeFileChecked(File file, BitmapFactory.Options options) throws IOException {
        return decodeFile(file, options);
    }

    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        // A missing file yields null rather than an exception.
        if (FileUtils.fileExists(file)) {
            // Reads through a 64 KiB buffer; try-with-resources closes the file stream as well.
            try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 65536)) {
                // A failed decode returns null, and only a non-null result is pooled.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (bitmap != null) pooled(bitmap);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Decodes on the calling thread, without loadSemaphore; I/O errors propagate to the caller.
     */
    public static Bitmap decodeUriChecked(Uri uri, BitmapFactory.Options options) throws IOException {
        return decodeUriStream(uri, options);
    }

    private static Bitmap decodeUriStream(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream inputStream = new BufferedInputStream(AndroidUtils.openUriStream(uri), 65536)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap != null) pooled(bitmap);
            return bitmap;
        }
    }

    /**
     * Compresses and writes synchronously on the calling thread; errors are logged, not thrown.
     */
    public static void writeFile(Bitmap bitmap, File file) {
        writeBitmapToFile(file, bitmap);
    }

    private static void writeBitmapToFile(File file, Bitmap bitmap) {
        try {
            FileOutputStream output = new FileOutputStream(file);
            OutputStream buffer = new BufferedOutputStream(output, 65536);
            try {
                // Quality is fixed at 70; PNG is lossless and ignores the value.
                boolean success = bitmap.compress(compressFormat(file), 70, buffer);
                // A false result from compress becomes an IOException, so it is logged by the same
                // catch as open and write errors.
                if (success) buffer.flush();
                else {
                    throw new IOException("writeBitmapToFile fail");
                }
            } finally {
                // Closing the buffered wrapper also closes the FileOutputStream beneath it.
                StreamUtils.closeQuietly(buffer);
            }
        } catch (Throwable e) {
            Log.error(TAG, e);
        }
    }

    /**
     * Saves an immutable copy of the bitmap to the file on a background thread. */
    public static void saveCopy(@NonNull Bitmap copy, @NonNull File file) {
        // The immutable copy is what the background task writes, so later changes to or recycling
        // of the caller's bitmap do not affect the file.
        copy = pooled(copy.copy(copy.getConfig(), false));
        // The (Bitmap, File) constructor sets mDirectWrite to false, so run() goes saveFile, then
        // saveBitmap, then writeBitmap, and the write itself ends up under writeSemaphore.
        TaskExecutor.postToBackground(new BitmapUtils.SaveBitmapTask(copy, file));
    }

    /**
     * Writes given bitmap {@code src} to file {@code dst}, limiting the number of concurrent writes. */
    public static void writeBitmap(@NonNull Bitmap src, @NonNull File dst) {
        // The (File, Bitmap) constructor sets mDirectWrite to true, so run() calls writeFile
        // directly and does not loop back here.
        TaskExecutor.runExclusive(writeSemaphore, new SaveBitmapTask(dst, src));
    }

    public static void saveFile(Bitmap bitmap, File file) {
        saveBitmap(bitmap, file);
    }

    /**
     * Save bitmap image safely: never throws, errors are logged. */
    public static void saveBitmapSafely(@NonNull Bitmap bitmap, @NonNull File file) {
        // writeBitmapToFile already logs its own I/O failures; this catch covers anything else
        // thrown on the way, such as by the executor.
        try {
            writeBitmap(bitmap, file);
        } catch (Throwable e) { Log.error(TAG, e); }
    }

    private static void saveBitmap(Bitmap bitmap, File file) {
        writeBitmap(bitmap, file);
    }

    @Nullable
    public static Bitmap loadBitmap(@NonNull Uri uri, @Nullable BitmapFactory.Options options) {
        // Dispatches on the URI kind: files and generic URIs are decoded through loadSemaphore,
        // while resource URIs are rendered from a drawable.
        if (UriUtils.isFileUri(uri)) {
            return loadFile(new File(uri.getPath()), options);
        } else if (UriUtils.isResourceUri(uri)) {
            return loadResourceUri(uri, options);
        } else {
            return loadUriChecked(uri, options);
        }
    }

    @Nullable
    public static Bitmap loadFile(@NonNull File file, @Nullable BitmapFactory.Options options) {
        try {
            BitmapDecodeTask task =
                    new BitmapDecodeTask(file, options, 4);
            return (Bitmap) TaskExecutor.callExclusive(loadSemaphore, task);
        } catch (Throwable e) {
            Log.warn(TAG, "File not found: ", file);
        }
        return null;
    }

    @Nullable
    public static Bitmap loadResourceUri(@NonNull Uri uri, @Nullable BitmapFactory.Options options) {
        if (UriUtils.isResourceUri(uri)) {
            // A resource id of 0 or a null drawable falls through to the final null.
            int resId = UriUtils.resourceId(uri);
            if (resId != 0) {
                Drawable drawable = ViewUtils.getDrawable(resId);
                if (ObjectUtils.isNotNull(drawable)) {
                    // For a BitmapDrawable, this is the drawable's own bitmap, not a copy.
                    return toBitmap(drawable);
                }
            }
        }
        return null;
    }

    @Nullable
    public static Bitmap loadUriChecked(@NonNull Uri uri, @Nullable BitmapFactory.Options options) {
        try {
            BitmapDecodeTask task =
                    new BitmapDecodeTask(uri, options, 3);
            // Same contract as loadFile: any throwable is logged as a warning and null is
            // returned.
            return (Bitmap) TaskExecutor.callExclusive(loadSemaphore, task);
        } catch (Throwable e) {
            Log.warn(TAG, "File not found: ", uri);
        }
        return null;
    }

    /**
     * @return {@code drawable} with the {@code others} drawables drawn over it.
     * <p>
     * Drawables of {@code others} without bounds are centered in the merged drawable. */
    @NonNull
    public static Drawable mergeDrawables(@NonNull Drawable drawable, @NonNull Drawable... others) {
        Bitmap canvas;
        // The base drawable's bounds are used if set; otherwise its intrinsic size is used. A
        // non-positive intrinsic size makes createBitmap throw.
        Rect bounds = drawable.getBounds();
        int intrinsicWidth = bounds.isEmpty() ? drawable.getIntrinsicWidth()
                : bounds.width();
        int intrinsicHeight = bounds.isEmpty() ? drawable.getIntrinsicHeight()
                : bounds.height();

        canvas = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas surface = new Canvas(canvas);

        // This permanently resets the base drawable's bounds to the canvas origin.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(surface);

        for (Drawable dr : others) {
            // Overlays without bounds are centered and keep the bounds set here; for example, a
            // 40x20 overlay on a 100x100 base gets (30, 40, 70, 60). Overlays that already have
            // bounds are drawn at those coordinates.
            if (dr.getBounds().isEmpty()) {
                int width = dr.getIntrinsicWidth();
                int height = dr.getIntrinsicHeight();
                int offsetX = (intrinsicWidth - width) / 2;
                int offsetY = (intrinsicHeight - height) / 2;
                dr.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
            }
            dr.draw(surface);
        }

        return new BitmapDrawable(AndroidUtils.getResources2(), canvas);
    }

    /** Create aspect frame for given input {@code bitmap} & {@link VideoAspectRatio}. */

    @Nullable
    public static Bitmap createAspectFrame(@NonNull Bitmap bitmap,
                                           @NonNull Drawable icon, @Nullable Drawable background,
                                           @NonNull VideoAspectRatio aspectRatio,
                                           @FloatRange(from = 0, to = 1) float scale) {
        // Returns null when scale is 0 or the bitmap is already recycled.
        if (scale == 0F || bitmap.isRecycled()) {
            return null; // invalid arguments
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        if (imageWidth == 0 || imageHeight == 0) {
            return null; // invalid image size
        }

        // This is compared with exact float equality, so a ratio that differs only by rounding
        // takes the crop path.
        float currentRatio = imageWidth / (float) imageHeight;

        Bitmap.Config config = bitmap.getConfig();
        // getConfig can return null; the copy then falls back to ARGB_8888.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap canvas;
        int desiredWidth;
        int desiredHeight;

        if (aspectRatio.getAspectRatio() == currentRatio) {
            // A matching ratio keeps the full image as a mutable copy; it is pooled only at the
            // end.
            canvas = bitmap.copy(config, true);
            desiredWidth = imageWidth;
            desiredHeight = imageHeight;
        } else {
            switch (aspectRatio) {
                case ASPECT_RATIO_1x1:
                    // Example: 1920x1080 gives a 1080x1080 frame, cropped from x = 840 >> 1 = 420,
                    // y = 0.
                    desiredWidth = Math.min(imageWidth, imageHeight);
                    desiredHeight = desiredWidth;
                    break;

                case ASPECT_RATIO_9x16:
                    // The width is first derived from the full height; if it fits, the full height
                    // is kept. Otherwise the height shrinks by imageWidth/desiredWidth and the
                    // width is recomputed from it, keeping the frame inside the image.
                    desiredWidth = Math.round(imageHeight * aspectRatio.getAspectRatio());
                    if (desiredWidth <= imageWidth) {
                        desiredHeight = imageHeight;
                    } else {
                        desiredHeight = Math.round(imageWidth * imageHeight / (float) desiredWidth);
                        desiredWidth = Math.round(desiredHeight * aspectRatio.getAspectRatio());
                    }
                    break;

                case ASPECT_RATIO_16x9:
                    // Mirror of the case above: the height is derived from the full width and
                    // shrunk when it exceeds the image height.
                    desiredHeight = Math.round(imageWidth / aspectRatio.getAspectRatio());
                    if (desiredHeight <= imageHeight) {
                        desiredWidth = imageWidth;
                    } else {
                        desiredWidth = Math.round(imageWidth * imageHeight / (float) desiredHeight);
                        desiredHeight = Math.round(desiredWidth / aspectRatio.getAspectRatio());
                    }
                    break;

                default:
                    throw new IllegalArgumentException("Unknown aspect ratio: " + aspectRatio.name());
            }

            int widthDiff = imageWidth - desiredWidth;
            int heightDiff = imageHeight - desiredHeight;
            // Halving each size difference with >> 1 centers the crop; the crop copy is mutable so
            // the background and icon can be drawn onto it.
            canvas = copyCrop(bitmap, widthDiff >> 1, heightDiff >> 1, desiredWidth, desiredHeight, config);
        }

        Canvas canvasImpl = new Canvas(canvas);
        if (background != null) {
            // The background covers the whole frame and is drawn over the cropped image, before
            // the icon.
            background.setBounds(0, 0, desiredWidth, desiredHeight);
            background.draw(canvasImpl);
        }

        // The icon keeps its intrinsic aspect ratio; only its size is derived from the frame.
        float ratio = icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight();

        // When the frame is at least as wide, relative to its height, as the icon, the icon height
        // is scale times the frame height; for a 1920x1080 frame, a 100x100 icon and scale 0.5,
        // that gives 540x540 at (690, 270).
        if (desiredWidth / (float) desiredHeight >= ratio) {
            int iconHeight = (int) (desiredHeight * scale);
            int iconWidth = (int) (iconHeight * ratio);

            // The integer difference is halved before conversion, so odd differences lose half a
            // pixel.
            float x = (desiredWidth - iconWidth) >> 1;
            float y = (desiredHeight - iconHeight) >> 1;

            // save and restore keep the translation from affecting anything drawn on the canvas
            // later.
            canvasImpl.save();
            try {
                canvasImpl.translate(x, y);
                icon.setBounds(0, 0, iconWidth, iconHeight);
                icon.draw(canvasImpl);
            } finally {
                canvasImpl.restore();
            }

        } else {
            // Here the frame is narrower than the icon, so the width drives the size: a 1080x1080
            // frame, a 200x100 icon and scale 0.5 give 540x270 at (270, 405).
            int newWidth = (int) (desiredWidth * scale);
            int newHeight = (int) (newWidth / ratio);

            float x = (desiredWidth - newWidth) >> 1;
            float y = (desiredHeight - newHeight) >> 1;

            canvasImpl.save();
            try {
                canvasImpl.translate(x, y);
                icon.setBounds(0, 0, newWidth, newHeight);
                icon.draw(canvasImpl);
            } finally {
                canvasImpl.restore();
            }
        }

        // Only the finished frame is pooled here; the crop copy was already pooled in copyCrop.
        return pooled(canvas);
    }

    /** Draws the measured view into a pooled bitmap, optionally cropped to a centered square. */
    @NonNull
    public static Bitmap captureView(@NonNull View dstView, boolean squareCrop) {
        // The view must already be measured with a non-zero size, since createBitmap rejects zero
        // dimensions.
        int width = dstView.getMeasuredWidth();
        int height = dstView.getMeasuredHeight();
        Bitmap temp = pooled(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        dstView.draw(new Canvas(temp));
        // The square is centered on the longer axis; for example, 1080x1920 gives a 1080x1080 crop
        // starting at y = 960 - 540 = 420.
        if (squareCrop) {
            if (temp.getWidth() >= temp.getHeight()) {
                return pooled(Bitmap.createBitmap(temp, temp.getWidth() / 2 - temp.getHeight() / 2, 0,
                        temp.getHeight(), temp.getHeight()));
            } else {
                return pooled(Bitmap.createBitmap(temp, 0, temp.getHeight() / 2 - temp.getWidth() / 2,
                        temp.getWidth(), temp.getWidth()));
            }
        }
        return temp;
    }

    @NonNull
    private static Bitmap.CompressFormat compressFormat(@NonNull File file) {
        // Only the listed extensions are recognized, and "thumb" files are written as WEBP; any
        // other extension logs a warning and also falls back to WEBP.
        switch (FileUtils.getExtension(file)) {
            case "png":
                return Bitmap.CompressFormat.PNG;
            case "jpg":
                return Bitmap.CompressFormat.JPEG;
            case "webp":
            case "thumb":
                return Bitmap.CompressFormat.WEBP;
            default:
                Log.warn(TAG, "Unknown file format: ", file);
                return Bitmap.CompressFormat.WEBP;
        }
    }

    @NonNull
    public static Bitmap roundBitmap(@NonNull Bitmap bitmap, float radius) {
        // RoundedBitmapDrawable is not a BitmapDrawable, so toBitmap rasterizes it into a new
        // ARGB_8888 bitmap with transparent corners.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(AndroidUtils.getResources2(), bitmap);
        drawable.setCornerRadius(radius);
        return toBitmap(drawable);
    }

    @NonNull
    public static Drawable roundDrawable(@NonNull Drawable drawable, float radius) {
        // The input is rasterized first, so drawables of any type can be rounded.
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(AndroidUtils.getResources2(), toBitmap(drawable));
        roundedDrawable.setCornerRadius(radius);
        return roundedDrawable;
    }

    public static void runAndDeliver(@NonNull reactive.Supplier<Bitmap> func, @NonNull reactive.Consumer<Bitmap> bitmapConsumer) {
        // Runs synchronously on the calling thread; the consumer is called, with a pooled bitmap,
        // only when the supplier returns non-null.
        Bitmap result = func.call();
        if (result != null) {
            bitmapConsumer.accept(pooled(result));
        }
    }

    @NonNull
    public static Bitmap ensureRgb565(@NonNull Bitmap src, boolean mutable) {
        // Examples: an immutable RGB_565 source with mutable true is copied; a mutable ARGB_8888
        // source is copied in any case; a mutable RGB_565 source is returned as is even when
        // mutable is false.
        if (!src.isMutable() && src.isMutable() != mutable) {
            return pooled(src.copy(Bitmap.Config.RGB_565, mutable));
        } else if (src.getConfig() != Bitmap.Config.RGB_565) {
            return pooled(src.copy(Bitmap.Config.RGB_565, mutable));
        }

        return src;
    }

    @NonNull
    public static Bitmap toBitmap(@NonNull Drawable drawable) {
        // Returns the drawable's own bitmap, not a copy and not pooled.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Drawables without an intrinsic size, which report a non-positive value, are rendered at
        // a minimum of 1 pixel on that axis.
        if (intrinsicWidth <= 0) intrinsicWidth = 1;

        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight <= 0) intrinsicHeight = 1;

        Bitmap bitmap = createBlankBitmap(intrinsicWidth, intrinsicHeight);
        Canvas canvas = new Canvas(bitmap);
        // Side effect: the drawable's bounds are left set to the bitmap size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @NonNull
    public static Bitmap createBlankBitmap(int width, int height) {
        return pooled(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /**
     * Creates a {@link Matrix} that centers {@code src} in {@code dst}, scaled using the provided {@link ScaleType}.
     *
     * @param dst  the destination {@link Rect}
     * @param src  the source {@link Rect} to be drawn to destination
     * @param type the {@link ScaleType} used to compute the scale
     * @return the configured matrix */
    @NonNull
    public static Matrix createFitMatrix(@NonNull Rect dst, @NonNull Rect src, @NonNull ScaleType type) {
        // Example with a 200x100 src, a 400x400 dst and CENTER_INSIDE: translating by (-100, -50),
        // scaling by min(2, 4) = 2, then translating by (200, 200) maps src to (0, 100, 400, 300).
        // Only dst's size is used, so the result is relative to dst's origin.
        Matrix matrix = new Matrix();

        float dx;
        float dy;

        // Move the center of the source to the origin
        dx = -src.width() / 2.0F;
        dy = -src.height() / 2.0F;
        matrix.postTranslate(dx, dy);

        // The scale is applied about the origin after centering, so it effectively scales about
        // the source's center.
        float scale = computeScale(src, dst, type);
        matrix.postScale(scale, scale, 0, 0);

        // Translate the scaled object to the center of the destination
        dx = dst.width() / 2.0F;
        dy = dst.height() / 2.0F;
        matrix.postTranslate(dx, dy);

        return matrix;
    }

    /**
     * Test that preview file {@code dstFile} has any content and create a new preview if not */
    public static void writePreview(@NonNull Uri srcUri, @NonNull File dstFile, int dstWidth, int dstHeight, @NonNull ScaleType scaleType) {
        // An existing non-empty file is kept; if getPreview fails, nothing is written.
        if (FileUtils.hasContent(dstFile))
            return;

        Bitmap shot = getPreview(srcUri, dstWidth, dstHeight, scaleType);
        if (shot != null) writeBitmap(shot, dstFile);
    }

    /** Creates a new preview of the image at {@code srcUri}, saves it to file {@code dstFile}
     * and runs optional {@link com.talrivel.video.controllers.media.metadata.FrameExtractor.PreviewCallback} */
    public static void writePreviewWithCallback(@NonNull Uri srcUri, @NonNull File dstFile, int dstWidth, int dstHeight, @NonNull ScaleType scaleType,
                                                @Nullable FrameExtractor.PreviewCallback callback) {
        // When the file already exists, the callback receives a null bitmap, so callbacks must
        // accept null.
        if (FileUtils.hasContent(dstFile)) {
            if (callback != null) {
                callback.onPreviewReady(dstFile, null);
            }
            return;
        }

        Bitmap shot = getPreview(srcUri, dstWidth, dstHeight, scaleType);
        if (shot != null) {
            // saveCopy posts the write, and the callback runs immediately afterwards without
            // waiting for the file to be written.
            BitmapUtils.saveCopy(shot, dstFile);
            if (callback != null) {
                callback.onPreviewReady(dstFile, shot);
            }
        }
    }

    /**
     * Which path run() takes is fixed by the constructor's argument order; see saveCopy and
     * writeBitmap.
     */
    private static class SaveBitmapTask implements tasks.Task {
        private final File mDstFile;
        private final Bitmap mBitmap;
        /** Write straight to the file rather than through {@link #writeBitmap(Bitmap, File)} */
        private final boolean mDirectWrite;

        /**
         * The (Bitmap, File) order leaves mDirectWrite false.
         */
        public SaveBitmapTask(Bitmap bitmap, File file) {
            this.mDstFile = file;
            this.mBitmap = bitmap;
            this.mDirectWrite = false;
        }

        /**
         * The (File, Bitmap) order sets mDirectWrite true.
         */
        public SaveBitmapTask(File dstFile, Bitmap bitmap) {
            this.mDstFile = dstFile;
            this.mBitmap = bitmap;
            this.mDirectWrite = true;
        }

        @Override
        public void run() {
            if (mDirectWrite) {
                writeFile(mBitmap, mDstFile);
            } else {
                saveFile(mBitmap, mDstFile);
            }
        }
    }

    @NonNull
    public static File webpFile(@NonNull File dir, @NonNull String name) {
        // Whatever extension the name has is replaced with ".webp", which compressFormat maps to
        // WEBP.
        return FileUtils.replaceExtension(new File(dir, name), WEBP_SUFFIX);
    }

    private static final String WEBP_SUFFIX = ".webp";

    /**
     * Scales the image so it fills the padded view area on both axes, with overflow on one axis.
     * Example: a 2000x1000 image in a 1000x1000 view satisfies 2000*1000 > 1000*1000, so the scale
     * is 1.0 and the width overflows.
     */
    public static void fitBitmapToView(@NonNull ImageView preview, @NonNull Bitmap image) {
        Matrix matrix = preview.getImageMatrix();
        int viewWidth = preview.getWidth() - preview.getPaddingLeft() - preview.getPaddingRight();
        int viewHeight = preview.getHeight() - preview.getPaddingTop() - preview.getPaddingBottom();
        float scale;
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // Use the larger of the two scales so the image fills the view
        if (imgWidth * viewHeight > imgHeight * viewWidth) {
            // Wide image, use view height / image height ratio for scaling
            scale = (float)viewHeight / (float)imgHeight;
        } else {
            // High and thin image
            scale = (float)viewWidth / (float)imgWidth;
        }

        // The pivot is the center of the padded area. The image matrix only affects drawing when
        // the ImageView's scale type is MATRIX.
        matrix.setScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);// 缩放倍数
        preview.setImageMatrix(matrix);
        preview.setImageBitmap(image);
    }

    public static void applyTextAppearance(@NonNull Context context, @NonNull Paint p, @StyleRes int id) {
        TypedArray array = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        try {

            // Only the default color of the state list is used; state-specific colors are dropped.
            ColorStateList textColor = array.getColorStateList(R.styleable.TextAppearance_android_textColor);

            if (textColor != null) {
                p.setColor(textColor.getDefaultColor());
            }

            // 0 means the attribute is absent, so the paint's current size is kept.
            int ts = array.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
            if (ts != 0) {
                p.setTextSize(ts);
            }

            // -1 means absent; otherwise the style index (normal, bold, italic or bold italic)
            // selects a default typeface.
            int typefaceIndex = array.getInt(R.styleable.TextAppearance_android_textStyle, -1);
            if (typefaceIndex != -1) {
                p.setTypeface(Typeface.defaultFromStyle(typefaceIndex));
            }

        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            array.recycle();
        }
    }

    @NonNull
    public static Bitmap pooled(@NonNull Bitmap result) {
        // Locks the set because pooled() is reached from loader, background and caller threads
        // alike.
        synchronized (bitmapPool) {
            bitmapPool.intern(result);
            return result;
        }
    }

    public static void recycleBitmap(@NonNull Bitmap src) {
        // Checks first, so calling this on an already recycled bitmap does nothing.
        if (!src.isRecycled()) src.recycle();
    }

}
