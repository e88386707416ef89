/*
 * Builds a single output video by re-encoding on a timeline, then mixing audio, then muxing the
 * two temp files, and can also join already-encoded segments without re-encoding. prepare()
 * creates a fresh video transcoder and AAC audio mixer bound to two long-lived listeners, and the
 * add methods fill them with sources and effects. When the video pass stops, its listener
 * schedules a delayed task that starts the audio mix. When the audio pass stops, another delayed
 * task merges or moves the temp files into the output and then writes the cover thumbnail. Each
 * step reports its stage and progress through the shared VideoTranscoder singleton.
 */
package com.talrivel.video.transcoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.GlShaderGroup;
import com.talrivel.preview.PreviewAsset;
import com.talrivel.transcoder.TranscodeListener;
import com.talrivel.transcoder.VideoFormat;
import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.android.VideoFormatAndroid;
import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.transcoder.domain.MediaFormatType;
import com.talrivel.transcoder.domain.MediaSource;
import com.talrivel.transcoder.domain.Segment;
import com.talrivel.video.core.TimeRange;
import com.talrivel.video.activities.previewsegment.editmedia.EditActivityBiConsumer;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.effects.SpeedInterpolator;
import com.talrivel.video.data.models.effects.VolumeInterpolator;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.LayoutType;
import com.utils.LocalFileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.ScaleType;
import com.utils.StreamUtils;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;
import com.utils.executor.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jcodec.containers.mp4.boxes.MetaValue;
import org.jcodec.movtool.MetadataEditor;

public class VideoTranscoder2 {

    private static final String TAG = Log.getClassTag(VideoTranscoder2.class);

    /**
     * Multiplier used for auto bit-rate calculation
     */
    private static final int BITRATE_FACTOR = 4;

    /**
     * Created by prepare() and set to null by release(); every add, configure and transcode method
     * dereferences these directly, so they must only be called between prepare() and release().
     */
    private com.talrivel.transcoder.VideoTranscoder videoTranscoder;
    private AudioMixer audioTranscoder;

    /**
     * Built once in the constructor and passed to every video transcoder that prepare() creates,
     * and also used by addVideoSegment to open sources.
     */
    @NonNull
    private final TranscoderFactory factory;
    /**
     * Both listeners are created once and hold a back-reference to this session, so the same
     * instances receive callbacks from every transcoder pair that prepare() builds.
     */
    @NonNull
    private final TranscodeListener audioCallback;
    @NonNull
    private final TranscodeListener videoCallback;

    /**
     * Defaults used by getOutputSize until setAspectRatio or setResolution is called; changes only
     * affect effects and formats configured afterwards.
     */
    private VideoAspectRatio aspectRatio = VideoAspectRatio.ASPECT_RATIO_1x1;
    private VideoResolution resolution = VideoResolution.HD_720p;

    /**
     * Set together by prepareTempFiles, with the temp files next to the output file, and cleared
     * by release().
     */
    @Nullable
    private File outputFile;
    @Nullable
    private File videoTempFile;
    @Nullable
    private File audioTempFile;
    /**
     * Optional cover image; when it is null, notifyFileReady skips writing the thumbnail.
     */
    @Nullable
    private File thumbnailFile;

    /**
     * Only the listeners and factory exist after construction; prepare() must run before any
     * transcoder method is used.
     */
    public VideoTranscoder2(@NonNull Context context) {
        this.audioCallback = new AudioTranscodeListener(this);
        this.videoCallback = new VideoTranscodeListener(this);
        this.factory = new TranscoderFactory(context);
    }

    /**
     * Receives callbacks from the audio mixer; its onStop is what moves the session on to the
     * final merge.
     */
    static class AudioTranscodeListener implements TranscodeListener {

        final VideoTranscoder2 owner;

        /**
         * Last progress value forwarded, so changes smaller than 0.01 are dropped before
         * throttling.
         */
        private float lastProgress;

        AudioTranscodeListener(VideoTranscoder2 owner) {
            this.owner = owner;
            this.lastProgress = 0f;
        }

        static void sendAudioProgress(float progress) {
            VideoTranscoder.notifyProgress(TranscodeStage.TRANSCODE_AUDIO, progress);
        }

        @Override
        public void onStart() {
            Log.info(TAG, "Audio transcode stop");
        }

