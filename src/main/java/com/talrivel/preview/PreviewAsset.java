/*
 * Represents one media URI with separate video and audio track descriptions and a ready flag for
 * each. Each probe method sets its flag to whether the matching track's MIME type is known.
 * observeTrackStates hands each flag, with its release step, to TaskExecutor.runAndClearFlag; the
 * release step invalidates the track's cached data. The static helpers read display size and
 * rotation from a MediaFormat, taking the crop keys into account.
 */
package com.talrivel.preview;

import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewAsset {
    private static final String TAG = Log.getClassTag(PreviewAsset.class);

    /**
     * Holds the video MediaTrackInfo built by createVideoTrackInfo; getVideoTrack and releaseVideo
     * both go through it.
     */
    private final LazyValue<MediaTrackInfo> videoTrackLoader = LazyValue.of(() ->
            createVideoTrackInfo());

    private final LazyValue<MediaTrackInfo> audioTrackLoader = LazyValue.of(() ->
            createAudioTrackInfo());

    /**
     * Written by probeVideoTrack and passed to runAndClearFlag with releaseVideo; isReady is true
     * when this flag or the audio flag is set.
     */
    private final AtomicBoolean videoReady = new AtomicBoolean(false);

    private final AtomicBoolean audioReady = new AtomicBoolean(false);

    /**
     * Decoder output keys giving the pixel bounds of the visible area, plus the rotation key read
     * by getRotationDegrees.
     */
    private static final String CROP_LEFT = "crop-left";
    private static final String CROP_RIGHT = "crop-right";
    private static final String CROP_BOTTOM = "crop-bottom";
    private static final String CROP_TOP = "crop-top";
    private static final String ROTATION_DEGREES = "rotation-degrees";

    private final Uri uri;

    public PreviewAsset(@NonNull Uri uri) {
        this.uri = uri;
        Log.debug(TAG, "New asset: ", uri);
    }

    // Static accessors for the private track helpers.
    public static MediaTrackInfo videoTrackInfoOf(PreviewAsset asset) {
        // Builds a new MediaTrackInfo on each call, separate from the one held by
        // videoTrackLoader.
        return asset.createVideoTrackInfo();
    }

    public static MediaTrackInfo audioTrackInfoOf(PreviewAsset asset) {
        return asset.createAudioTrackInfo();
    }

    public static void releaseVideoOf(PreviewAsset asset) {
        asset.releaseVideo();
    }

    public static void releaseAudioOf(PreviewAsset asset) {
        asset.releaseAudio();
    }

    @Nullable
    public static String getMimeType(@NonNull MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static int getDisplayHeight(@NonNull MediaFormat format) {
        if (isCropped(format)) {
            // Crop bounds are inclusive, so crop-top 0 and crop-bottom 1079 give a height of 1080.
            return format.getInteger(CROP_BOTTOM) - format.getInteger(CROP_TOP) + 1;
        }
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public static int getDisplayWidth(@NonNull MediaFormat format) {
        // Uses crop bounds only when all four crop keys exist, otherwise the full KEY_WIDTH; for
        // example, crop-left 0 and crop-right 1919 give 1920.
        if (isCropped(format)) {
            return format.getInteger(CROP_RIGHT) - format.getInteger(CROP_LEFT) + 1;
        }
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getRotationDegrees(@NonNull MediaFormat format) {
        if (format.containsKey(ROTATION_DEGREES)) {
            return format.getInteger(ROTATION_DEGREES);
        }
        // Formats without a rotation key are treated as unrotated.
        return 0;
    }

    public static boolean isCropped(@NonNull MediaFormat format) {
        return format.containsKey(CROP_RIGHT) && format.containsKey(CROP_LEFT) &&
                format.containsKey(CROP_BOTTOM) && format.containsKey(CROP_TOP);
    }

    private MediaTrackInfo createAudioTrackInfo() {
        return new MediaTrackInfo(getUri(), MediaTrackInfo.TrackType.AUDIO);
    }

    private MediaTrackInfo createVideoTrackInfo() {
        return new MediaTrackInfo(getUri(), MediaTrackInfo.TrackType.VIDEO);
    }

    private void releaseVideo() {
        Log.debug(TAG, "Release video: ", uri);
        // Invalidates the loader's track info, not a freshly built one.
        getVideoTrack().invalidateCache();
    }

    private void releaseAudio() {
        Log.debug(TAG, "Release audio: ", uri);
        getAudioTrack().invalidateCache();
    }

    @NonNull
    public MediaTrackInfo getAudioTrack() {
        return audioTrackLoader.get();
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    @NonNull
    public MediaTrackInfo getVideoTrack() {
        return videoTrackLoader.get();
    }

    public boolean isAudioReady() {
        return audioReady.get();
    }

    public boolean isReady() {
        // An asset counts as ready when at least one of its tracks was found, so an audio-only or
        // video-only file still qualifies.
        return videoReady.get() || audioReady.get();
    }

    public boolean isVideoReady() {
        return videoReady.get();
    }

    public void probeAudioTrack() {
        boolean mimeKnown = getAudioTrack().isKnownMime();

        if (!mimeKnown) {
            Log.warn(TAG, "Audio track not found: ", getUri());
        }
        // Stored even when false, so a later probe that finds no known MIME type clears an earlier
        // true flag.
        audioReady.set(mimeKnown);
    }

    public void probeVideoTrack() {
        boolean mimeKnown = getVideoTrack().isKnownMime();

        if (!mimeKnown) {
            Log.warn(TAG, "Video track not found: ", getUri());
        }
        videoReady.set(mimeKnown);
    }

    public void observeTrackStates() {
        TaskExecutor.runAndClearFlag(videoReady, this::releaseVideo);
        TaskExecutor.runAndClearFlag(audioReady, this::releaseAudio);
    }
}
