/*
 * Feeds decoded audio from the base MediaDecoder into an AudioTrack and moves the track's volume
 * along an optional Interpolator2 curve. configureAudio must run first: it stores the track and
 * curve and configures the codec with no output Surface. After that, start applies the curve's
 * starting value and plays. Each ready waitForPresentation call writes one output buffer and
 * re-samples the curve. stop halts and flushes, and release frees the track.
 */
package com.talrivel.preview;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ConvertUtils;
import com.utils.Interpolator2;
import com.utils.executor.TaskExecutor;

import java.nio.ByteBuffer;

public class AudioRenderer extends MediaDecoder {
    private android.media.AudioTrack audioTrack;
    /**
     * Last volume applied by setVolumeIfChanged, starting at 0; setVolumeFromCurve sets the track
     * directly and leaves this value unchanged.
     */
    private volatile float currentVolume = 0f;
    private Interpolator2 volumeInterpolator;

    public AudioRenderer(@NonNull MediaFormat format) {
        super(format);
    }

    // Static accessors for the private playback helpers.
    public static void applyInterpolatedVolumeOf(AudioRenderer renderer, AudioTrack audioTrack,
                                                 Interpolator2 volumeInterpolator, PreviewDecoder ctx) {
        renderer.applyInterpolatedVolume(audioTrack, volumeInterpolator, ctx);
    }

    public static void playAudioOf(AudioRenderer renderer, AudioTrack audioTrack) {
        renderer.playAudio(audioTrack);
    }

    public static void stopPlayback(AudioTrack audioTrack) {
        stopAndFlush(audioTrack);
    }

    private void applyInterpolatedVolume(AudioTrack audioTrack,
                                         Interpolator2 volumeInterpolator,
                                         PreviewDecoder ctx) {
        float startTime = ConvertUtils.nanosToMillis(ctx.getSegment().getSourceStartUs());
        float currentTime = ConvertUtils.nanosToMillis(ctx.getLastFramePts());
        // Position of the last frame relative to the segment start, both passed through
        // ConvertUtils.nanosToMillis, so the curve is sampled in segment-local time.
        float relativeTime = currentTime - startTime;
        float volume = volumeInterpolator.getInterpolation(relativeTime);

        setVolumeIfChanged(audioTrack, volume);
    }

    private void setVolumeFromCurve(AudioTrack audioTrack, Interpolator2 volumeCurve) {
        float initialVolume = volumeCurve.getInterpolation(0f);
        logDebug("Set audio volume: ", initialVolume);
        audioTrack.setVolume(initialVolume);
    }

    private void playAudio(AudioTrack audioTrack) {
        // With a curve, the track starts at the curve's value at time 0 before play; without one,
        // the track keeps its current volume.
        TaskExecutor.consumeIfNonNull(getVolumeInterpolator(), curve -> setVolumeFromCurve(audioTrack, curve));
        audioTrack.play();
    }

    private void setVolumeIfChanged(@NonNull AudioTrack audioTrack, float newVolume) {
        float volumeDelta = Math.abs(currentVolume - newVolume);
        // Small changes are skipped: starting from 0, a new value of 0.05 differs by 0.05 and is
        // ignored, while 0.5 differs by 0.5 and is applied and stored.
        if (volumeDelta > 0.1f) {
            currentVolume = newVolume;
            audioTrack.setVolume(newVolume);
        }
    }

    private static void stopAndFlush(AudioTrack audioTrack) {
        audioTrack.stop();
        // Flushing after stop discards data already written but not yet played, so a restart does
        // not play stale audio.
        audioTrack.flush();
    }

    private void writeBuffer(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo, AudioTrack audioTrack) {
        // A non-blocking write returns without waiting for room in the track, so the decoding
        // thread is not held up by playback.
        audioTrack.write(audioBuffer, bufferInfo.size, AudioTrack.WRITE_NON_BLOCKING);
        // Volume follows the curve only when both a curve and a callback context are present.
        TaskExecutor.ifBothPresent(getVolumeInterpolator(), getCallback(),
                (curve, ctx) -> applyInterpolatedVolume(audioTrack, curve, ctx));
    }

    public static void writeBufferOf(AudioRenderer renderer, ByteBuffer audioBuffer,
                                     MediaCodec.BufferInfo bufferInfo, AudioTrack audioTrack) {
        renderer.writeBuffer(audioBuffer, bufferInfo, audioTrack);
    }

    @Override
    protected void release() {
        super.release();
        // The track is released through opcode 1 after the base release, and the field is cleared
        // so later start or stop calls find no track.
        TaskExecutor.consumeIfNonNull(getAudioTrack(), new OpcodeDispatcher(1));
        audioTrack = null;
    }

    @Nullable
    public android.media.AudioTrack getAudioTrack() {
        return audioTrack;
    }

    @Override
    protected void start() {
        super.start();
        TaskExecutor.consumeIfNonNull(getAudioTrack(), track -> playAudio(track));
    }

    @Nullable
    public Interpolator2 getVolumeInterpolator() {
        return volumeInterpolator;
    }

    @Override
    protected void stop() {
        super.stop();
        TaskExecutor.consumeIfNonNull(getAudioTrack(), AudioRenderer::stopAndFlush);
    }

    public boolean configureAudio(@NonNull AudioTrack audioTrack,
                                  @NonNull PreviewDecoder ctx,
                                  @Nullable Interpolator2 volumeCurve) {
        this.audioTrack = audioTrack;
        this.volumeInterpolator = volumeCurve;

        // Audio decodes into buffers, so no Surface is passed to the base configuration.
        return super.tryConfigure(null, ctx);
    }

    @NonNull
    public AudioRenderer setVolumeInterpolator(@NonNull Interpolator2 volumeInterpolator) {
        this.volumeInterpolator = volumeInterpolator;
        return this;
    }

    @Override
    public void waitForPresentation(int outputBufferId,
                                    @Nullable MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo == null) {
            logVerbose("Output BufferInfo is null");
            return;
        }

        ByteBuffer audioBuffer = getOutputBuffer(outputBufferId);
        if (audioBuffer == null) {
            logVerbose("Output Buffer is null");
            return;
        }

        // Moves the read position to the start of the sample data inside the output buffer, so the
        // write begins there.
        audioBuffer.position(bufferInfo.offset);

        super.waitForPresentation(outputBufferId, bufferInfo);

        // Readiness is checked after the base wait, so a decoder that stopped in the meantime
        // writes nothing and only logs.
        if (isReady()) {
            TaskExecutor.consumeIfNonNull(getAudioTrack(),
                    new ArgDispatcher(this, 0, audioBuffer, bufferInfo)
            );
        } else {
            logVerbose("Stopped");
        }
    }
}
