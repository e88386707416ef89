/*
 * Extends the preview controller with decoder setup and listener notification for video tracks.
 * ensurePrepared configures the source's video decoder against its output surface and, if the
 * source has audio, its audio decoder. Each decoder is handed a new PreviewDecoder that links this
 * controller, the source, the track info and the decoder. Track callbacks are forwarded to the
 * registered DecoderListeners only for video tracks, by iterating a copy of the synchronized list.
 */
package com.talrivel.preview;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTrackDecoder extends PreviewController {

	/**
	 * Callbacks iterate a copy of this list, so a listener may add or remove listeners during a
	 * callback without a ConcurrentModificationException.
	 */
	private final List<DecoderListener> listeners = Collections.synchronizedList(new ArrayList<>());

	public interface DecoderListener {

		void onVideoSizeChanged(@NonNull PreviewSource source, int width, int height, int rotation, float pixelRatio);

		void onDecoderStarted(@NonNull PreviewSource source);

		void onDecoderStopped(@NonNull PreviewSource source);

		void onDecoderReleased(@NonNull PreviewSource source);
	}

	/**
	 * An equal listener that is already registered is not added again.
	 */
	public void addListener(@NonNull DecoderListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(@NonNull DecoderListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected boolean ensurePrepared(@NonNull PreviewSource source) {
		super.ensurePrepared(source);
		TaskExecutor.consumeIfNonNull(source.getShaderGroup(), new OpcodeDispatcher(25));

		if (source.getOutputSurface() != null) {

			MediaDecoder videoDecoder = source.getVideoDecoder();

			if (videoDecoder != null) {
				// A decoder that is already configured is left as it is, so calling this again
				// does not configure it twice.
				if (!videoDecoder.isConfigured()) {
					final MediaTrackInfo videoDecoderInfo = source.getSourceHolder().getVideoTrack();
					boolean complete = source.renderVideoFrame(new PreviewDecoder(this, source, videoDecoderInfo, videoDecoder));

					if (!complete) {
						Log.error(tag, source.getLogPrefix(), "Video decoder init failed.");
						return false;
					}
				} else Log.warn(tag, source.getLogPrefix(), "Video decoder already configured");
			} else Log.error(tag, "videoDecoderInfo is null");

		} else Log.warn(tag, "outputSurface is null");

		// Audio runs even when the video branch was skipped for a missing surface or decoder.
		if (source.hasAudio()) {

			MediaDecoder audioDecoder = source.getAudioDecoder();

			if (audioDecoder != null) {
				if (!audioDecoder.isConfigured()) {
					final MediaTrackInfo audioDecoderInfo = source.getSourceHolder().getAudioTrack();
					boolean complete = source.renderAudioFrame(new PreviewDecoder(this, source, audioDecoderInfo, audioDecoder));

					if (!complete) {
						Log.error(tag, source.getLogPrefix(), "Audio decoder init failed.");
					}
				} else Log.warn(tag, source.getLogPrefix(), "Audio decoder already configured");
			} else Log.error(tag, "audioDecoderInfo is null");
		}
		return true;
	}

	@Override
	public void onOutputFormatChanged(@NonNull PreviewSource source, @NonNull MediaTrackInfo track, @NonNull MediaFormat newFormat) {
		super.onOutputFormatChanged(source, track, newFormat);
		if (track.isVideo()) {
			for (DecoderListener listener : new ArrayList<>(listeners)) {
				// Sends the display width, height and rotation read from the new format, with a
				// pixel ratio fixed at 1.
				listener.onVideoSizeChanged(source,
						PreviewAsset.getDisplayWidth(newFormat), PreviewAsset.getDisplayHeight(newFormat),
						PreviewAsset.getRotationDegrees(newFormat), 1f);
			}
		}
	}

	@Override
	public void onPrepareFirstFrame(@NonNull PreviewSource source, @NonNull MediaTrackInfo track) {
		super.onPrepareFirstFrame(source, track);
		if (track.isVideo()) for (DecoderListener listener : new ArrayList<>(listeners)) listener.onDecoderStarted(source);
	}

	@Override
	public void onRenderedFirstFrame(@NonNull PreviewSource source, @NonNull MediaTrackInfo track) {
		super.onRenderedFirstFrame(source, track);
		if (track.isVideo()) for (DecoderListener listener : new ArrayList<>(listeners)) listener.onDecoderReleased(source);
	}

	@Override
	public void onReset(@NonNull PreviewSource source, @NonNull MediaTrackInfo track) {
		// Listeners hear about the stop before the superclass reset runs, the reverse of the other
		// callbacks, which call super first.
		if (track.isVideo()) for (DecoderListener listener : new ArrayList<>(listeners)) listener.onDecoderStopped(source);
		super.onReset(source, track);
	}

	@Override
	public void release() {
		// Listeners are cleared before the superclass release runs, so the loops here reach no
		// listener afterwards.
		listeners.clear();
		super.release();
	}
}
