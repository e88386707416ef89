/*
 * Loads waveform data for an audio Uri and reports it to a WaveformCallback. loadFromUri takes the
 * cached SoundFile and goes straight to postLoad when it already has frames. Otherwise it starts a
 * background decode whose progress and success events both reach postLoad through onFileReady,
 * while a failure calls onFailed. postLoad schedules a SwitchingObserver on TaskExecutor with a
 * 500L delay. deliverFileInfo skips scheduling and calls onLoaded at once with a WaveformInfo
 * snapshot.
 */
package com.talrivel.video.views.timeline;

import reactive.CompletableEmitter;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.SwitchingObserver;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.audio.AudioChunk;
import com.utils.audio.SoundFile;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class WaveformLoader {
    private static final String TAG = Log.getClassTag(WaveformLoader.class);

    public static void deliverFileInfo(SoundFile soundFile, WaveformCallback callback) {
        deliverInfo(soundFile, callback);
    }

    /**
     * Yields the chunk's presentation time converted from nanoseconds to milliseconds;
     * TimelineCallbacks kind 0 maps chunks through this.
     */
    public static Float convertToFloat(final AudioChunk input) {
        return computeFloat(input);
    }

    static void onFileReady(final SoundFile soundFile, final WaveformCallback callback) {
        postLoad(soundFile, callback);
    }

    /**
     * Divides microseconds by 1000, so 2,500,000 becomes 2500. The info is marked complete and
     * given one zero level, so levels is never empty.
     */
    public static WaveformInfo createEmptyInfo(long durationUs) {
        WaveformInfo waveformInfo = new WaveformInfo();
        waveformInfo.sampleCount = 0;
        waveformInfo.channelCount = 0;
        waveformInfo.durationMs = (int) (durationUs / 1000);
        waveformInfo.complete = true;
        waveformInfo.levels = new float[]{
                0f,
        };

        return waveformInfo;
    }

    private static void debugDump(@NonNull final SoundFile soundFile) {
        // Logs the timestamps of frames above the 1.5f threshold, mapped through TimelineCallbacks
        // kind 0, and then the raw frame list.
        List frames = soundFile.getFramesAbove(1.5f);
        Log.debug(TAG, CollectionUtils.mapList(frames, new TimelineCallbacks(0)));
        Log.debug(TAG, frames);
    }

    public static void loadFromUri(@NonNull final Uri uri, @NonNull final WaveformCallback callback) {
        final SoundFile soundFile = SoundFile.getCached(uri);
        if (soundFile.hasFrames()) {
            // use the fast opportunity
            postLoad(soundFile, callback);
            return;
        }

        // decode in the background and post updates as they arrive
        soundFile.decodeInBackground(0, soundFile.getDuration(), new SoundFile.ProgressListener() {
            @Override
            public void onProgress(@NonNull final SoundFile file, @NonNull final SoundFile.ProgressType type, long position, long limit) {
                onFileReady(file, callback);
            }

            @Override
            public void onSuccess(@NonNull final SoundFile file, @NonNull SoundFile.ProgressType type) {
                onFileReady(file, callback);
            }

            @Override
            public void onFail(@NonNull final SoundFile file, @NonNull SoundFile.ProgressType type, @NonNull final Throwable error) {
                callback.onFailed();
            }
        });
    }

    private static Float computeFloat(final AudioChunk chunk) {
        return ConvertUtils.nanosToMillis(chunk.getPts());
    }

    private static void deliverInfo(final SoundFile soundFile, final WaveformCallback callback) {
        WaveformInfo info = WaveformInfo.fromFile(soundFile);
        callback.onLoaded(info);
    }

    private static void postLoad(@NonNull final SoundFile soundFile, @NonNull final WaveformCallback callback) {
        CompletableEmitter info = new SwitchingObserver(soundFile, callback, 19);
        TaskExecutor.postDeferred(info, Log.joinObjectName(TAG, "LOADING"), 500L);
    }

    public interface WaveformCallback {
        void onLoaded(@NonNull final WaveformInfo input);

        void onFailed();
    }

    public static class WaveformInfo {
        public int sampleCount;
        public int channelCount;
        public long durationMs;
        public boolean complete = false;
        public float[] levels;

        @NonNull
        public static WaveformInfo fromFile(@NonNull final SoundFile soundFile) {
            WaveformInfo waveformInfo = new WaveformInfo();
            waveformInfo.sampleCount = soundFile.getSampleRate();
            waveformInfo.channelCount = soundFile.getChannelCount();
            // Fills durationMs from millisToSeconds of the file duration.
            waveformInfo.durationMs = ConvertUtils.millisToSeconds(soundFile.getDuration());
            waveformInfo.complete = soundFile.isDecoding();
            waveformInfo.levels = soundFile.getWaveform();

            return waveformInfo;
        }

        public float[] sliceLevels(int start, int end) {
            int leftBound = Math.max(0, start);
            // For 100 levels, start -5 and end 50 copy levels 0 to 49. Start 10 and end 200 copy
            // 90 values from index 10.
            int length = Math.min(levels.length, end) - leftBound;
            // When the range spans all levels, the backing array itself is returned rather than a
            // copy, so writes to it change this info.
            if (length == levels.length) {
                return levels;
            }

            // An inverted or out-of-range request, such as start 150 on 100 levels, gives a
            // negative length that becomes an empty array.
            length = Math.max(0, length);
            final float[] slice = new float[length];
            if (length > 0) {
                System.arraycopy(levels, leftBound, slice, 0, length);
            }
            return slice;
        }

    }
}