        /**
         * For example, after 0.500 is forwarded, 0.505 is dropped, but 0.512 is forwarded and
         * becomes the new reference value.
         */
        @Override
        public void onProgress(float progress) {
            if (Math.abs(progress - lastProgress) < 0.01f) {
                return;
            }

            lastProgress = progress;

            // Both listeners post under the same throttle key, with a 500 ms window, so audio and
            // video progress updates share one throttled slot.
            TaskExecutor.postThrottled(new FloatActionRunnable(progress, 0), Log.joinObjectName(TAG, "onTranscodingProgress"), 500L);
        }

        @Override
        public void onCancel() {
            reportStage(TranscodeStage.TRANSCODE_AUDIO);
        }

        @Override
        public void onComplete() {
            Log.info(TAG, "Audio transcode pause");
        }

        @Override
        public void onError(@NonNull Exception ex) {
            Log.error(TAG, ex);

            reportStage(TranscodeStage.ERROR);
        }

        @Override
        public void onStop() {
            Log.info(TAG, "Audio transcode complete");
            // Schedules the kind 1 session task after 500 ms, which leads to finishTranscode.
            owner.postDelayedReady();
        }
    }

    /**
     * Receives callbacks from the video transcoder; besides reporting progress and errors, it
     * clears temp files when a pass starts or fails, and schedules the audio pass when the video
     * pass stops.
     */
    static class VideoTranscodeListener implements TranscodeListener {

        final VideoTranscoder2 owner;
        private float lastProgress;

        VideoTranscodeListener(VideoTranscoder2 owner) {
            this.owner = owner;
            this.lastProgress = 0f;
        }

        static void sendVideoProgress(float progress) {
            VideoTranscoder.notifyProgress(TranscodeStage.TRANSCODE_VIDEO, progress);
        }

        @Override
        public void onStart() {
            Log.info(TAG, "Video transcode stop");

            // Remove the temp files produced so far
            owner.cleanupTempFiles();
        }

        @Override
        public void onProgress(float progress) {
            if (Math.abs(progress - lastProgress) < 0.01f) {
                return;
            }

            lastProgress = progress;

            TaskExecutor.postThrottled(new FloatActionRunnable(progress, 1), Log.joinObjectName(TAG, "onTranscodingProgress"), 500L);
        }

        @Override
        public void onCancel() {
            Log.info(TAG, "Video transcode start");
            reportStage(TranscodeStage.TRANSCODE_VIDEO);
        }

        @Override
        public void onComplete() {
            Log.info(TAG, "Video transcode pause");
        }

        /**
         * The stage is reported before the temp files are deleted; the output file itself is not
         * touched here.
         */
        @Override
        public void onError(@NonNull Exception ex) {
            Log.error(TAG, ex);

            // Report error to UI
            reportStage(TranscodeStage.ERROR);

            // Remove all produced data
            owner.cleanupTempFiles();
        }

        @Override
        public void onStop() {
            // Schedules the kind 0 session task after one second, which starts the audio mix
            // through onVideoComplete.
            owner.postDelayedDone();
        }
    }

    /**
     * Entry point for SessionActionRunnable kind 0, after the video pass completes.
     */
    public static void onVideoTranscodeDone(@NonNull VideoTranscoder2 session) {
        session.onVideoComplete();
    }

    /**
     * Entry point for SessionActionRunnable kind 1, after the audio pass completes.
     */
    public static void finishAndReport(@NonNull VideoTranscoder2 session) {
        session.finishTranscode();
    }

    /**
     * Entry point for ArgConsumer kind 13: writes the thumbnail as cover art of the output file.
     */
    public static void applyThumbnail(@NonNull VideoTranscoder2 session, @NonNull File outputFile, @NonNull File thumbnailFile) {
        session.writeThumbnail(outputFile, thumbnailFile);
    }

    /**
     * Entry point for EditActivityBiConsumer START_TRANSCODER, run when both transcoders exist.
     */
    public static void startTranscoding(@NonNull VideoTranscoder2 session, @NonNull File outputFile, @NonNull com.talrivel.transcoder.VideoTranscoder videoTranscoder, @NonNull AudioMixer audioTranscoder) {
        session.prepareTempFiles(outputFile, videoTranscoder, audioTranscoder);
    }

    private void postDelayedReady() {
        TaskExecutor.postDelayedOnExecutor(new SessionActionRunnable(this, 1), 500L);
    }

    private void postDelayedDone() {
        TaskExecutor.postDelayedOnExecutor(new SessionActionRunnable(this, 0), 1000L);
    }

