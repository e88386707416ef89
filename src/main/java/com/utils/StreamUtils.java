package com.utils;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Copy helpers for URIs, resources and streams. Most of them return false and log on IOException
 * instead of throwing.
 */
public class StreamUtils {
    private static final String TAG = Log.getClassTag(StreamUtils.class);
    private static final String ASSET_PREFIX = "/android_asset/";

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * 512 KiB = 524288 bytes, which is 64 full 8 KiB reads. The listener fires at most once per
     * interval, so a 1,300,000-byte copy reports 524288 and 1048576 but not the final total.
     */
    private static final long PROGRESS_INTERVAL = 512 * 1024;

    public static interface CopyProgressListener {
        void onProgress(long progress);
    }

    /**
     * A null stream is ignored, and a failing close is only logged.
     */
    public static void closeQuietly(@Nullable Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
    }

    /**
     * Load app assets to a target file.
     * @param uri The first path segment ("android_asset") is dropped to get the asset path.
     *            The uri should started by the scheme 'file'.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    private static boolean copyFromAssets(@NonNull Uri uri, @NonNull File targetFile) {
        try {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 1) {
                String assetPath = StringUtils.joinList("/", segments.subList(1, segments.size()));
                try (InputStream inputStream = AndroidUtils.getResources2().getAssets().open(assetPath)) {
                    return copyStreamToFile(inputStream, targetFile);
                }
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return false;
    }

    /**
     * Load content from uri and write to a target file.
     * @param uri The content URI starts with 'content://'.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyFromContentUri(@NonNull Uri uri, @NonNull File targetFile) {
        try (InputStream inputStream = AndroidUtils.getContentResolver2().openInputStream(uri)) {
            return copyStreamToFile(inputStream, targetFile);
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return false;
    }

    /**
     * Load local file from the file uri starting by the scheme 'file'.
     * @param uri The file uri must starts with the scheme 'file'.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyFromFile(@NonNull Uri uri, @NonNull File targetFile) {
        try {
            String path = uri.getPath();
            // A URI without a path returns false.
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                try (InputStream inputStream = new FileInputStream(file)) {
                    return copyStreamToFile(inputStream, targetFile);
                }
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return false;
    }

    /**
     * Load content from resource id and write to a target file.
     * @param resource The raw resource id.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyFromRawResource(int resource, @NonNull File targetFile) {
        try (InputStream inputStream = AndroidUtils.getResources2().openRawResource(resource)) {
            return copyStreamToFile(inputStream, targetFile);
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return false;
    }

    /**
     * Copying some content from an input stream to a target file.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyStreamToFile(@NonNull InputStream inputStream, @NonNull File targetFile) {
        return copyStreamWithProgress(inputStream, targetFile, null);
    }

    /**
     * Copying some content from an input stream to a target file.
     * @param targetFile The target file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyStreamWithProgress(@NonNull InputStream inputStream, @NonNull File targetFile,
            @Nullable CopyProgressListener progressListener) {
        // FileOutputStream truncates any existing target. On a failure the target keeps whatever
        // was written so far. The input stream is left open for the caller.
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            // Copying the file content to the target file.
            byte[] buffer = new byte[BUFFER_SIZE];
            long progress = 0L, lastUpdateTime = 0L;
            int length = 0;
            if (progressListener != null) {
                while((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    // Update output progress listener for every update interval.
                    progress += length;
                    if (progress - lastUpdateTime >= PROGRESS_INTERVAL){
                        progressListener.onProgress(progress);
                        lastUpdateTime = progress;
                    }
                }
            } else {
                while((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            return true;
        } catch (IOException e) {
            Log.error(TAG, e);
            return false;
        }
    }

    public static void flushQuietly(@Nullable Flushable stream) {
        try {
            if (stream != null) {
                stream.flush();
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
    }

    /**
     * Reading a stream data as a string.
     * @param inputStream The input stream.
     * @return The data as string
     */
    @NonNull
    public static String readStreamAsString(@NonNull InputStream inputStream) throws IOException {
        char[] buffer = new char[4096];
        // Closing the reader also closes inputStream. Bytes are decoded with the platform default
        // charset, and available() is only a capacity hint.
        try (InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.defaultCharset());
             StringWriter writer = new StringWriter(inputStream.available())) {
            while (true) {
                int length = streamReader.read(buffer);
                if (length == -1) {
                    break;
                }
                writer.write(buffer, 0, length);
            }
            return writer.toString();
        }
    }

    /**
     * @return Whether the uri path starting by "/android_asset/" or not.
     */
    public static boolean isAssetUri(@NonNull Uri uri) {
        return StringUtils.startsWithNullSafe(uri.getPath(), ASSET_PREFIX);
    }

    /**
     * Copies the content of the uri to a target file.
     * @param sourceUri The source uri to copy.
     * @param outputFile The local file to write.
     * @return true if success, otherwise false.
     */
    public static boolean copyUriToFile(@NonNull Uri sourceUri, @NonNull File outputFile) {
        // A missing scheme or any scheme other than the three below gives false.
        String scheme = sourceUri.getScheme();
        if (StringUtils.isNotEmpty(scheme)) {
            switch (scheme) {
                // To load raw resources.
                case ContentResolver.SCHEME_ANDROID_RESOURCE:
                    // Raw resources are written to a sibling .tmp file first, so outputFile is
                    // replaced only after the copy completed.
                    File tempFile = FileUtils.getTempFile(outputFile);
                    if (FileUtils.prepareEmptyFile(tempFile)
                            && copyFromRawResource(UriUtils.resourceId(sourceUri), tempFile)) {
                        FileUtils.moveFile(tempFile, outputFile);
                        return true;
                    }
                    break;
                case ContentResolver.SCHEME_FILE:
                    // Asset and plain file URIs both use the file scheme and are told apart by the
                    // "/android_asset/" path prefix. Both write straight to outputFile.
                    if (isAssetUri(sourceUri)) {
                        return copyFromAssets(sourceUri, outputFile);
                    } else {
                        return copyFromFile(sourceUri, outputFile);
                    }
                    // To load content from a content provider.
                case ContentResolver.SCHEME_CONTENT:
                    return copyFromContentUri(sourceUri, outputFile);
            }
        }
        return false;
    }

    /**
     * Writes the data in a stream into a GZIP file.
     * @param targetFile The target file to write in GZIP format.
     * @param content The string content to be written.
     */
    public static void writeGzipFile(@NonNull File targetFile, @NonNull String content) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            // The text is encoded with the platform default charset. Write errors propagate, while
            // close errors are only logged.
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(targetFile));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } finally {
            closeQuietly(gzipOutputStream);
            closeQuietly(bufferedWriter);
        }
    }

    /**
     * Reads a file in a GZIP format as string.
     * @param gzipFile The target GZIP file to read.
     * @return The data in string format.
     */
    @NonNull
    public static String readGzipFile(@NonNull File gzipFile) throws IOException {
        StringBuilder builder = new StringBuilder();
        GZIPInputStream gzipInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            gzipInputStream = new GZIPInputStream(new FileInputStream(gzipFile));
            bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream));
            char[] buffer = new char[4096];
            int length;
            while ((length = bufferedReader.read(buffer)) != -1) {
                builder.append(buffer, 0, length);
            }
        } finally {
            closeQuietly(gzipInputStream);
            closeQuietly(bufferedReader);
        }
        return builder.toString();
    }

    /**
     * Reads data from the input stream and delivers to the outputStream and notifies output progress listener if required.
     * @return true if success, otherwise false.
     */
    public static boolean copyStream(@NonNull InputStream inputStream, @NonNull OutputStream outputStream,
            @Nullable CopyProgressListener progressListener) {
        // Copying the input content to the output stream.
        byte[] buffer = new byte[BUFFER_SIZE];
        // Neither stream is closed or flushed here. The caller owns both.
        long progress = 0L, lastUpdateTime = 0L;
        int length = 0;
        try {
            if (progressListener != null) {
                while((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    // Update output progress listener for every update interval.
                    progress += length;
                    if (progress - lastUpdateTime >= PROGRESS_INTERVAL){
                        progressListener.onProgress(progress);
                        lastUpdateTime = progress;
                    }
                }
            } else {
                while((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            return true;
        } catch (IOException e) {
            Log.error(TAG, e);
            return false;
        }
    }
}
