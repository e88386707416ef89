/*
 * Reads samples of one selected track from a MediaFile2 and maps their times onto an output
 * timeline. Reading is limited to an input segment: start seeks to its beginning. Each readSample
 * call fills a Sample, advances the file, and queues HAS_DATA until a sample leaves the segment,
 * which queues END_OF_STREAM and switches the state. File times are divided by the video
 * frame-rate ratio, shifted to the segment start, and optionally reshaped by an interpolator
 * scaled to the output segment. The input segment must be set before start. The track map is read
 * lazily and cached.
 */
package com.talrivel.transcoder.domain;

import android.net.Uri;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.VideoFormat;
import com.utils.ConvertUtils;
import com.utils.Interpolator2;
import com.utils.Log;
import com.utils.Resolution;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaSource implements MediaSourceApi {
    private static final String TAG = Log.getClassTag(MediaSource.class);
    private final CommandQueue commandQueue = new CommandQueue(CommandQueue.QueueType.OUTPUT, this);
    private PluginState state = PluginState.STARTING;
    private MediaFile2 media;
    /**
     * Stays -1 until selectTrack runs; it keys the track-map lookups for speed and frame rate.
     */
    private int streamIndex = -1;
    private Segment outputSegment;
    private Segment inputSegment;
    /**
     * First and last accepted input times, used only in the end-of-stream log; -1 means no sample
     * has been accepted yet.
     */
    private long firstSampleTime = -1;
    private long lastSampleTime = -1;
    private Map<Integer, TrackFormat> trackMap;
    private Interpolator2 interpolator;
    /**
     * -1 means not computed yet. Once computed, the tolerance is kept even if the selected track
     * changes later.
     */
    private long cachedDuration = -1;

    public MediaSource(@NonNull MediaFile2 sourceFile) {
        media = sourceFile;
    }

    private long getSeekTolerance() {
        if (cachedDuration == -1) {
            // One eighth of a frame: at 30 fps a frame lasts 33333 µs, which gives a tolerance of
            // 4166. Without a video track the frame duration is 0, so the tolerance is 0 and stays
            // cached.
            cachedDuration = getFrameDurationUs() / 8;
        }
        return cachedDuration;
    }

    private float getPlaybackSpeed() {
        TrackFormat trackFormat = getTrackMap().get(getStreamIndex());
        // Only video tracks change speed; audio and missing formats run at 1.
        if (trackFormat instanceof VideoFormat) {
            VideoFormat videoFormat = (VideoFormat) trackFormat;
            return videoFormat.getFrameRateRatio();
        } else {
            return 1;
        }
    }

    private long toSegmentTime(long sampleTime) {
        if (sampleTime >= 0) {
            Segment inputSegment = getInputSegment();
            // Example: a segment start of 1000000 and a sample at 1500000 give 500000, while a
            // sample at 800000 gives -1, which later marks the sample as skipped.
            long result = sampleTime - inputSegment.getStart();
            return result >= 0 ? result : -1;
        }
        return -1;
    }

    private long getMaxTrackDuration() {
        long duration = 0;
        for (TrackFormat trackFormat : getTrackMap().values()) {
            if (trackFormat.getDurationUs() > duration) {
                duration = trackFormat.getDurationUs();
            }
        }
        return duration;
    }

    private long getMaxIndexedTrackDuration() {
        long duration = 0;
        // Checks only indices from 0 up to the file's track count, skipping tracks that have no
        // format.
        for (int trackIndex = 0; trackIndex < getMediaTrackCount(); trackIndex++) {
            TrackFormat format = getTrackMap().get(trackIndex);
            if (format != null && format.getDurationUs() > duration) {
                duration = format.getDurationUs();
            }
        }
        return duration;
    }

    private long toOutputTime(long inTime) {
        if (inTime >= 0) {
            Interpolator2 interpolator = getInterpolator();
            long outTime = inTime;
            // With no interpolator, or a default one, the segment-relative time passes through
            // unchanged.
            if (interpolator != null && !interpolator.isDefault()) {
                float outputSegmentDuration = ConvertUtils.nanosToMillis(getOutputSegmentStart());
                float inputDuration = ConvertUtils.nanosToMillis(getSegmentDuration());
                // The interpolator gets the position as a fraction of the input segment, so a time
                // halfway through gives 0.5. Its result, multiplied by the output segment duration
                // from getOutputSegmentStart, becomes the output time.
                outTime = ConvertUtils.floatToNanos(interpolator.getInterpolation(ConvertUtils.nanosToMillis(inTime) / inputDuration) * outputSegmentDuration);
            }
            return outTime;
        }
        return -1;
    }

    private long getSampleTime() {
        long sampleTime = media.getSampleTime();
        // Zero and negative times are returned as they are. Other times are divided by the speed
        // ratio, so at ratio 2 a file time of 2000000 maps to about 1000000.
        if (sampleTime > 0) {
            float playbackSpeed = getPlaybackSpeed();
            if (playbackSpeed != 1) {
                sampleTime = ConvertUtils.floatToNanos(ConvertUtils.nanosToMillis(sampleTime) / playbackSpeed);
            }
        }
        return sampleTime;
    }

    private int getSampleCount() {
        return media.getSampleCount();
    }

    private int getMediaTrackCount() {
        return media.getTrackCount();
    }

    /**
     * Generate {@code HAS_DATA} command in output queue
     */
    private void sendHasData() {
        resetCommand(Command.HAS_DATA);
    }

    private boolean isAfterSegmentStart(long sampleTime) {
        Segment inputSegment = getInputSegment();
        return sampleTime >= inputSegment.getStart();
    }

    private void fillSample(@NonNull Sample result) {
        // Data and time both come from the file's current sample; the file is advanced later, in
        // readSample.
        result.setStreamIndex(getStreamIndex());
        result.setSize(media.readSampleData(result.getBuffer()));
        long sampleTime = getSampleTime();
        long outSampleTime = toOutputTime(toSegmentTime(sampleTime));
        // A negative output time means the sample lies before the segment start or has no time at
        // all.
        boolean outSampleEOF = outSampleTime < 0;
        result.setPresentationTimeUs(outSampleTime);
        result.setSkipped(outSampleEOF);
        if (outSampleEOF) {
            Segment inputSegment = getInputSegment();
            // A valid time that is still before the segment end must lie before the segment start,
            // so that sample is only skipped. A negative time, or one at or past the end, also
            // flags end of stream.
            if (sampleTime >= 0 && sampleTime < inputSegment.getEnd()) {
                Log.warn(TAG, "Skip sampleTime: ", sampleTime, "; outputSegment: ", inputSegment);
            } else {
                Log.warn(TAG, "EOF. sampleTime: ", sampleTime, "; outputSegment: ", inputSegment);
                result.getInfo().setEndOfStream();
            }
        } else {
            // Only samples that aren't skipped update the first and last times.
            if (firstSampleTime == -1) {
                firstSampleTime = sampleTime;
            }
            lastSampleTime = sampleTime;
        }
    }

    @Nullable
    @Override
    public TrackFormat getTrackFormat(@NonNull MediaFormatType type) {
        for (TrackFormat format : getTrackMap().values()) {
            String formatMime = format.getMime();
            // Returns the first format whose MIME begins with the type string, in the map's
            // iteration order.
            if (formatMime.startsWith(type.getType())) {
                return format;
            }
        }
        return null;
    }

    @Override
    public boolean isActive() {
        switch (getState()) {
            case STARTING:
            case NORMAL:
            case END_OF_STREAM:
                return true;
            default:
                return false;
        }
    }

    public String getSourcePath() {
        return media.getPath();
    }

    public long getFrameDurationUs() {
        int rate = getFrameRate();
        long result = 0;
        if (rate > 0) {
            // Integer division: 30 fps gives 33333, and a rate of 0 or less gives 0.
            result = TimeUnit.SECONDS.toMicros(1) / rate;
        }
        return result;
    }

    public long getSegmentDuration() {
        Segment inputSegment = getInputSegment();
        return inputSegment.getDuration();
    }

    @NonNull
    public Segment getInputSegment() {
        return inputSegment;
    }

    @Override
    public int getStreamIndex() {
        return streamIndex;
    }

    public long getDuration() {
        // Falls back to every mapped track only when the indexed tracks give 0.
        long result = getMaxIndexedTrackDuration();
        if (result == 0) {
            result = getMaxTrackDuration();
        }
        return result;
    }

    @Override
    public void readSample(@NonNull Sample result) {
        fillSample(result);
        // An end-of-stream sample stops reading without advancing the file.
        if (!result.isEndOfStream()) {
            media.advance();
            checkSegmentEnd();
        } else {
            endOfStream();
        }
    }

    @NonNull
    public Map<Integer, TrackFormat> getTrackMap() {
        // Built once on first use. Tracks with a null format are left out, so keys may have gaps.
        if (trackMap == null) {
            final int trackCount = media.getTrackCount();
            trackMap = new ArrayMap<>(trackCount);
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                TrackFormat format = media.getTrackFormat(trackIndex);
                if (format != null) {
                    trackMap.put(trackIndex, format);
                }
            }
        }
        return trackMap;
    }

    public long getOutputSegmentStart() {
        Segment outputSegment = getOutputSegment();
        // Returns the output segment's duration, which toOutputTime uses as the output span.
        return outputSegment.getDuration();
    }

    @NonNull
    public Segment getOutputSegment() {
        return outputSegment;
    }

    public int getSelectedTrack() {
        return media.getSelectedTrack();
    }

    @Nullable
    public Interpolator2 getInterpolator() {
        return interpolator;
    }

    @Override
    public void selectTrack(int streamIndex) {
        // The index is stored even when no track has it. Every other track is unselected, so the
        // file yields only this one.
        this.streamIndex = streamIndex;
        for (int index = 0; index < getMediaTrackCount(); index++) {
            if (index == streamIndex) {
                media.selectTrack(index);
            } else {
                media.unselectTrack(index);
            }
        }
    }

    @Override
    public void finish() {
        if (isActive()) {
            setState(PluginState.FINISHED);
        }
    }

    public Uri getUri() {
        return media.getUri();
    }

    @NonNull
    @Override
    public PluginState getState() {
        return state;
    }

    @Override
    public int findTrackIndex(@NonNull MediaFormatType mediaFormatType) {
        String requestedMime = mediaFormatType.getType();
        Map<Integer, TrackFormat> trackMap = getTrackMap();
        // Returns the first matching key in the map's iteration order, or -1 when no MIME matches.
        for (Integer trackIndex : trackMap.keySet()) {
            TrackFormat trackFormat = trackMap.get(trackIndex);
            if (trackFormat != null) {
                String mime = trackFormat.getMime();
                if (mime != null && mime.startsWith(requestedMime)) {
                    return trackIndex;
                }
            }
        }
        return -1;
    }

    @Override
    public void close() {
        media.release();
        // Sets media to null, so any later call that reads the file fails; close must be the last
        // call.
        media = null;
    }

    @Override
    public void selectTrackByType(@NonNull MediaFormatType mediaFormatType) {
        int trackIndex = findTrackIndex(mediaFormatType);
        // A missing type leaves the current selection unchanged.
        if (trackIndex >= 0) {
            selectTrack(trackIndex);
        }
    }

    public void seekTo(long timeUs) {
        // Reverses getSampleTime: the target is multiplied by the speed ratio to get a file time.
        float playbackSpeed = getPlaybackSpeed();
        if (playbackSpeed != 1) {
            timeUs = ConvertUtils.floatToNanos(ConvertUtils.nanosToMillis(timeUs) * playbackSpeed);
        }
        // Seeks with mode 1 first. If the landed sample is farther from the target than the
        // tolerance, it seeks again with mode 0 and uses that position.
        media.seekTo(timeUs, 1);
        long sampleTime = media.getSampleTime();
        long tolerance = getSeekTolerance();
        if (Math.abs(sampleTime - timeUs) > tolerance) {
            media.seekTo(timeUs, 0);
            sampleTime = media.getSampleTime();
        }
        // Landing before the target is only logged; fillSample skips samples that fall before the
        // segment start.
        if (sampleTime < timeUs) {
            Log.warn(TAG, "Need adjust seek position: ", sampleTime, "; Target position: ", timeUs);
        } else {
            Log.info(TAG, "Set seek position: ", sampleTime, "; Target position: ", timeUs);
        }
    }

    /**
     * Checks if the end of the segment has not been exceeded.
     * Send {@code END_OF_STREAM} command if current sample has position outside current segment
     */
    public void checkSegmentEnd() {
        long sampleTime = getSampleTime();
        // Samples before the segment start still produce HAS_DATA. Only a time at or after the
        // start that the segment doesn't contain within the tolerance ends the stream.
        if (isAfterSegmentStart(sampleTime) && !getInputSegment().contains(sampleTime, getSeekTolerance())) {
            Log.warn(TAG, "Out of segments: ", sampleTime, "; ", getInputSegment());
            endOfStream();
        } else {
            sendHasData();
        }
    }

    public void setInputSegment(@NonNull Segment segment) {
        inputSegment = segment;
    }

    @NonNull
    @Override
    public Resolution getOutputResolution() {
        // Throws instead of returning null when there is no video track; the matched format is
        // cast to VideoFormat.
        VideoFormat videoFormat = (VideoFormat) getTrackFormat(MediaFormatType.VIDEO);
        if (videoFormat == null) {
            throw new UnsupportedOperationException("Failed to get output resolution.");
        }
        return videoFormat.getResolution();
    }

    public void setOutputSegment(@NonNull Segment outputSegment) {
        this.outputSegment = outputSegment;
    }

    @Override
    public void setState(@NonNull PluginState nextState) {
        PluginState currentState = this.state;
        if (currentState != nextState) {
            Log.debug(TAG, "Set state: ", nextState);
            state = nextState;
        }
    }

    @NonNull
    @Override
    public CommandQueue getCommands() {
        return commandQueue;
    }

    public void setInterpolator(@Nullable Interpolator2 interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void resetCommand(@NonNull Command command) {
        // Clearing first leaves the given command as the only one queued, and CommandQueue.clear
        // warns if anything was discarded.
        commandQueue.clear();
        commandQueue.add(command, getStreamIndex());
    }

    @Override
    public void endOfStream() {
        // Logs on every call, but state and command change only while active, so a call after
        // finish only logs.
        Log.info(TAG, "Source EOF. ",
                "Input samples: [", firstSampleTime, " - ", lastSampleTime, "]; ",
                getInputSegment());
        if (isActive()) {
            setState(PluginState.END_OF_STREAM);
            resetCommand(Command.END_OF_STREAM);
        }
    }

    public int getFrameRate() {
        TrackFormat currentFormat = getTrackMap().get(getStreamIndex());
        if (currentFormat instanceof VideoFormat) {
            VideoFormat currentVideoFormat = (VideoFormat) currentFormat;
            // The effective capture rate of the selected video track; other tracks give 0.
            return currentVideoFormat.getEffectiveCaptureRate();
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaSource{" +
                "media=" + media +
                ", outputSegment=" + outputSegment +
                ", inputSegment=" + inputSegment +
                ", state=" + state +
                '}';
    }

    public FileDescriptor getFileDescriptor() {
        return media.getFileDescriptor();
    }

    /**
     * Does nothing here; samples are produced by readSample calls.
     */
    @Override
    public void step() {

    }

    @Override
    public void start() {
        // The state is set first, then the command is queued, then the seek runs, so
        // OUTPUT_FORMAT_CHANGED is the only queued command. The input segment must already be set,
        // or getStart fails.
        setState(PluginState.NORMAL);
        resetCommand(Command.OUTPUT_FORMAT_CHANGED);
        Segment segment = getInputSegment();
        seekTo(segment.getStart());
    }

    @Override
    public boolean accepts(@NonNull Track track) {
        // Every track is accepted.
        return true;
    }

    @Override
    public void stop() {
        // Stopping is the same as end of stream, so the state becomes END_OF_STREAM and never
        // STOPPED.
        endOfStream();
    }
}