    private void notifyFileReady(@NonNull File outputFile) {
        // Hands the thumbnail and output file to the kind 13 consumer only when a thumbnail file
        // has been set.
        TaskExecutor.consumeIfNonNull(getThumbnailFile(), new ArgConsumer(this, outputFile, 13));
    }

    /**
     * All stage changes go to the shared VideoTranscoder instance rather than to this session.
     */
    private static void reportStage(@NonNull TranscodeStage stage) {
        VideoTranscoder.getInstance().setStage(stage);
    }

    /**
     * Create new video and audio transcoders
     */
    public void prepare() {
        // PREPARE is reported before the old transcoders are released, so observers see the stage
        // change even while the previous pair is being torn down.
        reportStage(TranscodeStage.PREPARE);

        // Releasing first stops and discards any previous pair and clears the file paths, so a
        // session can be reused.
        release();

        this.videoTranscoder = new com.talrivel.transcoder.VideoTranscoder(factory, videoCallback);
        this.audioTranscoder = new AudioMixer(createAacFormat(), audioCallback);
    }

    private void transcodeAudio() {
        Log.info(TAG, "Start transcodeAudio");

        // The mixer's target length comes from the finished video transcoder's duration, so the
        // mixed audio matches the video length.
        final long durationUs = ConvertUtils.secondsToMillis(videoTranscoder.getDuration());

        audioTranscoder.setTargetDuration(durationUs);
        audioTranscoder.mixAll();
    }

    /**
     * Release prepared video pieces
     */
    public void release() {
        // Transcoders are stopped before the release dispatches run, and each dispatch only runs
        // for a transcoder that is non-null.
        stopTranscoders();

        // Release transcoder instances
        TaskExecutor.consumeIfNonNull(videoTranscoder, new ActionDispatcher(11));
        TaskExecutor.consumeIfNonNull(audioTranscoder, new ActionDispatcher(12));

        this.videoTranscoder = null;
        this.audioTranscoder = null;

        // After this point cleanupTempFiles has no paths left to delete, so temp files must be
        // removed before release() if they are to be removed at all.
        this.outputFile = null;
        this.audioTempFile = null;
        this.videoTempFile = null;
        this.thumbnailFile = null;
    }

    /**
     * Only the two temp files are deleted; the output and thumbnail files stay.
     */
    public void cleanupTempFiles() {
        final File videoTemp = this.videoTempFile;
        FileUtils.deleteFile(videoTemp);

        final File audioTemp = this.audioTempFile;
        FileUtils.deleteFile(audioTemp);
    }

    public void runAfterTranscode(@NonNull File outputFile) {
        // The consumer only gets the output file when both transcoders exist, which means after
        // prepare() and before release().
        TaskExecutor.ifBothPresent(this.videoTranscoder, this.audioTranscoder, new EditActivityBiConsumer(this, outputFile, 1));
    }

    private void onVideoComplete() {
        // When the shared transcoder is no longer active, for example after a cancel, the audio
        // pass never starts.
        if (!VideoTranscoder.getInstance().isActive()) {
            return;
        }

        Log.info(TAG, "Video transcode complete");

        // Start other media transcoders
        transcodeAudio();
    }

    /**
     * Produce the output file from the temp video and audio files
     */
    private void finishTranscode() {
        // Same guard as onVideoComplete: an inactive session leaves the temp files untouched and
        // reports nothing.
        if (!VideoTranscoder.getInstance().isActive()) {
            return;
        }

        try {
            final File audioTemp = this.audioTempFile;
            // An empty or absent audio temp file means there is nothing to mux, so the video temp
            // file simply becomes the output.
            if (FileUtils.hasContent(audioTemp)) {
                mergeAudioWithVideo(this.videoTempFile, audioTemp, this.outputFile);
            } else {
                LocalFileUtils.moveFile(this.videoTempFile, this.outputFile, false);
            }

            // The thumbnail step is started before COMPLETE is reported.
            notifyFileReady(this.outputFile);

            reportStage(TranscodeStage.COMPLETE);
        } catch (Throwable ex) {
            Log.error(TAG, ex);
            FileUtils.deleteFile(this.outputFile);

            reportStage(TranscodeStage.ERROR);
        } finally {
            // In debug builds the temp files stay on disk after both success and failure.
            if (!AndroidUtils.isDebugBuildCached()) {
                cleanupTempFiles();
            }
        }
    }

