/*
 * Describes one media source by URI, MIME type and a media kind derived from the MIME prefix, and
 * lazily attaches a MediaFile record that supplies duration and metadata. The record comes from
 * the repository, else the media store cache, else a fresh empty one, and is held in a transient
 * field so it is not serialized. Equality and hashing use only the kind and URI. Preview durations
 * are derived per kind from the metadata duration.
 */
package com.talrivel.video.core;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.utils.ObjectUtils;
import com.utils.StringUtils;
import com.utils.ToStringHelper;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;
import com.utils.FileUtils;

import java.io.File;

@Keep
public class MediaInfo {
    /**
     * Fixed preview length for images.
     */
    private static final long MAX_IMAGE_PREVIEW_DURATION_MS = 5000;
    /**
     * Videos longer than this are shortened, but never below it.
     */
    private static final long MIN_PREVIEW_DURATION_MS = 3000;
    /** Mime-type of source data */
    private String mimeType;
    private MediaType mediaType;
    private Uri uri;
    /** Cached value */
    private transient MediaFile mediaFile;

    @NonNull
    public static MediaType getMediaType(@Nullable String mimeType) {
        if (StringUtils.isNotEmpty(mimeType)) {
            if (mimeType.startsWith("video/")) {
                return MediaType.VIDEO;
            } else if (mimeType.startsWith("image/")) {
                return MediaType.IMAGE;
            } else if (mimeType.startsWith("audio/")) {
                return MediaType.AUDIO;
            }
        }
        return MediaType.UNKNOWN;
    }

    @NonNull
    public static String getMimeType(@NonNull MediaType mediaType) {
        String mimeType;
        switch (mediaType) {
            case VIDEO:
                mimeType = "video/*";
                break;
            case IMAGE:
                mimeType = "image/*";
                break;
            case AUDIO:
                mimeType = "audio/*";
                break;
          default:
                mimeType = "*/*";
        }
        return mimeType;
    }

    public MediaInfo() {
    }

    /**
     * The stored MIME type is the kind's wildcard, not the file's real type.
     */
    public MediaInfo(@NonNull MediaType mediaType, @NonNull File dataFile) {
        this();
        this.mimeType = getMimeType(mediaType);
        this.mediaType = mediaType;
        this.uri = Uri.fromFile(dataFile);
    }

    public MediaInfo(@NonNull File dataFile) {
        this(Uri.fromFile(dataFile), FileUtils.getMimeType(dataFile));
    }

    /**
     * Keeps the given record as the cache, so getMediaFile does no lookup.
     */
    public MediaInfo(@NonNull MediaFile mediaFile) {
        this(mediaFile.getUri(), mediaFile.getMimeType());
        this.mediaFile = mediaFile;
    }

    public MediaInfo(@NonNull Uri uri, @NonNull String mimeType) {
        this();
        this.mimeType = mimeType;
        this.mediaType = getMediaType(mimeType);
        this.uri = uri;
    }

    @Override
    public boolean equals(Object other) {
        return ObjectUtils.equalsWith(this, other, (MediaInfo first, MediaInfo second) ->
                first.mediaType == second.mediaType && ObjectUtils.equalsNullSafe(first.uri, second.uri));
    }

    @NonNull
    private MediaFile loadOrCreateMediaFile() {
        MediaFile mf = MediaFileRepository.findMediaByUri(getUri());
        return TaskExecutor.firstNonNullOrCall(mf, () -> {
            MediaFile mediaFile = MediaStoreHelper.getCachedMediaFile(getUri());

            if (ObjectUtils.isNull(mediaFile)) {
                mediaFile = new MediaFile();
            }

            mediaFile.getMetaData();
            return mediaFile;
        });
    }

    public boolean checkMedia() {
        // Only file URIs are checked, and they need a file with content; any other scheme passes.
        if (UriUtils.isFileUri(getUri())) {
            return FileUtils.hasContent(new File(getUri().getPath()));
        }
        return true;
    }

    public long getDurationMs() {
        // Zero when the metadata gives no duration.
        return TaskExecutor.mapOrDefault(getMetaData(), MetaData::getDurationMs, 0L);
    }

    @NonNull
    public MediaFile getMediaFile() {
        // Loaded on first call and reused; after deserialization the transient field is null and
        // is loaded again here.
        if (ObjectUtils.isNull(mediaFile)) {
            mediaFile = loadOrCreateMediaFile();
        }
        return mediaFile;
    }

    @NonNull
    public MediaType getMediaType() {
        return mediaType;
    }

    @NonNull
    public MetaData getMetaData() {
        return getMediaFile().getMetaData();
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Images get a fixed preview duration, videos a shortened one and audio its full
     * duration from Metadata.
     */
    public long getPreviewDurationMs() {
        switch (getMediaType()) {
            case VIDEO: {
                // Example: 10000 ms gives 8000; 3500 ms gives 2800, raised to 3000; 2000 ms stays
                // 2000.
                long durationMs = getDurationMs();

                if (durationMs > MIN_PREVIEW_DURATION_MS) {
                    return Math.max(MIN_PREVIEW_DURATION_MS, (long) (durationMs * 0.8f));
                } else {
                    return durationMs;
                }
            }
            case IMAGE: {
                return MAX_IMAGE_PREVIEW_DURATION_MS;
            }
            case AUDIO: {
                return getDurationMs();
            }
            case UNKNOWN: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping the two consistent.
        return ObjectUtils.hashInt(mediaType, uri);
    }

    public boolean isAudio() {
        return getMediaType() == MediaType.AUDIO;
    }

    public boolean isImage() {
        return getMediaType() == MediaType.IMAGE;
    }

    public boolean isVideo() {
        return getMediaType() == MediaType.VIDEO;
    }

    public boolean isVideoOrImage() {
        switch (getMediaType()) {
            case VIDEO:
            case IMAGE:
                return true;
            default:
                return false;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper
                .ofClass(MediaInfo.class)
                .add("mediaType", mediaType)
                .add("uri", uri)
                .add("mediaFile", mediaFile)
                .toString();
    }

    @Keep
    public enum MediaType {
        UNKNOWN,
        VIDEO,
        IMAGE,
        AUDIO
    }
}
