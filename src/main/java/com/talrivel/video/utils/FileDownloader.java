package com.talrivel.video.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.project.MultiCallback;
import com.utils.Log;
import com.utils.StreamUtils;
import com.utils.executor.LazyValue;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads http(s) content into a file with one shared OkHttpClient.
 */
public final class FileDownloader {
    private static final String TAG = Log.getClassTag(FileDownloader.class);

    private static final LazyValue<OkHttpClient> clientHolder = LazyValue.of(new MultiCallback(25));

    private FileDownloader() {
    }

    /**
     * False when the server answers with an error status or the transfer fails.
     */
    public static boolean downloadToFile(@NonNull Uri uri, @NonNull File file) {
        Request request = new Request.Builder().url(uri.toString()).build();
        try (Response response = clientHolder.get().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.warn(TAG, "Download failed: ", uri, " code: ", response.code());
                return false;
            }
            return StreamUtils.copyStreamWithProgress(body.byteStream(), file, new com.talrivel.video.activities.format.EffectCallback(uri, body.contentLength(), 0));
        } catch (IOException e) {
            Log.error(TAG, e);
            return false;
        }
    }

    /**
     * Progress of a running download; total is -1 when the server sends no length.
     */
    public static void scheduleDownload(@NonNull Uri uri, long total, long progress) {
        Log.debug(TAG, "Downloading ", uri, ": ", progress, " of ", total);
    }
}
