/*
 * Fills one codec input buffer with the next sample of the decoder's track. It first checks that
 * the decoder, the segment source and the codec are ready. It then either queues an empty
 * end-of-stream buffer, or reads a sample from the track's MediaExtractor, converts the sample
 * time to an absolute position, records the start time and last input PTS on the decoder, and
 * advances the extractor. A sample far enough past the segment's source end is queued with the
 * end-of-stream flag and marks input as ended.
 */
package com.talrivel.preview;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import androidx.annotation.NonNull;

import com.utils.Log;

import java.nio.ByteBuffer;

class InputTask extends CodecTask {
	private static final String LOG_TAG = Log.getClassTag(InputTask.class);

	InputTask(@NonNull PreviewDecoder listener, int index) {
		super(listener, index);
	}

	@Override
	@NonNull
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void process() {
		PreviewDecoder videoDecoder = getDecoder();
		if (videoDecoder == null) {
			logVerbose("IN: Decoder stopped: callback is null");
			return;
		}

		if (!videoDecoder.isActive()) {
			logVerbose("Not Active");
			return;
		}

		PreviewSource segment = videoDecoder.getSegment();

		if (!segment.getSourceHolder().isReady()) {
			logVerbose("IN: Segment stopped");
			return;
		}

		MediaDecoder codec = videoDecoder.getCodec();
		if (!codec.isReady()) {
			logVerbose("IN: Decoder stopped: not active");
			return;
		}

		int trackIndex = getTrackIndex();

		// Once the segment reports isHalted() or input has ended, every further buffer goes back
		// as an empty end-of-stream buffer.
		if (segment.isHalted() || videoDecoder.isInputEnded()) {
			logVerbose("Stopped or EOF");
			codec.queueInput(trackIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		} else {
			MediaExtractor extractor = videoDecoder.getTrackInfo().getExtractor();
			if (extractor == null) {
				logVerbose("IN: Decoder stopped: extractor is null");
				return;
			}

			// The start time stays -1 until a sample has been read (it is set below), so only the
			// first buffer seeks the extractor to the sync sample before offset + 1 µs.
			if (videoDecoder.getStartTime() == -1) {
				extractor.seekTo(segment.getSourceOffsetUs() + 1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			}

			ByteBuffer inputBuf = codec.getInputBuffer(trackIndex);
			if (inputBuf == null) {
				logVerbose("inputBuf is empty");
				return;
			}

			int chunkSize = extractor.readSampleData(inputBuf, 0);

			// readSampleData returns a negative size when no sample is left; a size of zero is
			// treated as end of stream too.
			if (chunkSize <= 0) {
				logVerbose("Input EOS");
				codec.queueInput(trackIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				return;
			} else {
				long ptsUs = extractor.getSampleTime();

				long absPts = segment.toAbsolutePositionUs(ptsUs);
				if (videoDecoder.getStartTime() == -1) {
					videoDecoder.setStartTime(ptsUs);
					logVerbose("Start from: ", videoDecoder.getStartTime(), "; Seek from: ", segment.getSourceOffsetUs());
				}
				videoDecoder.setLastInputPts(absPts);

				// Example: with a source end of 10,000,000 µs, a sample at 12,000,000 gives an
				// overTime of 2,000,000 and is queued normally. A sample at 13,500,000 gives
				// 3,500,000 and ends the input.
				long overTime = ptsUs - segment.getSourceEndUs();
				boolean eof = false;

				// a sample more than 3 s past the segment end closes the input
				if (overTime > 0) {
					logVerbose("Send outer PTS. curPTS: ", ptsUs, "; endSegmentPTS: ", segment.getSourceEndUs(), "; overTime: ", overTime);
					eof = overTime > 3000000;
				}
				if (!eof) {
					extractor.advance();
				} else {
					videoDecoder.markInputEnded();
					logVerbose("Send EOF curPTS: ", ptsUs, "; endSegmentPTS: ", segment.getSourceEndUs(), "; overTime: ", overTime);
				}
				codec.queueInput(trackIndex, 0, chunkSize, absPts, eof ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
			}
		}
	}
}
