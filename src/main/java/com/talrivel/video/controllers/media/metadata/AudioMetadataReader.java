/*
 * Reads only the playback duration of a media URI into a new MetaData, using one shared instance
 * whose lock allows a single MediaMetadataRetriever from this class to exist at a time.
 */
package com.talrivel.video.controllers.media.metadata;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.MetaData;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;

public class AudioMetadataReader implements MetaDataExtractor {

    private static final String TAG = "AudioMetaDataReader";
    private static final AudioMetadataReader INSTANCE = new AudioMetadataReader();

    private final Object lock = new Object();

    @NonNull
    public static AudioMetadataReader getInstance() {
        return INSTANCE;
    }

    @Override
    @NonNull
    public MetaData extract(@NonNull MetaDataSource source) {
        // Every extract call, from any thread, waits on this one lock, so retrievers opened here
        // never overlap.
        synchronized (lock) {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // File URIs are opened by their filesystem path; any other scheme goes through the
                // application Context.
                if (UriUtils.isFileUri(source.getUri())) {
                    retriever.setDataSource(source.getUri().getPath());
                } else {
                    retriever.setDataSource(AndroidUtils.getContext(), source.getUri());
                }

                final MetaData metaData = new MetaData();
                metaData.setDurationMs(ConvertUtils.parseLongOrZero(retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)));
                return metaData;
            } finally {
                // Release sits in finally, so it also runs when setDataSource throws; that
                // exception still propagates out of extract.
                TaskExecutor.runSafely(retriever::release);
            }
        }
    }
}
