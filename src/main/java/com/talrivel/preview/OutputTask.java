/*
 * Handles one decoded output buffer for a PreviewDecoder. A frame is shown once its presentation
 * time reaches the segment's source offset minus one frame duration. Before the first shown frame,
 * the task waits in finishSegment and sends the prepare notification. Each shown frame is
 * reported, waited on for presentation and rendered on release; earlier frames are released
 * without rendering. A negative index, the end-of-stream flag, a halted or unready segment or
 * codec, or a paused or stopped state resets the decoder.
 */
package com.talrivel.preview;

import android.media.MediaCodec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

class OutputTask extends CodecTask {
	private static final String LOG_TAG = Log.getClassTag(OutputTask.class);
	private MediaCodec.BufferInfo bufferInfo;

	OutputTask(@NonNull PreviewDecoder videoDecoder, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
		super(videoDecoder, index);
		this.bufferInfo = bufferInfo;
	}

	private boolean isCodecConfig() {
		return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
	}

	private boolean isEndOfStream() {
		return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
	}

	@Override
	@NonNull
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void process() {
		PreviewDecoder decoder = getDecoder();
		if (decoder == null) {
			logVerbose("Decoder stopped: callback is null");
			return;
		}

		// queueEndOfStream submits index -1 with an empty BufferInfo to request this reset.
		if (getTrackIndex() < 0) {
			logVerbose("Reset");
			decoder.reset();
			return;
		}

		if (!decoder.isActive()) {
			logVerbose("Not Active");
			return;
		}

		PreviewSource segment = decoder.getSegment();
		if (segment.isHalted()) {
			logVerbose("Segment stopped (stop requested)");
			decoder.reset();
			return;
		}

		if (!segment.getSourceHolder().isReady()) {
			logVerbose("Segment stopped (assetInfo is null)");
			decoder.reset();
			return;
		}

		MediaDecoder codec = decoder.getCodec();

		if (!codec.isReady()) {
			logVerbose("Decoder stopped: not active");
			decoder.reset();
			return;
		}

		boolean showFrame = false;
		long framePresentationTimeUs = getPresentationTimeUs();
		// The input seeks to the sync sample before the source offset; frames from one frame
		// before that offset on are shown. getDurationUs is the track's frame duration: at 25 fps
		// and an offset of 1,000,000, frames from 960,000 on are shown.
		long frameDuration = decoder.getTrackInfo().getDurationUs();

		if (framePresentationTimeUs >= segment.getSourceOffsetUs() - frameDuration) {
			showFrame = true;
			if (!decoder.isStarted()) {
				// May block. If the segment reports halted afterwards, the frame is dropped.
				decoder.finishSegment();
				if (segment.isHalted()) {
					showFrame = false;
				}
			}
		}

		if (showFrame) {
			PreviewState state = segment.getState();

			if (!state.isPlaying() && (state.isPaused() || state.isStopped())) {
				logVerbose(getTrackTag(), "Player state: ", state, "; MovieInfo: ", segment);
				decoder.reset();
				return;
			}

			if (!decoder.isStarted()) {
				decoder.notifyStart();
				logDebug(getTrackTag(), "Output first frame: ", framePresentationTimeUs);
			} else {
				long lastPts = decoder.getLastFramePts();
				long deltaPTS = framePresentationTimeUs - lastPts;

				// Times that do not increase are only logged; the frame is still output.
				if (deltaPTS <= 0) {
					logVerbose(getTrackTag(), "Skip output frame: ", framePresentationTimeUs, "; lastPTS: ", lastPts, "; delta: ",
					           deltaPTS,
					           "; Stopped: ", segment.isHalted());
				}
			}

			decoder.outputFrame(framePresentationTimeUs);
			codec.waitForPresentation(getTrackIndex(), getBufferInfo());
		} else {
			logVerbose(getTrackTag(), "Skip output frame: ", framePresentationTimeUs, "; MovieInfo: ", segment);
		}

		// Only shown, non-config buffers are rendered; skipped buffers go back to the codec
		// unrendered.
		codec.releaseOutput(getTrackIndex(), showFrame && !isCodecConfig(), framePresentationTimeUs);

		// Marks the decoder as started after the first rendered frame, so later frames no longer
		// wait in finishSegment.
		if (showFrame && !isCodecConfig() && !decoder.isStarted()) {
			decoder.start();
		}

		// Checked after releaseOutput, so the end-of-stream buffer itself goes back to the codec
		// before the reset.
		if (isEndOfStream()) {
			logWarning("Segment stopped (EOF)");
			decoder.reset();
		}
	}

	@Override
	void release() {
		bufferInfo = null;
		super.release();
	}

	@Nullable
	public MediaCodec.BufferInfo getBufferInfo() {
		return bufferInfo;
	}

	/**
	 * Serves as the sort key for PreviewDecoder's output priority queues.
	 */
	long getPresentationTimeUs() {
		return bufferInfo.presentationTimeUs;
	}
}