    private void writeThumbnail(File fileNew, File fileOld) {
        try {
            // The bitmap is read from the thumbnailFile field, not from either parameter; if it
            // cannot be loaded, the output file is left without cover art.
            Bitmap bitmap = BitmapUtils.loadFile(this.thumbnailFile, null);
            if (bitmap != null) {
                Log.info(TAG, "Set thumbnail for: ", fileNew);

                byte[] imageData;

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    // The image is re-encoded as JPEG at quality 80 entirely in memory before the
                    // MP4 metadata is edited.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    imageData = outputStream.toByteArray();
                } finally {
                    StreamUtils.closeQuietly(outputStream);
                }

                // 13 is the JPEG data type, 1668249202 is the 'covr' (cover art) atom
                MetadataEditor mVE = MetadataEditor.createFrom(fileNew);
                MetaValue mV = MetaValue.createOther(13, imageData);
                mVE.getItunesMeta().put(1668249202, mV);
                // Only IOException is caught below, so the output keeps its previous metadata on
                // such a failure, while other exceptions reach the caller.
                mVE.save(false);
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
    }

    private void prepareTempFiles(File outputFile, com.talrivel.transcoder.VideoTranscoder videoTranscoder, AudioMixer audioTranscoder) {
        this.outputFile = outputFile;
        // For an output of dir/clip.mp4 the temp files are dir/tmpv_clip.mp4 and
        // dir/tmpa_clip.mp4; an output with no parent gives names relative to the working
        // directory.
        this.videoTempFile = new File(outputFile.getParentFile(), "tmpv_" + outputFile.getName());
        this.audioTempFile = new File(outputFile.getParentFile(), "tmpa_" + outputFile.getName());

        // The fields stay set even if a transcoder rejects its path, so finishTranscode and
        // cleanupTempFiles still use them.
        try {
            videoTranscoder.setOutputFile(this.videoTempFile);
            audioTranscoder.setOutputFile(this.audioTempFile);
        } catch (IOException e) {
            Log.error(TAG, e);
        }
    }

    @SuppressLint("WrongConstant")
    private static void mergeAudioWithVideo(@NonNull File videoFile, @NonNull File audioFile, @NonNull File fileOut) throws IOException {
        Log.info(TAG, "Start mergeAudioWithVideo");

        // Merge progress is reported in fixed steps of 0.2, 0.3, 0.7 and 0.9; the final step is
        // only reached when the merge completes without throwing.
        reportStage(TranscodeStage.MERGE);

        final MediaExtractor videoExtractor = new MediaExtractor();
        final MediaExtractor audioExtractor = new MediaExtractor();
        try {
        videoExtractor.setDataSource(videoFile.getPath());

        audioExtractor.setDataSource(audioFile.getPath());

        Log.debug(TAG, "Video Extractor Track Count ", videoExtractor.getTrackCount());
        Log.debug(TAG, "Audio Extractor Track Count ", audioExtractor.getTrackCount());

        VideoTranscoder.notifyProgress(TranscodeStage.MERGE, 0.2f);

        // Both temp files are expected to carry their single stream as track 0.
        final MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
        Log.debug(TAG, "Video Format ", videoFormat);

        final MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
        Log.debug(TAG, "Audio Format ", audioFormat);

        videoExtractor.selectTrack(0);
        audioExtractor.selectTrack(0);

        final MediaMuxer muxer = new MediaMuxer(fileOut.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
        // Both tracks must be added before muxer.start(), as MediaMuxer accepts no new tracks once
        // started.
        final int videoIndex = muxer.addTrack(videoFormat);
        final int audioIndex = muxer.addTrack(audioFormat);

        VideoTranscoder.notifyProgress(TranscodeStage.MERGE, 0.3f);

        muxer.start();

        final AtomicLong timeOffset = new AtomicLong(0);

        // startTime 0 and finishTime -1 mean the whole track is copied, from the first sample to
        // the end of the stream.
        copySamples(videoExtractor, 0, -1, muxer, videoIndex, timeOffset);

        VideoTranscoder.notifyProgress(TranscodeStage.MERGE, 0.7f);

        // Resetting the shared offset makes the audio track also begin at time 0 instead of after
        // the last video sample.
        timeOffset.set(0);

        copySamples(audioExtractor, 0, -1, muxer, audioIndex, timeOffset);

        muxer.stop();
        } finally {
            muxer.release();
        }
        } finally {
            videoExtractor.release();
            audioExtractor.release();
        }

        VideoTranscoder.notifyProgress(TranscodeStage.MERGE, 0.9f);

        Log.info(TAG, "Finish mergeAudioWithVideo");
    }

    @SuppressLint("WrongConstant")
    private static void copySamples(@NonNull MediaExtractor source,
                                    long startTime,
                                    long finishTime,
                                    @NonNull MediaMuxer targetMuxer, int trackIndex,
                                    @NonNull AtomicLong timeOffset) {
        boolean copyCompleted = false;

        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // Every sample is read into one reused 2 MiB buffer.
        final int MAX_SIZE = 2 * 1024 * 1024;
        final ByteBuffer buffer = ByteBuffer.allocate(MAX_SIZE);

        final long sampleTime = source.getSampleTime();
        if (sampleTime != startTime) {
            // Seeking happens only when the extractor is not already at startTime.
            // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before startTime + 10, so the
            // first copied sample can lie before startTime; such samples are written at the entry
            // offset.
            source.seekTo(startTime + 10, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        final long trackStartTime = timeOffset.get();

        // Each sample is re-timed as (sample time - startTime, at least 0) + the offset captured at
        // entry. With a finish time the offset is then set to where this piece ends, or past its
        // latest written sample, so the next call for the same track starts after this one's
        // samples; without, to the sample's time.
        // For example, with an entry offset of 5_000_000, startTime 1_000_000 and a sample at
        // 1_500_000, the sample is written at 5_500_000.
        while (!copyCompleted) {
            bufferInfo.offset = 0;
            // readSampleData returns a negative size once the extractor has no more samples, which
            // ends the loop.
            bufferInfo.size = source.readSampleData(buffer, 0);

            if (bufferInfo.size < 0) {
                Log.debug(TAG, "Input EOS.");
                copyCompleted = true;
            } else {
                try {
                    final long presentationTimeUs = source.getSampleTime();
                    final long lastSampleTime = Math.max(0, presentationTimeUs - startTime);
                    // The sample that reaches the finish time is still written, then copying stops
                    if (finishTime > 0 && lastSampleTime >= finishTime) {
                        copyCompleted = true;
                    }

                    final long currentSampleTime = lastSampleTime + trackStartTime;
                    bufferInfo.presentationTimeUs = currentSampleTime;
                    bufferInfo.flags = source.getSampleFlags();

                    targetMuxer.writeSampleData(trackIndex, buffer, bufferInfo);

                    // For example, with trackStartTime 5_000_000, finishTime 3_000_000 and a
                    // sample written at 5_500_000, the offset becomes max(previous, 8_000_000,
                    // 5_500_001) = 8_000_000; without a finish time it would become 5_500_000.
                    timeOffset.set(finishTime > 0 ? Math.max(timeOffset.get(), Math.max(trackStartTime + finishTime, currentSampleTime + 1)) : currentSampleTime);
                } catch (Exception ex) {
                    Log.error(TAG, ex);
                    throw new IllegalStateException(ex);
                }

                // advance() returning false is a second way the copy ends, besides a negative read
                // size or reaching the finish time.
                if (!source.advance()) {
                    copyCompleted = true;
                }
            }
        }
    }

    @NonNull
    private static MediaFormat createAacFormat() {
        int sampleRate = 48_000;
        int channelCount = 2;

        // AAC-LC at 48 kHz stereo and 128 * 1024 = 131072 bits per second.
        final MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
        final int AAC_BITRATE = 128 * 1024;
        format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BITRATE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        return format;
    }

    /**
     * Uses the same codec, rotated size, frame rate and BITRATE_FACTOR as configureVideoFormat, so
     * the estimate follows the bitrate that the encoder is actually given.
     */
    public static long estimateFileSize(@NonNull VideoResolution resolution, @NonNull VideoAspectRatio aspect, long durationUs) {
        final Resolution videoSize = resolution.getVideoSize(aspect);
        final VideoFormat format = new VideoFormatAndroid("video/avc", videoSize.getRotatedWidth(), videoSize.getRotatedHeight());
        final int frameRate = 30;
        format.setFrameRate(frameRate);

        // Estimated video bitrate plus a fixed extra rate, divided by 8 to turn bits into bytes
        return (format.estimateSize(BITRATE_FACTOR) + 705600L) * durationUs / 8L;
    }

    /**
     * The format is set on the video transcoder before the kind 8 dispatch runs on it.
     */
    public void prepareVideoFormat() {
        configureVideoFormat();
        TaskExecutor.consumeIfNonNull(this.videoTranscoder, new ActionDispatcher(8));
    }

    @NonNull
    private Resolution getOutputSize() {
        return this.resolution.getVideoSize(this.aspectRatio);
    }

    /**
     * Requires prepare() to have run, since the format is set on videoTranscoder without a null
     * check.
     */
    private void configureVideoFormat() {
        final Resolution outputSize = getOutputSize();

        final VideoFormat format = new VideoFormatAndroid("video/avc", outputSize.getRotatedWidth(), outputSize.getRotatedHeight());

        // The surface color format means frames are fed to the encoder through an input surface
        // rather than through byte buffers.
        final int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        format.setColorFormat(colorFormat);

        final int frameRate = 30;
        format.setFrameRate(frameRate);

        // I-frame interval is in seconds
        final int iFrameInterval = 2;
        format.setIFrameInterval(iFrameInterval);

        // The bitrate comes from the format's own size estimate with BITRATE_FACTOR, so it scales
        // with the chosen resolution and aspect ratio.
        format.setBitrate(format.estimateSize(BITRATE_FACTOR));

        Log.info(TAG, "Set output video format: ", format);

        this.videoTranscoder.setVideoFormat(format);
    }

    /**
     * Stop transcoder that transcode media data
     */
    public void stopTranscoders() {
        // Each stop dispatch only runs for a transcoder that is non-null, so calling this before
        // prepare() or after release() does nothing.
        TaskExecutor.consumeIfNonNull(this.videoTranscoder, new ActionDispatcher(9));
        TaskExecutor.consumeIfNonNull(this.audioTranscoder, new ActionDispatcher(10));
    }

    public void setThumbnailFile(@NonNull File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    @Nullable
    public File getThumbnailFile() {
        return this.thumbnailFile;
    }

    /**
     * Takes effect only for effects and video formats configured after the call.
     */
    public void setAspectRatio(@NonNull VideoAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setResolution(@NonNull VideoResolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Add an audio track to the current transcoder
     * @param sourceUri - URI of the source track
     * @param locationUs - time of the beginning of the track
     * @param durationUs - duration of the track
     * @param trimStartUs - shift the beginning of the track to this time
     * @param volume - volume interpolator of the track
     */
    public void addAudioSegment(@NonNull Uri sourceUri, long locationUs, long durationUs, long trimStartUs, @NonNull VolumeInterpolator volume) {
        // For example, locationUs 2_000_000, durationUs 3_000_000 and trimStartUs 1_000_000 place
        // source time 1 to 4 seconds at timeline time 2 to 5 seconds.
        final AudioMixer.AudioSource source = new AudioMixer.AudioSource(sourceUri,
                new AudioMixer.TimeRange(locationUs, locationUs + durationUs),
                new AudioMixer.TimeRange(trimStartUs, durationUs + trimStartUs), volume);

        this.audioTranscoder.addSource(source);
    }

    public void addVideoEffect(@NonNull GlShaderGroup shaderGroup, @NonNull LayoutType layout) {
        // Each effect's start and end are converted from its group's times, and it is drawn at the
        // current output size with a scale type taken from the layout.
        final long startUs = ConvertUtils.secondsToMillis(shaderGroup.getTimeStart());
        final long finishUs = ConvertUtils.secondsToMillis(shaderGroup.getTimeEnd());

        final TimeRange shaderRange = new TimeRange(startUs, finishUs);

        final Resolution outputSize = getOutputSize();

        final shadertrack.EffectTrack track = new shadertrack.EffectTrack(shaderGroup);
        track.setResolution(outputSize);
        track.setScaleType(getScaleType(layout));
        track.setTimeRange(shaderRange);

        this.videoTranscoder.addTrack(track);
    }

    /**
     * Despite its name, finishUs is used as a duration: the input segment is [startUs, startUs +
     * finishUs].
     */
    public void addVideoSegment(@NonNull Uri sourceUri, long startUs, long finishUs, @Nullable SpeedInterpolator speed) throws IOException {
        final MediaSource source = this.factory.createSource(sourceUri);
        source.selectTrackByType(MediaFormatType.VIDEO);

        final Segment inputSegment = new Segment(startUs, startUs + finishUs);
        source.setInputSegment(inputSegment);

        if (speed != null) {
            // For example, startUs 1_000_000 and finishUs 4_000_000 read source time 1 to 5
            // seconds; if calcDuration returns 2_000_000, the output segment becomes 1 to 3
            // seconds.
            final long newDuration = speed.calcDuration(finishUs);
            finishUs = newDuration;
            source.setInterpolator(speed);
        }

        final Segment time = new Segment(startUs, finishUs + startUs);
        source.setOutputSegment(time);

        this.videoTranscoder.addSource(source);
    }

    @NonNull
    public ScaleType getScaleType(@NonNull LayoutType layoutType) {
        // The layout is asked for its scale type, with CENTER_INSIDE passed as the argument.
        return layoutType.toScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * Concatenates segments by copying their encoded samples straight into one MP4 without
     * re-encoding, keeping separate running offsets for video and audio.
     */
    public void joinSegments(@NonNull List<MediaSegment> segments, @NonNull MediaFormat videoFormat, @Nullable MediaFormat audioFormat) throws IOException {
        Log.info(TAG, "Start join");
        reportStage(TranscodeStage.PREPARE);

        // Writes to the outputFile field, so prepareTempFiles must have set it first.
        final MediaMuxer muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
        final int videoIndex = muxer.addTrack(videoFormat);

        // The rotation is read from the video format and passed as the muxer's orientation hint.
        final int orientation = PreviewAsset.getRotationDegrees(videoFormat);
        muxer.setOrientationHint(orientation);

        // With no audio format there is no audio track, and audioIndex -1 turns off audio for
        // every segment.
        final int audioIndex = ObjectUtils.isNotNull(audioFormat) ? muxer.addTrack(audioFormat) : -1;

        muxer.start();

        final AtomicLong videoOffset = new AtomicLong(0);
        final AtomicLong audioOffset = new AtomicLong(0);

        Log.info(TAG, "Start join video");
        reportStage(TranscodeStage.TRANSCODE_VIDEO);

        int i = 0;
        for (MediaSegment segment : segments) {
            Log.info(TAG, "Start join: ", segment);

            final MediaInfo info = segment.getMediaInfo();

            final PreviewAsset target = new PreviewAsset(info.getUri());
            try {
                target.probeVideoTrack();

                // Muted segments contribute no audio samples; for example, after a muted 3 s
                // segment, videoOffset is 3_000_000 while audioOffset is still 0, so the next
                // audible segment's audio is moved to start at 3_000_000.
                boolean hasAudio = audioIndex >= 0 && segment.getVolumeEffect().getVolume() > 0f;

                if (hasAudio) {
                    target.probeAudioTrack();

                    // Start the audio of this segment no earlier than the video written so far
                    if (videoOffset.get() > audioOffset.get()) {
                        audioOffset.set(videoOffset.get());
                    }
                }

                long startUs = segment.getSourceStartUs();
                // A source duration of 0 is passed as finishTime 0, which copySamples treats as
                // having no limit, so such a segment is copied up to the end of its source.
                long finishUs = segment.getSourceDurationUs();

                MediaExtractor videoExtractor = target.getVideoTrack().getExtractor();
                if (ObjectUtils.isNotNull(videoExtractor)) {
                    copySamples(videoExtractor, startUs, finishUs, muxer, videoIndex, videoOffset);
                }

                if (hasAudio) {
                    MediaExtractor audioExtractor = target.getAudioTrack().getExtractor();
                    if (ObjectUtils.isNotNull(audioExtractor)) {
                        copySamples(audioExtractor, startUs, finishUs, muxer, audioIndex, audioOffset);
                    }
                }
            } finally {
                // Runs whether the copy succeeded or threw.
                target.observeTrackStates();
            }

            // For example, after the second of four segments the reported progress is 0.5.
            float progress = ++i / (float) segments.size();
            VideoTranscoder.notifyProgress(TranscodeStage.TRANSCODE_VIDEO, progress);
        }

        muxer.stop();
        } finally {
            muxer.release();
        }

        VideoTranscoder.notifyProgress(TranscodeStage.TRANSCODE_VIDEO, 1f);
        Log.info(TAG, "Finish join");

        // COMPLETE is only reported when every segment was copied; an exception skips it and
        // reaches the caller without an ERROR stage.
        reportStage(TranscodeStage.COMPLETE);
    }
}
